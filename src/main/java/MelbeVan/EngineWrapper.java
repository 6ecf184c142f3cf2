/*
 * Wraps an EngineCore so that its process call throws only the unchecked RuntimeSqlException, and
 * relays each engine callback to an optional EngineListener. The constructor applies empty-string
 * defaults while the engine's initializing flag is set, and clears the flag afterwards.
 */
package MelbeVan;

public class EngineWrapper implements EngineEventHandler {

	private EngineListener listener = null;

	private EngineCore engine = null;

	public EngineWrapper() {
		this(null);
	}

	public EngineWrapper(EngineListener listener) {
		this(listener, null);
	}

	public EngineWrapper(EngineListener listener, Object owner)  {
		this.listener = listener;

		try  {
			// A null owner is replaced by the wrapper itself.
			engine = new EngineCore(this, owner == null ? this : owner);
			engine.initializing = true;
			{
				engine.setStrictMode(false);
				engine.setInputText("");
				engine.setOutputText("");
				engine.setPattern("");
			}
		}
		catch (SqlException e)  {
		}

		engine.initializing = false;
	}

	public String process(String expr)  {
		try  {
			// A checked SqlException from the engine is rethrown wrapped in RuntimeSqlException.
			return engine.process(expr);
		}
		catch (SqlException ex)  {
			throw new RuntimeSqlException(ex);
		}
	}

	@Override
	public void onScore(int score, boolean[] flags)  {
		// Each callback forwards its arguments unchanged and does nothing when no listener was
		// given.
		if (listener != null)  {
			listener.onScore(score, flags);
		}
	}

	@Override
	public void onPosition(int startPosition)  {
		if (listener != null)  {
			listener.onPosition(startPosition);
		}
	}

	@Override
	public void onReplace( 
		String input, 
		int startPosition, 
		int endPosition, 
		String replacement, 
		boolean[] flags)  {
		if (listener != null)  {
			listener.onReplace(input, startPosition, endPosition, replacement, flags);
		}
	}

	@Override
	public void onParams(String[] params, boolean[] flags)  {
		if (listener != null)  {
			listener.onParams(params, flags);
		}
	}

	@Override
	public void onSegment(byte[] segment, String sourceName, long length, int version)  {
		if (listener != null)  {
			listener.onSegment(segment, sourceName, length, version);
		}
	}
}
