/*
 * Pulls buffered bytes through a BlockEncoder built with this stream as its sink, so encoded
 * blocks come back through write, reach the listener and add to bytesWritten.
 */
package MelbeVan;

class EncodingStream extends BufferedStream implements DataSink {

	private int blockSize = 16;

	private BlockEncoder encoder = null;

	private DataListener listener = null;

	public void setListener(DataListener listener) {
		this.listener = listener;
	}

	/**
	 * Ctor.
	 */
	public EncodingStream(int size) {
		blockSize = size;

		state = 0;

		queue = new ByteQueue();

		initialize();
	}

	/**
	 * Encodes the buffered input, and then processes the output.
	 */
	@Override
	public int process(byte[] array, int start, int length) throws SqlException {
		try {
			switch (state) {
				// The first call builds the encoder, passing length, or 4096 when length is 0 or
				// less, then switches to state 3 and goes on to the read loop.
				case 0: {
					state = 3;

					encoder = new BlockEncoder(null, blockSize, this, length > 0 ? length : 4096);
					break;
				}
				// State 1 flushes the encoder's remaining output and parks the stream in state 2,
				// where later calls return 0.
				case 1: {
					if (encoder == null) {
						encoder = new BlockEncoder(null, blockSize, this, length);
					}

					encoder.flush();
					
					state = 2;
					
					return 0;
				}
				case 3: {
					break;
				}
				default: {
					return 0;
				}
			}

			if (isFinished()) {
				return 0;
			}

			while (true) {
				int value = readByte();

				if (value == -1) {
					return 0;
				}

				encoder.write(value);
			}
		}
		catch (Exception ex) {
			throw new SqlException(104, "Error encoding data.");
		}
	}

	/** Write a block of output */
	@Override
	public void write(byte[] array, int start, int length) {
		if (listener != null) {
			try {
				listener.onData(array, start, length);
			}
			catch (Exception ex) {
				throw new SqlException(ex);
			}
		}

		bytesWritten += length;
	}
}
