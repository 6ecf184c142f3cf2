package MelbeVan;

public class Log10Function extends ScalarFunction {

  public Log10Function() {
    super("LOG10",
        8,
        1,
        1);
  }

  @Override
  public Object evaluate(EvaluationContext params, Object[] objectArray) throws Exception {
    checkArguments(objectArray);
    if (isNull(objectArray[0]))
      return null;
     
    return toResult(Math.log10(ValueConverter.toDouble(objectArray[0], 1.0)));
  }
}
