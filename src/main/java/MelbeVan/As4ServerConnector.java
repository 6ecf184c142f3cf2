/*
 * Connector registered under the name "AS4Server". It keeps its own settings behind string-keyed
 * properties. It passes message-parsing events on to the sink whenever the sink implements
 * ConnectorListener. For each event, the base handling and the listener run in a fixed order.
 */
package MelbeVan;

public class As4ServerConnector extends ConnectorBase {
  private boolean printWriterEnabled = true;
  private String responseFileName = "";
  private boolean responseAsString = false;
  private String responseHeaders = "";
  private String responseBody = "";
  private String requestFileName = "";
  private boolean updateOriginalSoapMessage = false;
  private boolean pendingUpdate = false;
  private int responseCode = 0;
  /**
   * Stays null unless the sink given to the constructor implements ConnectorListener; every
   * callback checks it before forwarding.
   */
  private ConnectorListener listener = null;

  public As4ServerConnector(Object sink, Object owner) {
    super("AS4Server", sink, owner);
    if (sink instanceof ConnectorListener) {
      this.listener = (ConnectorListener)sink;
    }
  }

  @Override
  protected String handleProperty(PropertyAccess property) throws SqlException {
    if (property.isProperty("UsePrintWriter")) {
      // A get returns the current value as text; a set stores the new value and the method then
      // returns an empty string.
      if (property.isGet()) return "" + printWriterEnabled;
      printWriterEnabled = property.getBooleanValue();
    } else if (property.isProperty("responseToFile")) {
      if (property.isGet()) return "" + responseFileName;
      responseFileName = property.getStringValue();
    } else if (property.isProperty("responseToString")) {
      if (property.isGet()) return "" + responseAsString;
      responseAsString = property.getBooleanValue();
      // Only switching the flag on changes the output mode; setting it back to false leaves mode 2
      // in place.
      if (responseAsString) {
          setOutputMode(2);
      }
    } else if (property.isProperty("responseHeaders")) {
      if (property.isGet()) return "" + responseHeaders;
      responseHeaders = property.getStringValue();
    } else if (property.isProperty("responseBody")) {
      if (property.isGet()) return "" + responseBody;
      responseBody = property.getStringValue();
    } else if (property.isProperty("RequestFile")) {
      if (property.isGet()) return "" + requestFileName;
      requestFileName = property.getStringValue();
    } else if (property.isProperty("updateOriginalSoapMessage")) {
      if (property.isGet()) return "" + updateOriginalSoapMessage;
      updateOriginalSoapMessage = property.getBooleanValue();
    } else if (property.isProperty("responseCode")) {
      if (property.isGet()) return "" + responseCode;
      responseCode = property.getIntValue();
    } else return super.handleProperty(property);
    return "";
  }

  @Override
  protected void resetState() {
    super.resetState();
    // Runs after the base reset, so these two inherited buffers end up empty whatever
    // super.resetState() leaves in them.
    bufferedData = "";
    bufferedHeaders = "";
  }

  @Override
  public void onHeader(String name, String value) {
    // The base class sees a header before the listener does, whereas onPart and onPartData notify
    // the listener first.
    super.onHeader(name, value);
    if (listener != null) {
        listener.onHeader(name, value);
    }
  }

  @Override
  public void onPart(String type, String namespace, String encoding, String xml) {
    if(listener != null) {
        listener.onPart(type, namespace, encoding, xml);
    }
    super.onPart(type, namespace, encoding, xml);
  }

  @Override
  public void onPartData(String type, String name, String value, byte[] bytes) {
    if(listener != null) {
        listener.onPartData(type, name, value, bytes);
    }
    super.onPartData(type, name, value, bytes);
  }

  @Override
  public void onStatus(int code, String message) {
    // Status and prompt events are only forwarded, never handed to the base class, so with no
    // listener they are dropped.
    if(listener != null) {
        listener.onStatus(code, message);
    }
  }

  @Override
  public void onPrompt(String type, String[] attachmentNames, String context, boolean[] digest) {
    if(listener != null) {
        listener.onPrompt(type, attachmentNames, context, digest);
    }
  }

  public void setOutputPath(String outputPath) {
      applyOutputPath(outputPath);
  }
}
