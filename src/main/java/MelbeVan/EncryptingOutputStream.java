package MelbeVan;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Buffers plaintext and encrypts it in chunks of whole input blocks. The stream must be closed,
 * because only close() passes the tail through encryptFinal.
 */
class EncryptingOutputStream extends OutputStream {
  private OutputStream out = null;
  private EncryptionKey encryptionKey = null;
  private byte[] buffer = null;
  private int count = 0;

  public EncryptingOutputStream(OutputStream os, EncryptionKey ek) {
    out = os;
    encryptionKey = ek;
    // Sized to exactly 10000 input blocks, so a full buffer always holds a whole number of blocks
    // for processBytes.
    buffer = new byte[EncryptionUtil.inputBlockSize(ek) *
                    10000];
  }

  public void flush() throws IOException {
    out.flush();
  }

  public void write(int b) throws SqlException {
    // If the buffer is full, then flush
    if (count >= buffer.length) {
      flushBlock(false);
    }
    buffer[count++] = (byte) b; // add the new byte to the end of the buffer
  }

  public void write(byte[] buf) throws SqlException {
    write(buf, 0, buf.length);
  }

  public void write(byte[] buf,
                    int off,
                    int len) {
    int num = 0;
    while (num < len) {
      if (count >= buffer.length) { // if buffer full, flush
        flushBlock(false);
      }
      int min = Math.min(len - num, buffer.length - count);
      System.arraycopy(buf, off + num, buffer, count, min);
      num += min;
      count += min;
    }
  }

  public void flushBlock(boolean lasttime) {
    // Nothing buffered, nothing to encrypt
    if (count == 0) {
      return;
    }

    try {
      byte[] outbuf = null;
      // encrypt the entire buffer
      if (count == buffer.length && !lasttime) {
        // Full buffer and more data may follow
         outbuf = new byte[EncryptionUtil.outputBlockSize(encryptionKey) *
                                  10000];
         // Only a full buffer with more data to follow goes through processBytes. The output
         // buffer holds 10000 output blocks to match.
         int outlen = encryptionKey.processBytes(buffer, 0, count, outbuf, 0);
         out.write(outbuf, 0, outlen);
      } else {
        // A partial buffer, or the last flush, is finished with encryptFinal.
        out.write(encryptionKey.encryptFinal(buffer, 0, count));
      }
    }
    catch (Exception ex) {
      throw new SqlException(2801,
                                     "Error Encrypting data: " +
                                     SqlException.describe(ex));
    }

    // Reached only when the write succeeded. After an exception the bytes stay counted.
    count = 0; // reset the count
  }

  public void close() throws IOException {
    try {
      flushBlock(true /*lasttime */);
    } finally {
      // The underlying stream is closed even when the final encryption throws.
      out.close();
    }
  }
}
