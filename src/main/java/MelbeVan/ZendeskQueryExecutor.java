/*
 * Sends an HTTP request to the Zendesk API and parses the JSON response into rows. The execute
 * method reads flags and request settings, builds an OAuthClient, and performRequest sets up an
 * HttpConnection and a JsonRowWriter, then sends. Response bytes arrive through onBlock and are
 * either kept raw or decoded as UTF-8. Decoded text reaches onChars, which feeds the row writer.
 * Errors raised inside callbacks are held in failure and rethrown once send returns. The
 * downloadFile method uses the same authorization and error mapping for file content.
 */
package MelbeVan;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Executes a generic request against the Zendesk API.
 */
public class ZendeskQueryExecutor implements StoredProcedure, HttpEvents, CharReceiver {
  /** The number of rows written. */
  public int rowCount = 0;

  /**
   * Set by onBlock when buffering or decoding fails, because the callback cannot throw.
   * performRequest rethrows it after the connection closes.
   */
  private Exception failure;
  private JsonRowWriter rowWriter;
  private HttpConnection httpConnection;
  /**
   * Created again for each request with this object as receiver, so decoded characters come back
   * through onChars.
   */
  private CharDecoder utf8Writer;
  /**
   * Receives raw response bytes instead of the decoder when article attachments are requested;
   * nothing here parses it into rows.
   */
  protected ByteArrayOutputStream bodyBuffer = new ByteArrayOutputStream();

  private boolean articleAttachments = false;
  private boolean paginationWithUrl = false;
  private boolean getDeleted = false;

  /**
   * Executes the request described by the runtime properties. The response is parsed as JSON
   * into rows.
   *
   * @param props The runtime properties.
   * @throws ApiException Thrown if the request failed.
   */
  @Override
  public void execute(ConnectionProps props) throws ApiException {
	// These flags are stored per call and read later by performRequest and onBlock; each defaults
	// to false.
	this.articleAttachments = ConfigUtil.toBoolean(props.get("isArticleAttachments"), false);
	this.paginationWithUrl = ConfigUtil.toBoolean(props.get("isPaginationWithUrl"), false);
	this.getDeleted = ConfigUtil.toBoolean(props.get("isGetDeleted"), false);
	// No response handler is passed here, so rows go through the row writer's own output.
	this.executeWithContentType(props, props.get("postdata"), props.get("requesttype"), props.get("url"),
			props.get("repeatelementxpath"), null, props.get("contenttype"));
  }

  protected void executeRequest(ConnectionProps props, String data, String requestType, String url, String repeatElementXpath, ResponseHandler responseHandler) throws ApiException {
	  this.executeWithContentType(props, data, requestType, url, repeatElementXpath, responseHandler, null);
  }
  
  protected void executeWithContentType(ConnectionProps props, String data, String requestType, String url, String repeatElementXpath, ResponseHandler responseHandler, String contentType) throws ApiException {
    OAuthClient client = new OAuthClient(props.getConfig(),
    		ConfigParser.getOAuthSettings(props));
    // A null or empty content type, which is what executeRequest always passes, falls back to
    // application/json.
    if (!ConfigUtil.isEmpty(contentType)) {
    	client.setContentType(contentType);
    } else {
    	client.setContentType("application/json");
    }

    client.setUrl(url);
    this.performRequest(props, data, requestType, repeatElementXpath, responseHandler, client);
  }

