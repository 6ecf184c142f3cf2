/*
 * Wraps a DigestCore engine behind unchecked setters and forwards its error and progress events to
 * an optional DigestListener. The constructor creates the engine and applies defaults while the
 * engine's initializing flag is set. Each setter delegates to the engine and rethrows its checked
 * SqlException as RuntimeSqlException, so callers never handle a checked exception. Byte arrays
 * passed to setKey and setSalt are cloned before they reach the engine.
 */
package MelbeVan;

public class DigestWrapper implements DigestEventHandler  {

	private DigestListener listener = null;

	private DigestCore engine = null;

	public DigestWrapper() {
		this(null);
	}

	public DigestWrapper(DigestListener listener) {
		this(listener, null);
	}

	public DigestWrapper(DigestListener listener, Object owner)  {
		this.listener = listener;

		try  {
			// When owner is null the wrapper itself is passed as the owner, so the engine always
			// receives a non-null owner object.
			engine = new DigestCore(this, owner == null ? this : owner);
			// Defaults are applied while initializing is true; the flag is cleared after the try
			// block, so it is reset even when one of these setters throws.
			engine.initializing = true;
			{
				engine.setStrictMode(false);
				// Default id 2 is the id that setAlgorithm assigns to SHA256.
				engine.setAlgorithmId(2);
				engine.setFlag(true);
				engine.setText("");
				engine.setKey(new byte[0]);
				engine.setSalt(new byte[0]);
			}
		}
		catch (SqlException e)  {
		}

		engine.initializing = false;
	}

	public void setAlgorithmId(int value)  {
		try  {
			engine.setAlgorithmId(value);
		}
		catch (SqlException ex)  {
			throw new RuntimeSqlException(ex);
		}
	}

	public void setAlgorithm(String value)  {
		try  {
			// A null name fails the same way as an unknown name, surfacing as RuntimeSqlException
			// rather than as a NullPointerException from equalsIgnoreCase.
			if (value == null)  {
				throw new SqlException("The Enum string value can't be null.");
			}

			// Names match case-insensitively and map to ids 0 through 22 in the order listed, so
			// "hmacsha256" selects 13 and "SHA3_512" selects 20.
			if (value.equalsIgnoreCase("SHA1"))  {
				setAlgorithmId(0);
			}
			else if (value.equalsIgnoreCase("SHA224"))  {
				setAlgorithmId(1);
			}
			else if (value.equalsIgnoreCase("SHA256"))  {
				setAlgorithmId(2);
			}
			else if (value.equalsIgnoreCase("SHA384"))  {
				setAlgorithmId(3);
			}
			else if (value.equalsIgnoreCase("SHA512"))  {
				setAlgorithmId(4);
			}
			else if (value.equalsIgnoreCase("MD2"))  {
				setAlgorithmId(5);
			}
			else if (value.equalsIgnoreCase("MD4"))  {
				setAlgorithmId(6);
			}
			else if (value.equalsIgnoreCase("MD5"))  {
				setAlgorithmId(7);
			}
			else if (value.equalsIgnoreCase("RIPEMD160"))  {
				setAlgorithmId(8);
			}
			else if (value.equalsIgnoreCase("MD5SHA1"))  {
				setAlgorithmId(9);
			}
			else if (value.equalsIgnoreCase("HMACMD5"))  {
				setAlgorithmId(10);
			}
			else if (value.equalsIgnoreCase("HMACSHA1"))  {
				setAlgorithmId(11);
			}
			else if (value.equalsIgnoreCase("HMACSHA224"))  {
				setAlgorithmId(12);
			}
			else if (value.equalsIgnoreCase("HMACSHA256"))  {
				setAlgorithmId(13);
			}
			else if (value.equalsIgnoreCase("HMACSHA384"))  {
				setAlgorithmId(14);
			}
			else if (value.equalsIgnoreCase("HMACSHA512"))  {
				setAlgorithmId(15);
			}
			else if (value.equalsIgnoreCase("HMACRIPEMD160"))  {
				setAlgorithmId(16);
			}
			else if (value.equalsIgnoreCase("SHA3_224"))  {
				setAlgorithmId(17);
			}
			else if (value.equalsIgnoreCase("SHA3_256"))  {
				setAlgorithmId(18);
			}
			else if (value.equalsIgnoreCase("SHA3_384"))  {
				setAlgorithmId(19);
			}
			else if (value.equalsIgnoreCase("SHA3_512"))  {
				setAlgorithmId(20);
			}
			else if (value.equalsIgnoreCase("SHA512_224"))  {
				setAlgorithmId(21);
			}
			else if (value.equalsIgnoreCase("SHA512_256"))  {
				setAlgorithmId(22);
			}
			else  {
				throw new SqlException("The Enum string value '" + value + "' is invalid.");
			}
		}
		catch (SqlException ex)  {
			throw new RuntimeSqlException(ex);
		}
	}

	public void setFlag(boolean value)  {
		try  {
			engine.setFlag(value);
		}
		catch (SqlException ex)  {
			throw new RuntimeSqlException(ex);
		}
	}

	public byte[] getDigest()  {
		return engine.getDigest();
	}

	public void setKey(byte[] value)  {
		try  {
			// The array is cloned so later changes by the caller do not reach the engine; null is
			// passed through unchanged.
			engine.setKey(value == null ? null : value.clone());
		}
		catch (SqlException ex)  {
			throw new RuntimeSqlException(ex);
		}
	}

	public void update(byte[] buffer, int startPosition, int length)  {
		try  {
			engine.setKey(ConfigUtil.copyRange(buffer, startPosition, length));
		}
		catch (SqlException ex)  {
			throw new RuntimeSqlException(ex);
		}
	}

	public void setSecret(String value)  {
		try  {
			// The string is turned into key bytes with the engine's own charset, so the same text
			// can give different keys under different charsets.
			engine.setKey(ConfigUtil.toBytes(value, engine.getCharset()));
		}
		catch (SqlException ex)  {
			throw new RuntimeSqlException(ex);
		}
	}

	public void setSalt(byte[] value)  {
		try  {
			engine.setSalt(value == null ? null : value.clone());
		}
		catch (SqlException ex)  {
			throw new RuntimeSqlException(ex);
		}
	}

	public void reset()  {
		try  {
			engine.reset();
		}
		catch (SqlException ex)  {
			throw new RuntimeSqlException(ex);
		}
	}

	public String processString(String expr)  {
		try  {
			return engine.process(expr);
		}
		catch (SqlException ex)  {
			throw new RuntimeSqlException(ex);
		}
	}

	@Override
	public void onError(int code, String message)  {
		// Events are dropped silently when no listener was supplied.
		if (listener != null)  {
			listener.onError(code, message);
		}
	}

	@Override
	public void onProgress(long bytes, int percent)  {
		if (listener != null)  {
			listener.onProgress(bytes, percent);
		}
	}
}
