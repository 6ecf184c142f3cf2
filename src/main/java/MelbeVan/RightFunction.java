/*
 * SQL RIGHT(text, count) scalar function that returns the last count characters of text.
 */
package MelbeVan;

import java.sql.Types;

public class RightFunction extends ScalarFunction
{
  public RightFunction()
  {
    super("RIGHT", Types.VARCHAR, 2, 2);
  }

  @Override
  public Object evaluate(EvaluationContext ctx, Object[] args) throws Exception
  {
    checkArguments(args);

    // A null in either argument yields SQL NULL before any conversion.
    if (isNull(args[0]) || isNull(args[1]))
    {
      return null;
    }

    String text = ValueConverter.asString(args[0], null);
    int toCount = ValueConverter.toInt(args[1], 0);
    if (toCount < 0)
    {
      throw ErrorBuilder.create("Function", ErrorBuilder.localize("You must provide a positive number for the characters to count."), new Object[0]);
    }

    // A count larger than the text returns the whole text: RIGHT('abc', 5) gives start max(0, -2)
    // = 0 and 'abc'. RIGHT('abcdef', 2) gives start 4 and 'ef'. A count of 0 gives an empty
    // string.
    int start = Math.max(0, text.length() - toCount);
    return text.substring(start, text.length());
  }
}
