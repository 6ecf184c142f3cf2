package MelbeVan;

/**
 * Base class for block cipher modes that process data in blocks and may
 * buffer the remainder.
 * 
 */
abstract class BufferedCipherMode implements EncryptionKey  {

	protected boolean finished = false;

	protected boolean closed = false;

	protected int blockSize = 0;

	protected int outputSize = 0;

	protected int wordSize = 0;

	protected byte[] counter = null;

	protected byte[] iv = null;

	protected int mode = 2;

	protected int padding = 1;

	protected boolean bypass = false;

	protected byte[] buffer = null;

	protected int bufferLength = 0;

	protected int position = 0;

	/**
	 * Constructs a buffered cipher mode with the given initialization vector,
	 * sizes, mode of operation and padding scheme.
	 * 
	 * @param iv         The initialization vector; copied, may be null.
	 * @param blockSize  The block Size required by the cipher.
	 * @param outputSize The output size required by the user.
	 * @param mode       The mode of operation
	 * @param padding    The padding scheme
	 * @param wordSize   The segment size used by the segment and OFB modes
	 */
	protected BufferedCipherMode(byte[] iv, int blockSize, int outputSize, int mode, int padding, int wordSize)  {
		this.blockSize = blockSize;
		this.outputSize = outputSize;
		this.wordSize = wordSize;

		this.mode = mode;
		this.padding = padding;

		// The IV is cloned, so later changes to the caller's array don't reach this instance; a
		// null IV stays null.
		this.iv = iv == null ? null : iv.clone();

		counter = new byte[this.blockSize];

		// Two blocks are enough, because processBuffered never leaves more than 2 * blockSize
		// bytes buffered.
		buffer = new byte[this.blockSize * 2];
		bufferLength = 0;
		position = 0;
	}

	@Override
	public boolean isFinished()  {
		return finished;
	}

	@Override
	public int getBlockSize()  {
		return blockSize;
	}

	@Override
	public int getOutputSize()  {
		return outputSize;
	}

	@Override
	public int processBytes(byte[] inputBytes, int inputStart, int inputLength, byte[] outputBytes, int outputStart)
			throws Exception  {
		// check input and output bounds
		if ((inputStart + inputLength) > inputBytes.length)  {
			throw new Exception("Input offset and length combination goes beyond bounds of array.");
		}
		if ((outputStart + inputLength) > outputBytes.length)  {
			throw new Exception("Output offset and length combination goes beyond bounds of array.");
		}

		// In bypass mode every byte goes through encryptCtr without block truncation, and the full
		// length is reported as consumed.
		if (bypass)  {
			encryptCtr(inputBytes, inputStart, inputLength, outputBytes, outputStart);
			return inputLength;
		}

		// Apart from modes 3 and 4, and mode 6 with padding 1, input is cut to whole blocks. With
		// blockSize 16, an inputLength of 37 becomes 32, and the caller learns from the return
		// value that 5 bytes were left unprocessed.
		if (mode != 4 && mode != 3 && !(mode == 6 && padding == 1))  {
			inputLength = inputLength / blockSize * blockSize;
		}

		return processBlocks(inputBytes, inputStart, inputLength, outputBytes, outputStart);
	}

	public int processBlocks(byte[] inputBytes, int inputStart, int inputLength, byte[] outputBytes, int outputStart)
			throws Exception  {

		// The result is inputLength for every mode except 5, which reports only the bytes it
		// actually decrypted.
		if (mode == 2)  {
			encryptBlocks(inputBytes, inputStart, inputLength, outputBytes, outputStart);

		}
		else if (mode == 1)  {
			decryptBlocks(inputBytes, inputStart, inputLength, outputBytes, outputStart);

		}
		else if (mode == 3)  {
			if (wordSize == 8)  {
				decryptSegments(inputBytes, inputStart, inputLength, outputBytes, outputStart);
			}
			else  {
				encryptSegments(inputBytes, inputStart, inputLength, outputBytes, outputStart);
			}
		}
		else if (mode == 4)  {
			if (wordSize == 8)  {
				encryptOfb(inputBytes, inputStart, inputLength, outputBytes, outputStart);
			}
			else  {
				decryptOfb(inputBytes, inputStart, inputLength, outputBytes, outputStart);
			}
		}
		else if (mode == 5)  {
			return processBuffered(inputBytes, inputStart, inputLength, outputBytes, outputStart);
		}

		else if (mode == 6)  {
			decryptCtr(inputBytes, inputStart, inputLength, outputBytes, outputStart);
		}

		return inputLength;
	}

