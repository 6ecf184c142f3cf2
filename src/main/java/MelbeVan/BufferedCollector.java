/*
 * Gives an AbstractCollector CollectorEntry objects and three Vector buffers, and forwards item
 * and record notifications to the owner when the owner implements CollectorListener. Each buffer
 * accessor recreates its Vector if the field is null, so the superclass never receives null.
 */
package MelbeVan;

import java.util.Vector;

public class BufferedCollector extends AbstractCollector<CollectorRecord, Object, CollectorEntry>
{
  // Entries buffer.
  private Vector entriesA = new Vector();
  private Vector entriesB = new Vector();
  private Vector entriesC = new Vector();

  // Buffer notification.
  private CollectorListener listener = null;

  public BufferedCollector(Object owner, Object timeout)
  {
    // The timeout object and a third argument of 0 go to the superclass unchanged.
    super(owner, timeout, 0);

    // Any owner is accepted; when it is not a CollectorListener, the notifications below are
    // dropped.
    if (owner instanceof CollectorListener)
    {
      listener = (CollectorListener)owner;
    }
  }

  @Override
  protected CollectorEntry createEntry()
  {
    return new CollectorEntry();
  }

  @Override
  protected Vector getEntriesA()
  {
    if (this.entriesA == null)
    {
      this.entriesA = new Vector();
    }

    return this.entriesA;
  }

  @Override
  protected Vector getEntriesB()
  {
    if (this.entriesB == null)
    {
      this.entriesB = new Vector();
    }

    return this.entriesB;
  }

  @Override
  protected Vector getEntriesC()
  {
    if (this.entriesC == null)
    {
      this.entriesC = new Vector();
    }

    return this.entriesC;
  }

  @Override
  public void onItems(int errorCode, int recordCount, boolean[] abort)
  {
    // Notify listener.
    if (this.listener != null)
    {
      // The abort array is shared by reference, so a flag the listener sets reaches the caller.
      this.listener.onItems(errorCode, recordCount, abort);
    }
  }

  @Override
  public void onRecord(int flags, String keyValue, String extra, long size, String date, String posKey, String tokenString)
  {
    // Notify listener.
    if (this.listener != null)
    {
      this.listener.onRecord(flags, keyValue, extra, size, date, posKey, tokenString);
    }
  }

}
