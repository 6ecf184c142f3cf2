package MelbeVan;

public class RadiansFunction extends ScalarFunction {
  public RadiansFunction() {
    super("RADIANS", 8, 1, 1);
  }

  @Override
  public Object evaluate(EvaluationContext context, Object[] values)
    throws Exception
  {
    checkArguments(values);

    if (isNull(values[0]))
      return null;

    return ValueConverter.toDouble(values[0], 0.0D) * 0.017453292519943295D;
  }
}
