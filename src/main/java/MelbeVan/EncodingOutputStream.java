package MelbeVan;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base class for all encoding output streams.
 */
class EncodingOutputStream extends OutputStream
{
    /** Output stream encoder */
    protected StreamEncoder encoder=null;
    
    /** Output sink */
    protected OutputSink sink=null;
    
    /** header written flag */
    protected boolean headerWritten=false;
    
    /** is the stream closed */
    boolean closed=true;
    
    /**
     * Default constructor.
     */
    public EncodingOutputStream()
    {
        // With this constructor, sink and encoder stay null until a subclass sets them, yet the
        // stream is already open.
        sink=null;
        encoder=null;
        closed=false;
    }
    
    
    /**
     * Constructor.
     * @param out An instance of <code>OutputStream</code> to create output
     *            stream with. 
     */
    public EncodingOutputStream( OutputStream out )
    {
        // Bytes pass through the encoder into a sink that wraps the given stream.
        sink=new OutputSink(out);
        encoder=new StreamEncoder(sink);
        headerWritten=false;
        closed=false;
    }
    
    /**
     * Has no effect when there is no sink.
     */
    void setSyncMode(boolean mode)
    {
        if (sink != null)
        { sink.setSynchronous(mode);
        }
    }
    
    void encodeByte(int b)
    {
        encoder.encode(b);
    }

    /**
     * Write the header to the stream. Default implementation does nothing.
     * <b>Subclasses are supposed to override this method.</b>.
     * @exception IOException If the header could not be created for some reason.
     */
    protected void writeHeader() throws IOException
    {
    }
    
    /**
     * Write the trailer to the stream. Default implementation does nothing.
     * <b>Subclasses are supposed to override this method.
     * @exception IOException If the trailer could not be created for some reason.
     */
    protected void writeTrailer() throws IOException
    {
    }

    /** 
     * Writes the specified byte to this output stream. Implements the
     * <code>write</code> method of <code>OutputStream</code>.
     *
     * @param b the byte to be written.
     * @exception IOException if an I/O error occurs.
     */
    @Override
    public void write(int b) throws IOException {
        // A single byte is routed through the array write, so the closed check and header handling
        // live in one place.
        byte[] buf=new byte[1];
	    buf[0]=(byte)b;
        write(buf,0,1);
    }
    
    @Override
    public void write(byte[] theBytes) throws IOException
    {
        write(theBytes,0,theBytes.length);
    }
    
    @Override
    public void write(byte[] theBytes, int offset, int length) throws IOException
    {
        if ( closed )
        { throw new IOException("Output stream was already closed.");
        }
        // Rejects ranges that start before the array or run past its end.
        if ( offset < 0 || offset + length > theBytes.length )
        { throw new ArrayIndexOutOfBoundsException("Array index out of bounds.");
        }
        // The header is written once, lazily, before the first encoded bytes.
        if ( !headerWritten ) 
        { writeHeader(); 
        headerWritten=true;
        }
        encoder.encodeBytes(theBytes,offset,length);
    }
    
    @Override
    public void close() throws IOException
    {
        // Closing an already closed stream does nothing.
        if ( closed ) { return; }
        // An empty stream still gets a header, so the output always has both a header and a
        // trailer.
        if (!headerWritten) { writeHeader(); }
        // Order matters: the encoder is finished before the trailer is written, and the sink is
        // flushed before it is closed.
        encoder.finish();
        writeTrailer();
        sink.flush();
        sink.close();
        // closed is set only after every step succeeds; if one throws, the stream stays open.
        closed=true;
    }
    
    @Override
    public void flush() throws IOException
    {
        if ( closed )
        { throw new IOException("Output stream was already closed.");
        }
        // The encoder is flushed first so its buffered output reaches the sink before the sink
        // flushes.
        encoder.flush();
        sink.flush();
    }
    
    /**
     * Writes the given code into the stream.
     * @param code the code to set.
     */
    protected void writeMarker( int code ) throws IOException
    {
        encoder.writeCode(code);
    }
}