  protected void performRequest(ConnectionProps props, String data, String requestType, String repeatElementXpath, ResponseHandler responseHandler, OAuthClient client) throws ApiException {
    Hashtable properties = new Hashtable();
    Hashtable aggregations = new Hashtable();
    utf8Writer = new CharDecoder("UTF8", this);

    this.httpConnection = new HttpConnection(client);
    client.setRawResponse(true);
    client.setAccept("application/json");
    // A byte-array body under postdatabytes takes precedence over the string postdata.
    if (props.getObject("postdatabytes") != null) {
    	httpConnection.setPostBytes((byte[]) props.getObject("postdatabytes"));
    } else {
    	httpConnection.setPostData(data);
    }

    // With verbosity below 3, or unset and taken as 0, the client's log output is capped at 10000.
    if (ConfigUtil.toInt(props.get("verbosity"), 0) < 3) {
    	client.setLogLimit(10000);
    }

    // The listener must be registered before send so that header and block events reach this
    // object.
    httpConnection.setListener(this);

    client.setErrorDescriptionXPath("/json/error_description");
    // Authorization is applied before the row writer is built. Missing credentials therefore throw
    // before any request state is set up.
    this.applyAuthorization(props, client);
    rowWriter = new JsonRowWriter(props);
    rowWriter.setFlattenObjects(true);
    rowWriter.setFlattenArrays(false);
    rowWriter.setMode(JsonRowWriter.DEFAULT_MODE);
    rowWriter.setIncludeNulls(false);
    rowWriter.setIncludeRaw(false);
    rowWriter.setPushRowIfMissingSubRepeat(ConfigUtil.toBoolean(props.getConfig().get("setpushrowifmissingsubrepeat"), false));

    if (responseHandler != null) rowWriter.setResponseHandler(responseHandler);

    // Aggregate paths and names are paired by index and lowercased. For example, path i
    // "/json/Total" maps to name i, lowercased.
    for (int i = 0; i < props.count("aggregatexpaths"); i++) {
        aggregations.put(props.getAt("aggregatexpaths", i).toLowerCase(), props.getAt("aggregatenames", i).toLowerCase());
    }
    rowWriter.setAggregates(aggregations);

    //Sub-repeat elements
    ArrayList subRepeatElements = new ArrayList();
    for (int i = 0; i < props.count("subrepeatelement"); i++) {
		subRepeatElements.add(props.getAt("subrepeatelement",i));
    }
    rowWriter.setSubRepeatElements(subRepeatElements);

    // Cursor fields map to rows@next only when pagination is not URL-based.
    // /json/meta/after_cursor is mapped again further down, so it is present in both modes.
    if(!this.paginationWithUrl) {
        properties.put("/json/after_cursor", "rows@next");
        properties.put("/json/meta/after_cursor", "rows@next");
        properties.put("/json/end_of_stream", "@interal_endofstream");
    }

    // When fetching deleted records, next_page drives the rows@next value; otherwise it is only
    // exposed as next_page_full_url.
    if (this.getDeleted) {
    	properties.put("/json/next_page", "rows@next");
    } else {
    	properties.put("/json/next_page", "next_page_full_url");
    }

    properties.put("/json/count", "results_count");
    properties.put("/json/before_cursor", "before_cursor");
    properties.put("/json/links/next", "lco_next_page");
    properties.put("/json/meta/has_more", "has_more");
    properties.put("/json/meta/after_cursor", "rows@next");

    // Several repeat-element paths separated by ';' are split and collapsed before configuring the
    // writer; a single path is passed as is.
    if (ConfigUtil.contains(repeatElementXpath, ";", true)) {
    	rowWriter.configure(properties, ConfigUtil.collapse(ConfigUtil.split(repeatElementXpath, ";")), true);
    } else {
    	rowWriter.configure(properties, repeatElementXpath, true);
    }

    try {
      // handleError always throws, so a send failure never reaches the failure check below. The
      // connection is closed in every case.
      httpConnection.send(requestType);
    } catch (Exception exp) {
      handleError(exp);
    } finally {
      httpConnection.close();
    }

    if (failure != null) throw ExceptionFactory.wrap(failure);

    // The count is read before finish is called on the writer.
    rowCount=rowWriter.getRowCount();
    rowWriter.finish();
  }

  /**
   * Downloads a file and either writes it to the given stream, to a file, or to the FileData
   * output, depending on the arguments passed in.
   *
   * @param props The runtime props for the connection
   * @param fileUrl The URL of the file
   * @param output The optional stream for writing the download content to
   * @param path The optional path to which the file's content should be written
   * @param base64 Selects how the content is encoded in the FileData output
   * @throws ApiException Thrown if a validation or access error occurs
   */
  	protected void downloadFile(ConnectionProps props, String fileUrl, OutputStream output, String path, boolean base64) throws ApiException {
  		OAuthClient client = new OAuthClient(props.getConfig(), ConfigParser.getOAuthSettings(props));
  		client.setUrl(fileUrl);
  		this.applyAuthorization(props, client);
  		client.setRawResponse(true);
  		client.setErrorDescriptionXPath("/json/error_description");
  		// Accept is set to any type because the download is file content, not JSON.
  		client.setAccept("*/*");
  		httpConnection = new HttpConnection(client);

  		try {
  			// With a stream, the body goes straight to it. Otherwise the whole body is read into
  			// memory and then written to a new file, or stored in FileData as base64 or plain
  			// text.
  			if (output != null) {
  				client.setOutputStream(output);
  				httpConnection.send("GET");
  			} else {
  				byte[] data = new ResponseReader().readBytes(httpConnection, "GET");

  				if (path != null && path.length() > 0) {
  					// An existing file at the path is never overwritten; the call fails instead.
  					if (ConfigUtil.fileExists(path)) {
  						throw DriverExceptionFactory.dataSourceError("A file with this name already exists at the location specified.");
  					} else {
  						FileStore.write(props, data, path, 2);
  					}
  				} else if (base64) {
  					props.setValue("FileData", ConfigUtil.encodeBytes(data));
  				} else {
  					props.setValue("FileData", ConfigUtil.fromBytes(data));
  				}
  			}
  		} catch (Exception exp) {
  			handleError(exp);
  		} finally {
  			httpConnection.close();
  		}
  	}
  	
