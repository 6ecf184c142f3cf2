/*
 * Implements RAND as a double-valued scalar function that takes zero or one argument.
 */
package MelbeVan;

import java.sql.Types;
import java.util.Random;

public class RandomFunction extends ScalarFunction
{
    /**
     * Seeded from the clock once, when the class loads, and shared by every call made without a
     * seed.
     */
    private static final Random CLOCK_RANDOM = new Random( System.currentTimeMillis() );

    public RandomFunction()
    {
        super( "RAND", Types.DOUBLE, 0, 1 );
    }

    @Override
    public Object evaluate( EvaluationContext context, Object[] args ) throws Exception
    {
        checkArguments( args );
        if ( args.length == 0 )
            return currentTimeRandom();
        // A fresh Random per call means the same seed always yields the same value; for example,
        // RAND(7) returns the same double every time.
        return seededRandom( ValueConverter.toLong( args[ 0 ], 0 ) );
    }

    @Override
    public boolean isDeterministic()
    {
        return false;
    }

    private double currentTimeRandom()
    {
        return CLOCK_RANDOM.nextDouble();
    }

    private double seededRandom( long seed )
    {
        return new Random( seed ).nextDouble();
    }
}
