package MelbeVan;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bit reader stream.
 */
class BitReaderStream extends InputStream
{
    /** Bit reader */
    private BitReader bitReader=null; 
    
    /** Refiller interface */
    private Refiller refiller=null;
    
    /**
     * Default constructor.
     * @param reader An instance of <code>BitReader</code> to work with.
     * @param fr An instance of <code>Refiller</code> to use refilling the bit reader.
     */
    public BitReaderStream( BitReader reader, Refiller fr )
    {
        bitReader=reader; refiller=fr;
    }
    
    /**
     * Returns the next 8 bits as one byte value. The bit reader is refilled first whenever it
     * reports that it needs more input.
     */
    @Override
    public int read() throws IOException
    {
        // refill if necessary
        if ( bitReader.needsRefill() )
        { refiller.refill();
        }
        // read 8 bits
        return bitReader.readBits(8);
    }
}
