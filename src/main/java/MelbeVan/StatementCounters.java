package MelbeVan;

import java.util.Vector;

/**
 * Per-statement counters plus the operations and observers tied to them. The constructor and
 * reset() set the starting values, not the field initializers.
 */
public class StatementCounters extends BaseCounters {
	private long startTime = -1;
	private long endTime = -1;
	private long remainingRows = -1;
	private long pendingRows = -1;
	private String label = "";
	private long bytesIn = -1;
	private long bytesOut = -1;
	private long bufferSize = -1;
	private int kind = -1;
	private int priority = -1;
	private int state = -1;
	private long sequence = 0;
	private Vector operations = new Vector();
	private Vector observers = new Vector();

	
	public StatementCounters() {
		reset();
	}

	public long getStartTime() {
		return startTime;
	}

	public String getLabel() {
		return label;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getState() {
		return state;
	}

	public long getBytesIn() {
		return bytesIn;
	}

	public long getBytesOut() {
		return bytesOut;
	}

	public long getBufferSize() {
		return bufferSize;
	}

	public long getRemainingRows() {
		return remainingRows;
	}

	public int getKind() {
		return kind;
	}

	public int getPriority() {
		return priority;
	}

	public void setStartTime(long _startTime) {
		startTime = _startTime;
	}

	public void setLabel(String _label) {
		label = _label;
	}

	public void setEndTime(long _endTime) {
		endTime = _endTime;
	}

	public void setState(int _state) {
		state = _state;
	}

	public void setBytesIn(long _bytesIn) {
		bytesIn = _bytesIn;
	}

	public void setBufferSize(long _bufferSize) {
		bufferSize = _bufferSize;
	}

	public void setRemainingRows(long _remainingRows) {
		remainingRows = _remainingRows;
	}

	public void setPendingRows(long _pendingRows) {
		pendingRows = _pendingRows;
	}

	public void setKind(int _kind) {
		kind = _kind;
	}

	public void setPriority(int _priority) {
		priority = _priority;
	}

	public void copyFrom(StatementCounters src) {
		startTime = src.startTime;
		endTime = src.endTime;
		remainingRows = src.remainingRows;
		pendingRows = src.pendingRows;
		label = src.label;
		bytesIn = src.bytesIn;
		bytesOut = src.bytesOut;
		bufferSize = src.bufferSize;
		kind = src.kind;
		priority = src.priority;
		// Only the scalar counters are copied. The sequence, operations and observers stay as they
		// were.
		state = src.state;
	}

	public void reset() {
		// Both times start at the same value. tick() and decrementStartTime() count them down from
		// there.
		startTime = 2014;
		endTime = 2014;
		remainingRows = -1;
		pendingRows = -1;
		label = "";
		bytesIn = 0;
		bytesOut = 0;
		// 256 * 1024 = 262144 bytes.
		bufferSize = 256 * 1024;
		kind = -1;
		priority = -1;
		state = -1;
		// Operation ids start again at 0, which is safe only because the operation list is cleared
		// as well.
		sequence = 0;
		operations.clear();
		observers.clear();
	}

	/**
	 * Decrements the remaining rows and end time and increments the bytes out.
	 */
	public void tick() {
		// decrement remaining rows
		remainingRows--;
		// decrement the end time
		endTime--;
		// increment the bytes out
		bytesOut++;
		// check the remaining rows
		if (remainingRows <= 0) {
			// none left: set status 1 on every observer
			int idx;
			Observer obs;
			// Fires on every tick once remainingRows is at or below 0, not just the first time.
			// After reset it starts at -1, so the first tick already fires.
			for (idx = 0; idx < observers.size(); idx++) {
				obs = getObserver(idx);
				obs.setStatus(1);
			}
		}
	}

	/**
	 * Decrements the start time and increments the bytes in.
	 */
	public void decrementStartTime() {
		startTime--;
		bytesIn++;
	}

	/**
	 * Returns the current sequence number and advances it, wrapping to 0 at Long.MAX_VALUE.
	 * @return - the sequence number before the increment.
	 */
	public long nextSequence() {
		long retval = sequence;
		// Long.MAX_VALUE is handed out once, then numbering restarts at 0. From then on ids can
		// repeat, and findOperation returns the first match.
		if (sequence >= Long.MAX_VALUE) {
			sequence = 0;
		} else {
			sequence++;
		}
		return retval;
	}

	/**
	 * Gives the operation the next sequence number as its ID and adds it.
	 * @param op - the operation that we want to add.
	 */
	public void addOperation(Operation op) {
		op.setId(nextSequence());
		operations.add(op);
	}

	/**
	 * Removes the operation with the given ID, if there is one.
	 *
	 * @param id - the ID of the operation to remove.
	 */
	public void removeOperation(long id) {
		Operation op = findOperation(id);
		if (op == null) {
			return;
		}
		// Removes only the first operation with this id.
		operations.remove(op);
	}

	/**
	 * Linear search for the Operation with the given ID.
	 *
	 * @param id - the ID of the Operation to find.
	 * @return - the Operation, if found, or null, if not found.
	 */
	public Operation findOperation(long id) {
		Operation retval;
		int idx;
		for (idx = 0; idx < operations.size(); idx++) {
			retval = (Operation)operations.get(idx);
			if (retval.getId() == id) {
				return retval;
			}
		}
		return null;
	}

	/**
	 * Adds an observer to the list.
	 *
	 * @param obs - the observer.
	 */
	public void addObserver(Observer obs) {
		observers.add(obs);
	}

	/**
	 * Takes an Observer out of the list.
	 *
	 * @param obs - the observer to remove.
	 */
	public void removeObserver(Observer obs) {
		// Removes only the first element equal to obs.
		observers.remove(obs);
	}

	/**
	 * Yields the number of observers, for use with getObserver().
	 *
	 * @return - the number of Observer objects.
	 */
	public int observerCount() {
		return observers.size();
	}

	/**
	 * Finds the Observer by index.
	 *
	 * @param index - the index to retrieve (0-based).
	 * @return - the Observer at that index.
	 */
	public Observer getObserver(int index) {
		return (Observer) observers.get(index);
	}

	/**
	 * Linear search for the Observer with the given ID.
	 * @param id - the observer ID.
	 * @return - the observer, or null if the ID was not found.
	 */
	public Observer findObserver(long id) {
		Observer retval;
		int idx;
		for (idx = 0; idx < observers.size(); idx++) {
			retval = (Observer)observers.get(idx);
			if (retval.getId() == id) {
				return retval;
			}
		}
		return null;
	}

}
