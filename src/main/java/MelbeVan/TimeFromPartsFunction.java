/*
 * TIMEFROMPARTS turns hour, minute, second, fraction and precision into a TIME value. Each
 * argument is converted to int with its own error, the ranges are checked, and the fraction is
 * scaled to nanoseconds with a fixed date part.
 */
package MelbeVan;

import java.sql.Types;

public class TimeFromPartsFunction extends ScalarFunction {

    public TimeFromPartsFunction() {
        super("TIMEFROMPARTS", Types.TIME, 5, 5);
    }

    @Override
    public Object evaluate (EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);

        // Each part is converted separately, so the error names the bad argument.
        int hour = 0;
        try {
            hour = ValueConverter.toInt( args[0], 0);
        } catch (Exception e) {
            throw ErrorBuilder.create("Function", ErrorBuilder.localize("Hour is not a valid value."), new Object[0]);
        }

        int minute = 0;
        try {
            minute = ValueConverter.toInt( args[1], 0);
        } catch (Exception e) {
            throw ErrorBuilder.create("Function", ErrorBuilder.localize("Minutes is not a valid value."), new Object[0]);
        }

        int second = 0;
        try {
            second = ValueConverter.toInt( args[2], 0);
        } catch (Exception e) {
            throw ErrorBuilder.create("Function", ErrorBuilder.localize("Seconds is not a valid value."), new Object[0]);
        }

        int fraction = 0;
        try {
            fraction = ValueConverter.toInt( args[3], 0);
        } catch (Exception e) {
            throw ErrorBuilder.create("Function", ErrorBuilder.localize("Fraction is not valid."), new Object[0]);
        }

        int precision = 0;
        try {
            precision = ValueConverter.toInt( args[4], 0);
        } catch (Exception e) {
            throw ErrorBuilder.create("Function", ErrorBuilder.localize("Precision parameter is not valid."), new Object[0]);
        }

        // Hour must be 0 to 23, and minute and second 0 to 59, so a second of 60 is rejected.
        if (hour < 0 || hour > 23)
            throw ErrorBuilder.create("Function", ErrorBuilder.localize("Value of hour does not fall into the valid range."), new Object[0]);

        if (minute < 0 || minute > 59)
            throw ErrorBuilder.create("Function", ErrorBuilder.localize("Value of minute does not fall into the valid range."), new Object[0]);

        if (second < 0 || second > 59)
            throw ErrorBuilder.create("Function", ErrorBuilder.localize("Value of seconds does not fall into the valid range."), new Object[0]);

        // Precision runs from 0 to 7, and fraction must have at most that many digits: precision 3
        // allows 0 to 999.
        if (precision < 0 || precision > 7)
            throw ErrorBuilder.create("Function", ErrorBuilder.localize("Value of precision does not fall into the valid range."), new Object[0]);
        else if (fraction < 0 || fraction >= Math.pow(10, precision))
            throw ErrorBuilder.create("Function", ErrorBuilder.localize("Value of fraction does not fall into the valid range."), new Object[0]);
        else {
            // Because fraction is below 10^precision, its text is never longer than precision.
            // Padding therefore only adds leading zeros and the substring keeps all of it.
            // Precision 0 forces fraction 0 and an empty text.
            String fractionText = fraction+"";

            if (precision > fractionText.length()) {
                for (int i =(precision - fractionText.length()); i > 0; i--) {
                    fractionText = "0" + fractionText;
                }
            } else {
                if (precision <= 0)
                    fractionText = "";
                else
                    fractionText = fractionText.substring(0, precision);
            }

            int fractionValue = 0;
            if (!ConfigUtil.isEmpty(fractionText))
                fractionValue = Integer.parseInt(fractionText);

            // Nanoseconds are fraction times 10^(9 - precision): fraction 5 at precision 3 pads to
            // 005, parses back to 5 and gives 5,000,000 ns, which is 0.005 s.
            DateTimeValue result = new DateTimeValue(1970, 1, 1, hour, minute, second, fractionValue * (int) Math.pow(10, 9 - precision));
            result.setType(DateTimeValue.TIME);
            return result;
        }
    }
}
