/*
 * Adapts a ConnectionCore delegate to the Connectable and Loggable interfaces. Connection
 * settings, state, session, config and trace calls are forwarded to the delegate. Error and notify
 * events go to the owner when it is a ConnectionListener and are dropped otherwise. handleProperty
 * keeps a few properties on this object, leaves two logging names to the base class and passes
 * every other name to the delegate. The constructor and reset both build a fresh delegate and then
 * set poll mode 2, state 3 and the default timeout on it, in that order.
 */
package MelbeVan;

public class ConnectorAdapter extends BaseConnection implements Connectable, Loggable {
   /**
    * Assigned by the constructor and replaced by reset. The methods that check for null cover
    * calls made before the constructor has assigned it; the plain forwarding methods assume it is
    * set.
    */
   private ConnectionCore delegate = null;
   /**
    * Stays null when the owner is not a ConnectionListener, so every report and notify method then
    * does nothing.
    */
   private ConnectionListener listener = null;
   private boolean initialized = false;
   private boolean calculateProcessingPercentDone = false;
   private boolean logonAfterProcessing = false;

   public ConnectorAdapter(Object owner, Object connectionData) {
      super(new SettingsStore(), connectionData);
      this.setVersionValue("1.0");
      this.delegate = new ConnectionCore(this, connectionData);

      // An exception from these three calls is swallowed, and the first call that throws skips the
      // rest. For example, a failing setPollMode leaves state and timeout unset, yet construction
      // still succeeds.
      try {
         this.delegate.setPollMode(2);
         this.delegate.setState(3);
         // This goes through the overridden setTimeout, which by now finds the delegate assigned
         // and passes the default value on to it.
         this.setTimeout(defaultTimeout);
      } catch (Exception e) {
      }

      if (owner instanceof ConnectionListener) {
         this.listener = (ConnectionListener)owner;
      }

   }

   /**
    * For each matched name, a get returns the current value as a string, while a set stores the
    * value and returns "".
    */
   @Override
   protected String handleProperty(PropertyAccess property) {
      if (property.isProperty("LogFilename")) {
         if (property.isGet()) {
            return this.getLogFile();
         }

         this.setLogFile(property.getStringValue());
      } else if (property.isProperty("CalculateProcessingPercentDone")) {
         if (property.isGet()) {
            // String concatenation yields lowercase "true" or "false" here, unlike the "True" or
            // "False" returned for LogonAfterProcessing.
            return this.calculateProcessingPercentDone + "";
         }

         this.calculateProcessingPercentDone = property.getBooleanValue();
      } else if (property.isProperty("LogonAfterProcessing")) {
         if (property.isGet()) {
            return this.logonAfterProcessing ? "True" : "False";
         }

         this.logonAfterProcessing = property.getBooleanValue();
      } else if (property.isProperty("Timeout")) {
         if (property.isGet()) {
            return this.delegate.getTimeout() + "";
         }

         this.delegate.setTimeout(property.getIntValue());
      } else if (property.isProperty("MaskSensitiveData")) {
         if (property.isGet()) {
            return this.delegate.getMaskSensitive() + "";
         }

         this.delegate.setMaskSensitive(property.getBooleanValue());
      } else if (property.isProperty("MaskSensitive")) {
         if (property.isGet()) {
            return this.delegate.getMaskSensitive() + "";
         }

         this.delegate.setMaskSensitive(property.getBooleanValue());
      } else if (property.isProperty("LogOptions")) {
         return super.handleProperty(property);
      } else if (property.isProperty("LogDebug")) {
         return super.handleProperty(property);
      } else {
         return this.delegate.handleProperty(property);
      }

      return "";
   }

   @Override
   protected void setHeaderNames() {
      // These names are assigned before the base method runs, so they are already in place when it
      // does.
      this.headerFrom = "AS3-From";
      this.headerTo = "AS3-To";
      this.headerVersion = "AS3-Version";
      super.setHeaderNames();
   }

   public void setVersion(String version) {
      this.setVersionValue(version);
   }

   public void setCatalog(String catalog) {
      this.setCatalogValue(catalog);
   }

   public void setPath(String path) {
      this.setPathValue(path);
   }

   @Override
   public void reportError(String source, int code, String message) {
      if (this.listener != null) {
         this.listener.reportError(source, code, message);
      }

   }

   @Override
   public void reportErrorCode(int code, String message) {
      if (this.listener != null) {
         this.listener.reportErrorCode(code, message);
      }

   }

