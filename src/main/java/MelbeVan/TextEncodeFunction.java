/*
 * SQL scalar function TEXT_ENCODE that takes exactly two arguments, a string and a charset name,
 * and returns the string encoded as VARBINARY bytes. Null arguments give an empty byte array, and
 * a wrong argument type raises error code 327684.
 */
package MelbeVan;

import java.nio.charset.Charset;
import java.sql.Types;

public class TextEncodeFunction extends ScalarFunction {

    public TextEncodeFunction() {
        super("TEXT_ENCODE", Types.VARBINARY, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] params) throws Exception {
        checkArguments(params);
        if (isNull(params[0]) || isNull(params[1])) {
            // A null in either argument gives an empty array, not SQL NULL.
            return new byte[0];
        }
        if (!(params[0] instanceof String)) {
            throw ExceptionFactory.create(new ErrorDetails.Builder().code(327684).message("TEXT_ENCODE requires a String as the first input.").build());
        }

        if (params[1] instanceof char[]) {
            // A char array charset name is turned into a String in place, so the caller's params
            // array is changed as well.
            params[1] = new String((char[]) params[1]);
        }

        if (!(params[1] instanceof String)) {
            throw ExceptionFactory.create(new ErrorDetails.Builder().code(327684).message("TEXT_ENCODE requires a Charset name as the second input.").build());
        }

        // Charset.forName throws for names that are illegal or not supported on the platform.
        Charset charset = Charset.forName((String) params[1]);
        return ValueConverter.toBytes(params[0], charset, new byte[0]);
    }

}
