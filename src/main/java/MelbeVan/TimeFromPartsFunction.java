package MelbeVan;

public class TimeFromPartsFunction extends SqlFunction {

    public TimeFromPartsFunction() {
        super("TIMEFROMPARTS", 92, 5, 5);
    }

    @Override
    public Object evaluate (EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);

        int hour = 0;
        try {
            hour = ValueConverter.toIntValue( args[0], 0);
        } catch (Exception e) {
            throw SqlErrors.build("Function", SqlErrors.message("Hour is not a valid value."), new Object[0]);
        }

        int minute = 0;
        try {
            minute = ValueConverter.toIntValue( args[1], 0);
        } catch (Exception e) {
            throw SqlErrors.build("Function", SqlErrors.message("Minutes is not a valid value."), new Object[0]);
        }

        int second = 0;
        try {
            second = ValueConverter.toIntValue( args[2], 0);
        } catch (Exception e) {
            throw SqlErrors.build("Function", SqlErrors.message("Seconds is not a valid value."), new Object[0]);
        }

        int fraction = 0;
        try {
            fraction = ValueConverter.toIntValue( args[3], 0);
        } catch (Exception e) {
            throw SqlErrors.build("Function", SqlErrors.message("Fraction is not valid."), new Object[0]);
        }

        int precision = 0;
        try {
            precision = ValueConverter.toIntValue( args[4], 0);
        } catch (Exception e) {
            throw SqlErrors.build("Function", SqlErrors.message("Precision parameter is not valid."), new Object[0]);
        }

        if (hour < 0 || hour > 23)
            throw SqlErrors.build("Function", SqlErrors.message("Value of hour does not fall into the valid range."), new Object[0]);

        if (minute < 0 || minute > 59)
            throw SqlErrors.build("Function", SqlErrors.message("Value of minute does not fall into the valid range."), new Object[0]);

        if (second < 0 || second > 59)
            throw SqlErrors.build("Function", SqlErrors.message("Value of seconds does not fall into the valid range."), new Object[0]);

        if (precision < 0 || precision > 7)
            throw SqlErrors.build("Function", SqlErrors.message("Value of precision does not fall into the valid range."), new Object[0]);
        else {
            String fractionText = fraction+"";

            if (precision > fractionText.length()) {
                for (int i =(precision - fractionText.length()); i > 0; i--) {
                    fractionText += "0";
                }
            } else {
                if (precision <= 0)
                    fractionText = "";
                else
                    fractionText = fractionText.substring(0, precision);
            }

            int fractionValue = 0;
            if (!StringLists.isEmpty(fractionText))
                fractionValue = Integer.parseInt(fractionText);

            DateTimeValue result = new DateTimeValue(1970, 1, 1, hour, minute, second, fractionValue);
            result.setType(2);
            return result;
        }
    }
}