	/**
	 * Decrypts the block-aligned part of the buffered and new data, keeping the
	 * remaining bytes buffered.
	 * 
	 * @param inputBytes  - byte[] array to be encrypted or decrypted
	 * @param inputStart  - start of the inputBytes
	 * @param inputLength - length of the inputBytes
	 * @param outputBytes - byte[] output array for encryption or decryption
	 * @param outputStart - start of the outputBytes
	 * @return returns the number of bytes processed
	 * @throws Exception
	 */
	protected int processBuffered(byte [] inputBytes, int inputStart, int inputLength, byte [] outputBytes, int outputStart) 
							throws Exception {
		// The loop keeps more than one and at most two blocks back. With blockSize 16, 10 bytes
		// buffered and 40 new, the total is 50; current goes to 16, then 32, and stops because 18
		// is not above 32. So 32 bytes are decrypted and 18 stay buffered. If the total is at most
		// 32, nothing is decrypted and 0 is returned.
		int current = 0;
		
		// block align the bytes and decrypt, leaving at least one block buffered
		while((this.bufferLength + inputLength) - current > 2*this.blockSize){
			current += this.blockSize;
		}  
		if(current > 0) {
			// Old buffered bytes and new input are joined so that decryptBlocks sees one
			// contiguous run.
			byte[] newBuffered = new byte[this.bufferLength + inputLength];
			System.arraycopy(this.buffer, 0, newBuffered, 0, this.bufferLength);
			System.arraycopy(inputBytes, inputStart, newBuffered, this.bufferLength, inputLength);
			decryptBlocks(newBuffered, 0, current, outputBytes, outputStart);
			this.bufferLength = newBuffered.length - current;
			// The undecrypted tail moves to the front of buffer.
			System.arraycopy(newBuffered, current, this.buffer, 0, this.bufferLength);
		} else {
			// The data fits because the total is at most 2 * blockSize on this path.
			System.arraycopy(inputBytes, inputStart, this.buffer, this.bufferLength, inputLength);
			this.bufferLength += inputLength;
		}
		return current;
	}
	
	protected abstract void decryptBlocks(byte[] inputBytes, int inputStart, int inputLength, byte[] outputBytes,
			int outputStart) throws Exception;

	protected abstract void encryptBlocks(byte[] inputBytes, int inputStart, int inputLength, byte[] outputBytes,
			int outputStart) throws Exception;

	protected abstract void encryptSegments(byte[] inputBytes, int inputStart, int inputLength, byte[] outputBytes,
			int outputStart) throws Exception;

	protected abstract void decryptSegments(byte[] inputBytes, int inputStart, int inputLength, byte[] outputBytes,
			int outputStart) throws Exception;

	/**
	 * This is a big-endian increment with carry that stops at the first byte not wrapping to zero.
	 * For example, {0x00, 0xFF} becomes {0x01, 0x00}, and all 0xFF bytes wrap to all zeros.
	 */
	protected void incrementCounter(byte[] counter)  {
		for (int i = counter.length - 1 ; i >= 0 ; i--)  {
			counter[i] = (byte) ((counter[i] + 1) & 0xFF);

			if (counter[i] != 0)  {
				break;
			}
		}
	}

	protected abstract void decryptOfb(
		byte[] inputBytes, 
		int inputStart, 
		int inputLength, 
		byte[] outputBytes, 
		int outputStart) throws Exception;

	protected abstract void encryptOfb(
		byte[] inputBytes, 
		int inputStart, 
		int inputLength, 
		byte[] outputBytes, 
		int outputStart) throws Exception;

	protected abstract void encryptCtr(
		byte[] inputBytes, 
		int inputStart, 
		int inputLength, 
		byte[] outputBytes, 
		int outputStart) throws Exception;

	protected abstract byte[] padBlock(byte[] buffer, int startPosition, int length) throws Exception;

	protected abstract void decryptCtr(byte[] inputBytes, int inputStart, int inputLength, byte[] outputBytes,
			int outputStart) throws Exception;
}