   /**
    * The base state is reset first, and then a new delegate replaces the old one. This code copies
    * no values from the old delegate to the new one, and setup exceptions are ignored as in the
    * constructor.
    */
   @Override
   public void reset() {
      super.reset();
      this.setVersionValue("1.0");
      this.initialized = false;
      this.delegate = new ConnectionCore(this, this.connectionData);

      try {
         this.delegate.setPollMode(2);
         this.delegate.setState(3);
         this.setTimeout(defaultTimeout);
      } catch (Exception e) {
      }

   }

   @Override
   public void flush() throws SqlException {
      this.delegate.flush();
   }

   @Override
   public void disconnect() throws SqlException {
      this.delegate.disconnect();
   }

   @Override
   public boolean isConnected() {
      return this.delegate.isConnected();
   }

   @Override
   public void setAutoCommit(boolean autoCommit) throws SqlException {
      this.delegate.setAutoCommit(autoCommit);
   }

   @Override
   public String getUser() {
      return this.delegate.getUser();
   }

   @Override
   public void setUser(String user) {
      this.delegate.setUser(user);
   }

   @Override
   public String getPassword() {
      return this.delegate.getPassword();
   }

   @Override
   public void setPassword(String password) {
      this.delegate.setPassword(password);
   }

   @Override
   public String getServer() {
      return this.delegate.getServer();
   }

   @Override
   public void setServer(String server) throws SqlException {
      this.delegate.setServer(server);
   }

   @Override
   public int getPort() {
      return this.delegate.getPort();
   }

   @Override
   public void setPort(int port) throws SqlException {
      this.delegate.setPort(port);
   }

   @Override
   public int getTimeout() {
      return this.delegate.getTimeout();
   }

   @Override
   public void setTimeout(int timeout) {
      if (this.delegate != null) {
         this.delegate.setTimeout(timeout);
      }
   }

   @Override
   public void setEnabled(boolean enabled) throws SqlException {
      // The base class sees the flag before the delegate does; when there is no delegate, only the
      // base is updated.
      super.setEnabled(enabled);
      if (this.delegate != null) {
         this.delegate.setEnabled(enabled);
      }
   }

   @Override
   public void notifyDetail(String name, String value, boolean flag, long size, String detail) {
      if (this.listener != null) {
         this.listener.notifyDetail(name, value, flag, size, detail);
      }

   }

   @Override
   public void notifyProgress(int progress) {
      if (this.listener != null) {
         this.listener.notifyProgress(progress);
      }

   }

   @Override
   public void notifyMessageWithCode(int code, String message) {
      if (this.listener != null) {
         this.listener.notifyMessageWithCode(code, message);
      }

   }

   @Override
   public void notifyStep(int step) {
      if (this.listener != null) {
         this.listener.notifyStep(step);
      }

   }

   @Override
   public void notifyData(int direction, long offset, int length, byte[] data) {
      if (this.listener != null) {
         this.listener.notifyData(direction, offset, length, data);
      }

   }

   @Override
   public void notifyText(String text) {
      if (this.listener != null) {
         this.listener.notifyText(text);
      }

   }

   @Override
   public void notifyBinary(byte[] data, String name, String type, String detail, boolean[] flags) {
      if (this.listener != null) {
         this.listener.notifyBinary(data, name, type, detail, flags);
      }

   }

   @Override
   public void notifyAttachment(String name, byte[] data) {
      if (this.listener != null) {
         this.listener.notifyAttachment(name, data);
      }

   }

   @Override
   public void setTrace(TraceLog trace) throws SqlException {
      if (this.delegate != null) {
         this.delegate.setTrace(trace);
      }

   }

   @Override
   public TraceLog getTrace() {
      // Returns null rather than throwing while there is no delegate.
      return this.delegate != null ? this.delegate.getTrace() : null;
   }

   public void setLogging(boolean logging) throws SqlException {
      if (this.delegate != null) {
         this.delegate.setLogging(logging);
      }

   }

   @Override
   public void setSession(ConnectionOptions session) throws SqlException {
      this.delegate.setSession(session);
   }

   @Override
   public ConnectionOptions getSession() {
      return this.delegate.getSession();
   }

   @Override
   public void setConfig(ConnectionOptions config) throws SqlException {
      this.delegate.setConfig(config);
   }

   @Override
   public ConnectionOptions getConfig() {
      return this.delegate.getConfig();
   }

   @Override
   public int getState() {
      return this.delegate.getState();
   }

   @Override
   public void setState(int state) throws SqlException {
      this.delegate.setState(state);
   }
}
