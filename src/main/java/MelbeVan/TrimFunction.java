/*
 * SQL TRIM scalar function taking one to three arguments: TRIM(s), TRIM(mode, s) or TRIM(mode,
 * chars, s), where mode is LEADING, TRAILING or BOTH. evaluate turns the arguments into a mode, a
 * character set (a single space by default) and a target string. It then calls one helper, which
 * scans inward from the chosen end or ends and strips each character that appears anywhere in the
 * set.
 */
package MelbeVan;

import java.sql.Types;

public class TrimFunction extends ScalarFunction
{
  /**
   * The modes are compared with ==, and BOTH is the default.
   */
  private static int LEADING_MODE = 0;
  private static int TRAILING_MODE = 1;
  private static int BOTH_MODE = 2;

  public TrimFunction()
  {
    super("TRIM", Types.VARCHAR, 1, 3);
  }

  @Override
  public Object evaluate(EvaluationContext ctx, Object[] args) throws Exception
  {
    if (!argsPresent(args,true))
    {
      return null;
    }

    int mode = BOTH_MODE;
    String stringToTrim = null;
    String from = " ";

    String arg0 = ValueConverter.asString(args[0], null);
    // A single argument is the target string, and the mode stays BOTH. With more arguments, the
    // first must name a mode, in any letter case, or an error is thrown.
    if (args.length == 1)
    {
      stringToTrim = arg0;
    }
    else if (ConfigUtil.equalsIgnoreCase("LEADING", arg0))
    {
      mode = LEADING_MODE;
    }
    else if (ConfigUtil.equalsIgnoreCase("TRAILING", arg0))
    {
      mode = TRAILING_MODE;
    }
    else if (ConfigUtil.equalsIgnoreCase("BOTH", arg0))
    {
      mode = BOTH_MODE;
    }
    else
    {
      throw ErrorBuilder.create("Function", ErrorBuilder.localize("The first parameter of function TRIM is invalid. The possible values are 'LEADING', 'TRAILING' or 'BOTH'."), new Object[0]);
    }

    // With two arguments, the default space set is kept; with three, args[1] supplies the
    // characters to strip.
    if (args.length == 2)
    {
      stringToTrim = ValueConverter.asString(args[1], null);
    }
    else if (args.length == 3)
    {
      from = ValueConverter.asString(args[1], null);
      stringToTrim = ValueConverter.asString(args[2], null);
    }
    // A null character set yields null.
    if(from == null)
    {
      return null;
    }
    // An empty target is returned unchanged before any scanning.
    if (ConfigUtil.isEmpty(stringToTrim))
    {
      return stringToTrim;
    }

    if (mode == LEADING_MODE)
      return trimLeading(from, stringToTrim);
    else if (mode == TRAILING_MODE)
      return trimTrailing(from, stringToTrim);
    else
      return trimBoth(from, stringToTrim);
  }

  private static String trimBoth(String from, String stringToTrim)
  {
    // An empty character set strips nothing, because the inner loop then never finds a match.
    char[] chars = from.toCharArray();
    int start = 0;
    int length = stringToTrim.length();
    boolean trimmed = true;

    // Example: set 'xy' and target 'yxabcx'. Index 0 'y' and index 1 'x' match, and 'a' stops the
    // scan at start 2. The back scan then removes the final 'x', leaving length 5 and the result
    // 'abc'.
    while( start < length && trimmed )
    {
      trimmed = false;

      for(int i=0; i < chars.length; i++)
      {
        if(stringToTrim.charAt(start) == chars[i])
        {
          trimmed = true;
          start++;
          break;
        }
      }
    }

    trimmed = true;

    // The condition length > start stops the back scan at the front cut, so a target made only of
    // set characters ends with start equal to length and an empty result.
    while(length > start && trimmed)
    {
      trimmed = false;

      for(int i=0; i < chars.length; i++)
      {
        if(stringToTrim.charAt(length - 1) == chars[i])
        {
          length--;
          trimmed = true;
          break;
        }
      }
    }

    // When nothing was stripped, the original instance is returned.
    if(start > 0 || length < stringToTrim.length())
    {
      return stringToTrim.substring(start, length);
    }
    return stringToTrim;
  }

  private static String trimLeading(String from, String stringToTrim)
  {
    char[] chars = from.toCharArray();
    int start = 0;
    int length = stringToTrim.length();
    boolean trimmed = true;

    // This is the same front scan as in trimBoth, without a back scan.
    while( start < length && trimmed )
    {
      trimmed = false;
      for(int i=0; i < chars.length; i++)
      {
        if(stringToTrim.charAt(start) == chars[i])
        {
          trimmed = true;
          start++;
          break;
        }
      }
    }

    if(start > 0)
    {
      return stringToTrim.substring(start, length);
    }
    return stringToTrim;
  }

  private static String trimTrailing(String from, String stringToTrim)
  {
    char[] chars = from.toCharArray();
    int start = 0;
    int length = stringToTrim.length();
    boolean trimmed = true;

    // Here start stays 0, so the back scan may consume the whole string and return an empty one.
    while(length > start && trimmed)
    {
      trimmed = false;
      for(int i=0; i < chars.length; i++)
      {
        if(stringToTrim.charAt(length - 1) == chars[i])
        {
          length--;
          trimmed = true;
          break;
        }
      }
    }

    if(length < stringToTrim.length())
    {
      return stringToTrim.substring(start, length);
    }
    return stringToTrim;
  }
}
