/*
 * Wraps an As4ClientDelegate so its checked exceptions become unchecked, and relays every callback
 * it receives to an optional As4Listener. The constructor creates the delegate with this wrapper
 * as owner and either the given proxy or itself as the second argument, then writes default
 * settings while the delegate's initializing flag is raised. sendMessage and sendOperation build
 * ConnectionOptions and pass them to send; getProperty reads a setting back. A SqlException from
 * these three calls is rethrown as RuntimeSqlException, but one raised during default setup is
 * swallowed.
 */
package MelbeVan;

public class As4ClientWrapper implements As4Callbacks
{
  // Client wrapper.
  private As4ClientDelegate client = null;

  // Client listener.
  private As4Listener listener = null;

  /**
   * Initializes a new instance of the As4ClientWrapper class.
   */
  public As4ClientWrapper()
  {
    this(null);
  }

  /**
   * Initializes a new instance of the As4ClientWrapper class.
   *
   * @param listener the listener to handle server response callbacks.
   */
  public As4ClientWrapper(As4Listener listener)
  {
    this(listener, null);
  }

  /**
   * Initializes a new instance of the As4ClientWrapper class.
   *
   * @param listener the listener to handle server response callbacks.
   * @param listenerProxy the proxy listener.
   */
  public As4ClientWrapper(As4Listener listener, Object listenerProxy)
  {
    this.listener = listener;

    try
    {
      // With no proxy, this wrapper is passed as the second argument as well as the first.
      client = new As4ClientDelegate( this, listenerProxy != null ? listenerProxy : this);
      // The flag stays raised for every default setter below and is cleared after the try block,
      // even when a setter throws and the catch swallows it.
      client.initializing = true;

      client.setEnabled(false);
      client.setAlias("");
      client.setUsername("");
      client.setRetries(0);
      client.setPassword("");
      // Defaults include AES128GCM encryption, a sha-256 hash, a 60-second timeout, zero retries
      // and zero max retries, compression 0, and empty credentials, key material, host and party
      // names.
      client.setEncryptionAlgorithm("AES128GCM");
      client.setCertificate("");
      client.setPrivateKey("");
      client.setKeyStore("");
      client.setKeyStoreIndex(0);
      client.setPort(0);
      client.setHost("");
      // The service and action URIs default to the ebXML messaging service and action identifiers
      // rather than to empty strings.
      client.setServiceUri("http://docs.oasis-open.org/ebxml-msg/as4/200902/service");
      client.setActionUri("http://docs.oasis-open.org/ebxml-msg/as4/200902/action");
      client.setAgreement("");
      client.setHashAlgorithm("sha-256");
      client.setMaxRetries(0);
      client.setTimeoutSeconds(60);
      client.setSender("");
      client.setCompression(0);
      client.setReceiver("");
      client.setPayloadId("");
    }
    catch (SqlException ex)
    {
    }

    client.initializing = false;
  }

  /**
   * Wraps the payload in ConnectionOptions and sends it; a SqlException is rethrown wrapped in
   * RuntimeSqlException, so callers need no checked handling.
   */
  public void sendMessage(String payload)
  {
    try
    {
      client.send(new ConnectionOptions(payload));
    }
    catch (SqlException ex)
    {
      throw new RuntimeSqlException(ex);
    }
  }

  /**
   * Works like sendMessage, but passes the operation code, service, action and payload into
   * ConnectionOptions.
   */
  public void sendOperation(int operation, String service, String action, String payloadStr)
  {
    try
    {
      client.send(new ConnectionOptions(operation, service, action, payloadStr));
    }
    catch (SqlException ex)
    {
      throw new RuntimeSqlException(ex);
    }
  }

  /**
   * Returns the delegate's value for the named setting; a SqlException is rethrown wrapped in
   * RuntimeSqlException.
   */
  public String getProperty(String name)
  {
    try
    {
      return client.getProperty(name);
    }
    catch (SqlException ex)
    {
      throw new RuntimeSqlException(ex);
    }
  }

  // Interface As4Callbacks
  // -------------------------------------------------------------------------

  @Override
  public void onStatus(int number, String state)
  {
    // Notify listener.
    if (this.listener != null)
    {
      // Each callback in this section forwards its arguments unchanged to the listener and does
      // nothing when no listener was given.
      this.listener.onStatus(number, state);
    }
  }

  @Override
  public void onWarning(int number, String message)
  {
    // Notify listener.
    if (this.listener != null)
    {
      this.listener.onWarning(number, message);
    }
  }

  @Override
  public void onCode(int number)
  {
    // Notify listener.
    if (this.listener != null)
    {
      this.listener.onCode(number);
    }
  }

  @Override
  public void onInfo(int number, String message)
  {
    // Notify listener.
    if (this.listener != null)
    {
      this.listener.onInfo(number, message);
    }
  }

  @Override
  public void onProperty(String name, String value)
  {
    // Notify listener.
    if (this.listener != null)
    {
      this.listener.onProperty(name, value);
    }
  }

  @Override
  public void onAttribute(String name, String value)
  {
    // Notify listener.
    if (this.listener != null)
    {
      this.listener.onAttribute(name, value);
    }
  }

  @Override
  public void onMessage(String code, String reason, String date, String senderRole)
  {
    // Notify listener.
    if (this.listener != null)
    {
      this.listener.onMessage(code, reason, date, senderRole);
    }
  }

  @Override
  public void onPayload(String href, String contentType, String contentLength, String correlationId, String payloadIds, boolean hasErrors)
  {
    // Notify listener.
    if (this.listener != null)
    {
      this.listener.onPayload(href, contentType, contentLength, correlationId, payloadIds, hasErrors);
    }
  }

  @Override
  public void onBinary(String code, String severity, String category, byte[] data)
  {
    // Notify listener.
    if (this.listener != null)
    {
      this.listener.onBinary(code, severity, category, data);
    }
  }

  @Override
  public void onBytes(byte[] bytes, String href, String contentType, String contentLength, boolean[] isLast)
  {
    // Notify listener.
    if (this.listener != null)
    {
      // The isLast array is passed by reference, so a value the listener writes into it is visible
      // to whoever invoked this callback.
      this.listener.onBytes(bytes, href, contentType, contentLength, isLast);
    }
  }

  @Override
  public void onText(String data)
  {
    // Notify listener.
    if (this.listener != null)
    {
      this.listener.onText(data);
    }
  }

  @Override
  public void onCount(int value)
  {
    // Notify listener.
    if (this.listener != null)
    {
      this.listener.onCount(value);
    }
  }

  @Override
  public void onList(String code, String[] issues, String createdAt, boolean[] isPublic)
  {
    // Notify listener.
    if (this.listener != null)
    {
      // The isPublic array is shared by reference with the listener in the same way.
      this.listener.onList(code, issues, createdAt, isPublic);
    }
  }

  @Override
  public void onBlock(int direction, long transferred, int percent, byte[] data)
  {
    // Notify listener.
    if (this.listener != null)
    {
      // Forwards the direction, byte count transferred so far, percent and data block as received,
      // without checking the percent range.
      this.listener.onBlock(direction, transferred, percent, data);
    }
  }
}
