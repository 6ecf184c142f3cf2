/*
 * Copies the first pipe input to the first pipe output in 4096-byte chunks, either compressing
 * through EncodingOutputStream or decompressing through DecompressingInputStream, and reports I/O
 * failures as SqlException.
 */
package MelbeVan;

import java.io.IOException;

/***
 * Copies a stream through compression or decompression.
 */
class StreamCopier extends PipeOperation  {

	private boolean compress = true;

	public StreamCopier(boolean compress)  {
		super(262408L);
		this.compress = compress;
	}

	@Override
	public void execute() throws SqlException  {
		PipeInputStream src = getInput(0);
		PipeOutputStream dest = getOutput(0);

		try  {
			if (compress)  {
				EncodingOutputStream os = new EncodingOutputStream(dest.getRawStream());

				try  {
					int l;
					byte[] buffer = new byte[4096];
					// The loop stops at the first read that returns zero or less.
					while ((l = src.read(buffer, 0, buffer.length)) > 0)  {
						os.write(buffer, 0, l);
					}
				}
				finally  {
					// Closing in finally runs after both normal completion and an IOException
					// thrown inside the loop.
					os.close();
				}
			}
			else  {
				DecompressingInputStream inputStream = new DecompressingInputStream(src.getRawStream());

				try  {
					int l;
					byte[] buffer = new byte[4096];
					while ((l = inputStream.read(buffer, 0, buffer.length)) > 0)  {
						dest.write(buffer, 0, l);
					}
				}
				finally  {
					inputStream.close();
				}
			}
		}
		catch (IOException ex)  {
			throw new SqlException(ex);
		}
	}
}
