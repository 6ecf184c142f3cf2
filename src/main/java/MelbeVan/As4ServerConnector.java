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
  protected String handleProperty(PropertyAccess optSet) throws SqlException {
    if (optSet.isProperty("UsePrintWriter")) {
      if (optSet.isGet()) return "" + printWriterEnabled;
      printWriterEnabled = optSet.getBooleanValue();
    } else if (optSet.isProperty("responseToFile")) {
      if (optSet.isGet()) return "" + responseFileName;
      responseFileName = optSet.getStringValue();
    } else if (optSet.isProperty("responseToString")) {
      if (optSet.isGet()) return "" + responseAsString;
      responseAsString = optSet.getBooleanValue();
      if (responseAsString) {
          setOutputMode(2);
      }
    } else if (optSet.isProperty("responseHeaders")) {
      if (optSet.isGet()) return "" + responseHeaders;
      responseHeaders = optSet.getStringValue();
    } else if (optSet.isProperty("responseBody")) {
      if (optSet.isGet()) return "" + responseBody;
      responseBody = optSet.getStringValue();
    } else if (optSet.isProperty("RequestFile")) {
      if (optSet.isGet()) return "" + requestFileName;
      requestFileName = optSet.getStringValue();
    } else if (optSet.isProperty("updateOriginalSoapMessage")) {
      if (optSet.isGet()) return "" + updateOriginalSoapMessage;
      updateOriginalSoapMessage = optSet.getBooleanValue();
    } else if (optSet.isProperty("responseCode")) {
      if (optSet.isGet()) return "" + responseCode;
      responseCode = optSet.getIntValue();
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
