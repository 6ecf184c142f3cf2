/*
 * SQL RADIANS: converts one degree value to radians, and returns null for a null input.
 */
package MelbeVan;

import java.sql.Types;

public class RadiansFunction extends ScalarFunction {
  public RadiansFunction() {
    super("RADIANS", Types.DOUBLE, 1, 1);
  }

  @Override
  public Object evaluate(EvaluationContext context, Object[] values)
    throws Exception
  {
    checkArguments(values);

    if (isNull(values[0]))
      return null;

    // The factor is π/180, so 180 becomes about 3.14159 and 90 about 1.5708.
    return ValueConverter.toDouble(values[0], 0.0D) * 0.017453292519943295D;
  }
}