  	/**
  	 * Maps a request failure to an ApiException and always throws. An ApiException is rethrown
  	 * unchanged, and status 404 becomes a not-found data source error. A 401 whose message
  	 * mentions an expired token gets a hint about resetting the connection. Everything else,
  	 * including other 401s, is wrapped.
  	 */
  	private void handleError(Exception e) throws ApiException {
		if (ExceptionFactory.isApiException(e)) {
			throw (ApiException) e;
		} else if (httpConnection.getStatusCode() == 404) {
			throw ExceptionFactory.dataSourceException(DriverExceptionFactory.messageBuilder(ErrorCategory.DATA_SOURCE, 0, "The resource you tried to access was not found", new Object[0]).build(), e);
		} else if (httpConnection.getStatusCode() == 401) {
			if (ConfigUtil.contains(ConfigUtil.getMessage(e), "token provided is expired", true)) {
				throw ExceptionFactory.httpException(new ErrorDetails(ErrorCategory.HTTP, 196613, ConfigUtil.getMessage(e) + " For revoked tokens, reset the connection or delete the file defined at 'OAuthSettingsLocation'."), e);
			}
		}
		throw ExceptionFactory.wrap(e);
	}

  private void applyAuthorization(ConnectionProps props, OAuthClient client) throws ApiException {
	  String user = props.get("user");
	  String apiToken = props.get("APIToken");
	  
	  // The isremoveauthorization setting, compared case-insensitively to "true", wins over any
	  // credentials and sends an empty authorization header.
	  if (ConfigUtil.equalsIgnoreCase(props.getConfig().get("isremoveauthorization"), "true")) {
		  client.setAuthorization("");
	  } else if (!ConfigUtil.isEmpty(user) && !ConfigUtil.isEmpty(apiToken)) {
		  // Basic credentials use the user name with "/token" appended. For example, user "agent"
		  // and token "xyz" encode "agent/token:xyz".
		  client.setAuthorization("Basic " + ConfigUtil.base64Encode(user + "/token" + ":" + apiToken));
	  } else if (!ConfigUtil.isEmpty(props.get("token"))) {
		  client.setAuthorization("Bearer " + props.get("token"));
	  } else {
		  // Reached when there is no user/API token pair and no bearer token.
		  throw DriverExceptionFactory.dataSourceErrorMessage("Connection property '{0}' is required.", "INITIATEOAUTH, OAuthClientId and OAuthClientSecret, or OauthAccessToken or Username/APIToken"); 
	  }

  }

  /**
   * Describes the metadata associated with this procedure.
   *
   * @return The metadata.
   */
  @Override
  public String getName() {
    // Returns an XML description of the procedure, not a bare name, with wildcard input and output
    // entries.
    StringBuffer buf=new StringBuffer();
    buf.append("<rsb:info                     desc='Executes a request against Zendesk.'>");
    buf.append("<input name='*'               desc='Inputs may vary depending on the request being executed.' />");
    buf.append("<output name='*'              desc='Outputs may vary depending on the request being executed.' />");
    buf.append("</rsb:info>");
    return buf.toString();
  }

  /////////// Take no action Events ////////////////////////////////////////////

  @Override
  public void onInfo(int level,String s){}
  @Override
  public void onEvent(String id,int flag,String desc){}
  @Override
  public void onLog(int level,String prog){}
  @Override
  public void onStatus(int status){}
  @Override
  public void onAlert(int level,String message){}
  	  
  @Override
  public void onHeader(String key, String val) {
    // The response content type, matched case-insensitively, is handed to the row writer.
    if(ConfigUtil.equalsIgnoreCase(key, "content-type")) rowWriter.setContentType(val);
  }

  @Override
  public void onDetail(int key,String value,String type){}

  @Override
  public void onFlags(String elm,boolean[] flags){}
  @Override
  public void onRecord(String id,String typ,String nm,String elm,String val,boolean flag){}
  @Override
  public void onData(byte[] blob,String elm,String id,String type,boolean[] flags){}

  //////////////// Content Events ////////////////////////////////////////////

  @Override
  public void onText(String str){}

  @Override
  public void onCount(int count){}
  @Override
  public void onItem(String path,int flags,String descr){}
  @Override
  public void onBlock(int blockType,long offset,int total,byte[] block) {
    // Only block type 1 is handled; other block types are ignored.
    if(blockType==1) {
      try {
          if (this.articleAttachments) {
        	  this.bodyBuffer.write(block, 0, block.length);
          } else {
	          this.utf8Writer.write(block, 0, block.length);
          }          
      } catch (Exception e) {
        // The exception is stored rather than thrown, and later blocks keep being processed until
        // performRequest checks failure.
        failure=e;
      }
    }
  }

  @Override
  public void onChars(char[] str,int start,int count) throws Exception {
    // Decoded characters go straight to the row writer; any exception it throws propagates back
    // through the decoder.
    rowWriter.write(str,start,count);
  }
}
