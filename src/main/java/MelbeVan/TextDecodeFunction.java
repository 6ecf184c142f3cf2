/*
 * Implements TEXT_DECODE(bytes, charsetName), which decodes a binary value into a string using the
 * named character set.
 */
package MelbeVan;

import java.nio.charset.Charset;
import java.sql.Types;

public class TextDecodeFunction extends ScalarFunction
{

    public TextDecodeFunction()
    {
        super( "TEXT_DECODE", Types.VARCHAR, 2, 2 );
    }

    @Override
    public Object evaluate( EvaluationContext context, Object[] args ) throws Exception
    {
        checkArguments( args );
        // A null in either argument gives a null result before any type check.
        if ( isNull( args[ 0 ] ) || isNull( args[ 1 ] ) )
            return null;
        if ( !( args[ 0 ] instanceof byte[] ) )
            throw ExceptionFactory.create(new ErrorDetails.Builder()
              .code(327684)
              .message("TEXT_DECODE requires a binary array as the first input.")
              .build());

        if ( !( args[ 1 ] instanceof String) )
            throw ExceptionFactory.create(new ErrorDetails.Builder()
              .code(327684)
              .message("TEXT_DECODE requires a Charset name as the second input.")
              .build());

        // Charset.forName throws for a charset name that is malformed or unsupported on this JVM.
        Charset charset = Charset.forName( (String)args[ 1 ] );
        // Bytes that are invalid for the charset are replaced rather than rejected; for example,
        // the bytes 0x48 0x69 with UTF-8 give Hi.
        return new String( (byte[])args[ 0 ], charset );
    }
}
