package MelbeVan;

import java.sql.Types;

public class SysUtcDateTimeFunction extends ScalarFunction {


	public SysUtcDateTimeFunction() {
		// Takes no arguments; each call reads the clock again.
		super("SYSUTCDATETIME", Types.TIMESTAMP, 0, 0);
	}

	/// <summary>
	/// Returns the current UTC date and time
	/// </summary>
	@Override
	public Object evaluate(EvaluationContext ctx, Object[] args) throws Exception {

		// Check args
		checkArguments(args);

		// Return now
		return UtcClock.getInstance().utcNow();
	}
}
