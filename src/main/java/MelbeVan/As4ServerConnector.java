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
  private ConnectorListener listener = null;

  public As4ServerConnector(Object extraObj, Object extraObj2) {
    super("AS4Server", extraObj, extraObj2);
    if (extraObj instanceof ConnectorListener) {
      this.listener = (ConnectorListener)extraObj;
    }
  }

  @Override
  protected String handleProperty(PropertyRequest optSet) throws SqlException {
    if (optSet.is("UsePrintWriter")) {
      if (optSet.isQuery()) return "" + printWriterEnabled;
      printWriterEnabled = optSet.getBoolean();
    } else if (optSet.is("responseToFile")) {
      if (optSet.isQuery()) return "" + responseFileName;
      responseFileName = optSet.getString();
    } else if (optSet.is("responseToString")) {
      if (optSet.isQuery()) return "" + responseAsString;
      responseAsString = optSet.getBoolean();
      if (responseAsString) {
          setOutputMode(2);
      }
    } else if (optSet.is("responseHeaders")) {
      if (optSet.isQuery()) return "" + responseHeaders;
      responseHeaders = optSet.getString();
    } else if (optSet.is("responseBody")) {
      if (optSet.isQuery()) return "" + responseBody;
      responseBody = optSet.getString();
    } else if (optSet.is("RequestFile")) {
      if (optSet.isQuery()) return "" + requestFileName;
      requestFileName = optSet.getString();
    } else if (optSet.is("updateOriginalSoapMessage")) {
      if (optSet.isQuery()) return "" + updateOriginalSoapMessage;
      updateOriginalSoapMessage = optSet.getBoolean();
    } else if (optSet.is("responseCode")) {
      if (optSet.isQuery()) return "" + responseCode;
      responseCode = optSet.getInt();
    } else return super.handleProperty(optSet);
    return "";
  }

  @Override
  protected void resetState() {
    super.resetState();
    bufferedData = "";
    bufferedHeaders = "";
  }

  @Override
  public void onHeader(String headerline, String value) {
    super.onHeader(headerline, value);
    if (listener != null) {
        listener.onHeader(headerline, value);
    }
  }

  @Override
  public void onPart(String headerline, String line, String value, String attributes) {
    if(listener != null) {
        listener.onPart(headerline, line, value, attributes);
    }
    super.onPart(headerline, line, value, attributes);
  }

  @Override
  public void onPartData(String strProp, String dirName, String fileName, byte[] bytes) {
    if(listener != null) {
        listener.onPartData(strProp, dirName, fileName, bytes);
    }
    super.onPartData(strProp, dirName, fileName, bytes);
  }

  @Override
  public void onStatus(int code, String str) {
    if(listener != null) {
        listener.onStatus(code, str);
    }
  }

  @Override
  public void onPrompt(String strProp, String[] arrProps, String dirName, boolean[] boolProps) {
    if(listener != null) {
        listener.onPrompt(strProp, arrProps, dirName, boolProps);
    }
  }

  public void setOutputPath(String outputPath) {
      applyOutputPath(outputPath);
  }
}
