package MelbeVan;

/**
 * Wraps a SettingsClientDelegate and relays its callbacks to an optional listener.
 */
public class SettingsClientWrapper implements SettingsCallbacks
{
  // Client wrapper.
  private SettingsClientDelegate client = null;

  // Client listener.
  private SettingsListener listener = null;

  /**
   * Initializes a new instance of the SettingsClientWrapper class.
   */
  public SettingsClientWrapper()
  {
    this(null);
  }

  /**
   * Initializes a new instance of the SettingsClientWrapper class.
   *
   * @param listener the listener to handle server response callbacks.
   */
  public SettingsClientWrapper(SettingsListener listener)
  {
    this(listener, null);
  }

  /**
   * Initializes a new instance of the SettingsClientWrapper class.
   *
   * @param listener the listener to handle server response callbacks.
   * @param listenerProxy the proxy listener.
   */
  public SettingsClientWrapper(SettingsListener listener, Object listenerProxy)
  {
    this.listener = listener;

    try
    {
      // Without a proxy the wrapper passes itself, so callbacks come back through the methods
      // below.
      client = new SettingsClientDelegate( this, listenerProxy != null ? listenerProxy : this);
      // The flag stays true while the defaults below are applied.
      client.initializing = true;

      client.setEnabled(false);
      client.setAccount("");
      client.setRetries(4);
      client.setMode(0);
      client.setKey("");
      client.setValue("");
      client.setScope("");
    }
    catch (SqlException ex)
    {
    }

    // The flag is cleared after the try block, so a setter that throws still leaves it off.
    client.initializing = false;
  }

  public String getProperty(String name)
  {
    try
    {
      return client.getProperty(name);
    }
    catch (SqlException ex)
    {
      // The checked SqlException is rethrown unchecked, so callers need not declare it.
      throw new RuntimeSqlException(ex);
    }
  }

  // Interface SettingsCallbacks
  // -------------------------------------------------------------------------

  @Override
  public void onOptions(int available, boolean[] abort)
  {
    // Notify listener.
    if (this.listener != null)
    {
      // With no listener the abort flags are left as the caller set them.
      this.listener.onOptions(available, abort);
    }
  }

  @Override
  public void onCode(int value)
  {
    // Notify listener.
    if (this.listener != null)
    {
      this.listener.onCode(value);
    }
  }

  @Override
  public void onEntry(String name, int size, int userId, String timestamp, boolean[] abort)
  {
    // Notify listener.
    if (this.listener != null)
    {
      this.listener.onEntry(name, size, userId, timestamp, abort);
    }
  }

  @Override
  public void onNames(String[] names, boolean[] abort)
  {
    // Notify listener.
    if (this.listener != null)
    {
      this.listener.onNames(names, abort);
    }
  }

  @Override
  public void onChunk(byte[] buffer, String timestamp, long serial, int ttl)
  {
    // Notify listener.
    if (this.listener != null)
    {
      this.listener.onChunk(buffer, timestamp, serial, ttl);
    }
  }
}
