package MelbeVan;

import java.sql.Types;

public class Log10Function extends ScalarFunction {

  public Log10Function() {
    super("LOG10",
        Types.DOUBLE,
        1,
        1);
  }

  @Override
  public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
    checkArguments(args);
    // A null argument gives null. Math.log10 gives NaN for negative input and -Infinity for zero.
    if (isNull(args[0]))
      return null;
     
    return toResult(Math.log10(ValueConverter.toDouble(args[0], 1.0)));
  }
}
