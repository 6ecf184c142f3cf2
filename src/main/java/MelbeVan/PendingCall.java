/*
 * Records one request for a Channel. Each setter stores a kind code from 1 to 5 plus that kind's
 * names, range, indices, or code and message. isIdle is true while kind is still 0. The channel's
 * syncLock is captured at construction.
 */
package MelbeVan;

class PendingCall
{
	private Channel owner;
	private Object lock;
	private int kind;
	private String primaryName;
	private String secondaryName;
	private String detailName;
	private int indices[];
	private int rangeStart;
	private int rangeEnd;

	private int code;
	private String message;

	PendingCall ( Channel channel )
	{
		owner = channel;
		lock = channel.syncLock;
	}

	void setNames (
		String primaryName,
		String secondaryName,
		String detailName,
		int []indices
	)
	{
		kind = 1;
		this.primaryName = primaryName;
		this.secondaryName = secondaryName;
		this.detailName = detailName;
		this.indices = indices;
	}

	void setTypeWithRange (
		String primaryName,
		String secondaryName,
		String detailName,
		int rangeStart,
		int rangeEnd
	)
	{
		kind = 2;
		this.primaryName         = primaryName;
		this.secondaryName         = secondaryName;
		this.detailName         = detailName;
		this.rangeStart      = rangeStart;
		this.rangeEnd        = rangeEnd;
	}

	void setCodeAndMessage (
		int code,
		String message
	)
	{
		kind = 3;
		this.code   = code;
		this.message = message;
	}

	/**
	 * Sets only secondaryName; values left by an earlier setter stay in place.
	 */
	void setSecondaryName (
		String secondaryName
	)
	{
		kind = 4;
		this.secondaryName = secondaryName;
	}

	void setTypeWithIndices (
		String primaryName,
		String secondaryName,
		String detailName
	)
	{
		kind = 5;
		this.primaryName = primaryName;
		this.secondaryName = secondaryName;
		this.detailName = detailName;
	}

	boolean isIdle ()
	{
		// Each setter sets kind to a nonzero value, so this holds only before the first of them
		// runs.
		return ( kind == 0 );
	}
}
