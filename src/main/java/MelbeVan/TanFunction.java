/*
 * SQL TAN of one radian value through Math.tan; a null input gives null, and 0 gives 0.
 */
package MelbeVan;

import java.sql.Types;

public class TanFunction extends ScalarFunction {
  public TanFunction() {
    super("TAN", Types.DOUBLE, 1, 1);
  }

  @Override
  public Object evaluate(EvaluationContext context, Object[] values) throws Exception {
    checkArguments(values);

    if (isNull(values[0])) {
      return null;
    }

    return toResult(Math.tan(ValueConverter.toDouble(values[0], 0.0D)));
  }
}
