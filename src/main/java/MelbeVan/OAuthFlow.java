/*
 * Runs an OAuth 1.0 or 2.0 authorization through an OAuthRequest built from an OAuthConfig, then
 * writes tokens, response codes and returned parameters back into the config and, when a
 * ConnectionProps is given, into its current row. runGrant picks a flow by grant type. The
 * authorization-code flow can call waitForLocalRedirect, which starts a local listener, builds the
 * authorization URL with buildAuthUrl, opens a browser and polls until the redirect delivers a
 * verifier or time runs out. acquireToken then exchanges that verifier for a token. OAuthConfig is
 * the shared state: each step reads its settings and stores results such as the verifier, token,
 * expiry and custom parameters for the next step. When getVerifier is true, results stay in the
 * config instead of being written to props and committed.
 */
package MelbeVan;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Holds only static methods and no fields, so every call works solely on the OAuthConfig and
 * ConnectionProps passed to it.
 */
public class OAuthFlow {

  /**
   * Builds the URL the user must open to authorize. Under 1.0 it first sends a request to the
   * access-token URL and stores the returned token and secret in config. Under 2.0 it sends
   * nothing; it only sets the grant type and, when refresh is enabled, the loopback callback and
   * token URLs. With getVerifier false and props present, the token, secret, returned params and
   * URL go into props as one committed row. With getVerifier true they stay in config only.
   */
  public static String buildAuthUrl(OAuthConfig config,ConnectionProps props, boolean getVerifier) throws ApiException {
    OAuthRequest request;

    // A request bound to the configured client is preferred; otherwise the request is built from
    // props.
    if (config.getClient() != null) {
      request = new OAuthRequest(config.getClient());
    }else{
      request = new OAuthRequest(props);
    }

    boolean error = false;
    // A missing version defaults to 1.0, so both setVersion and the version branches below see 1.0
    // when none is configured.
    String version = ConfigUtil.ifNull(config.getVersion(), "1.0");

    request.setVersion(version);

    // An explicit authorization URL takes priority. Otherwise the callback URL becomes the request
    // URL, and when that callback is the fixed hosted redirect address, the state parameter is
    // validated and rewritten first, which can throw before any request is made.
    if (!ConfigUtil.isEmpty(config.getAuthorizationUrl())) {
      request.setUrl(config.getAuthorizationUrl());
    }else{
      //Check for valid state
      if("https://oauth.vendor.example/oauth/".equals(config.getCallbackUrl())){
        checkCallbackState(config);
      }

      request.setUrl(config.getCallbackUrl());
    }

    request.setConsumerKey(config.getConsumerKey());
    request.setConsumerSecret(config.getConsumerSecret());
    request.setAuthType(config.getAuthType());
    request.setSigningMethod(config.getSigningMethod());
    request.setHashAlgorithm(config.getHashAlgorithm());
    request.setAccessToken(config.getAccessToken());
    request.setScope(config.getScope());
    // Set after the configured access token, so from here on the request holds the request token,
    // or an empty string when none is set.
    request.setAccessToken(!ConfigUtil.isEmpty(config.getRequestToken()) ? config.getRequestToken() : "");

    request.setTimeout(config.getTimeout());
    request.setDirectToken(config.isDirectToken());

    applyNetworkSettings(request,config);

    if (version.equals("1.0")) {
      // Under 1.0 the realm is passed through setScope and replaces the scope set earlier.
      request.setScope(config.getRealm());
      addCustomParams(config, request);

      try {
        // The flag is raised before the network call and cleared only after it returns, so the
        // finally block can tell whether setFormBody threw.
        error = true;
        request.setFormBody(config.getAccessTokenUrl());
        error = false;
        if (!getVerifier && props != null) {
          props.setValue("token", request.getToken());
          props.setValue("token_secret", request.getTokenSecret());
        }

        // Stored in config in every mode, so a later acquireToken can sign with this temporary
        // token and secret.
        config.setToken(request.getToken());
        config.setTokenSecret(request.getTokenSecret());
      } finally {
        // Runs even when the request throws, so a failed call still leaves its response code and
        // message in config.
        config.setResponseCode(request.getResponseCode());
        config.setResponseMessage(request.getResponseMessage());

        if (props != null) {
          Hashtable params = new Hashtable();

          // Token and secret are skipped because they are already stored separately. Names are
          // compared lower-cased but copied in their original case. Example: a returned param
          // "oauth_callback_confirmed" lands in props as "param:oauth_callback_confirmed".
          for (int i = 0; i < request.getParamCount(); i++) {
            String p = request.getParamName(i).toLowerCase();

            if ((!p.equals("oauth_token")) &&
              (!p.equals("oauth_token_secret"))) {
              // In verifier mode the params are collected into a fresh table that then replaces
              // config's custom params, so the next addCustomParams call sends these returned
              // values.
              if (getVerifier){
                params.put("param:" + request.getParamName(i), request.getParamValue(i));
              }else{
                props.setValue("param:" + request.getParamName(i), request.getParamValue(i));
              }
            }
          }

          if (getVerifier)
          {
            config.setCustomParams(params);
          }else if (error)
          {
            // ERROR is written only when the call threw and results go to props; the exception
            // itself still propagates out of finally.
            props.setValue("Status", "ERROR");
          }
        }
      }
    }else if (version.equals("2.0")) {
      // A null grant type is sent as an empty string.
      request.setGrantType(ConfigUtil.ifNull(config.getGrantType(), ""));
      addCustomParams(config, request);

      if (config.isUseRefresh()) {
        // With no refresh token yet, a default loopback URL is chosen. The flag passed is true
        // when an HTTP test file is set or the client has a server URL.
        if(ConfigUtil.isEmpty(config.getRefreshToken())) {
          // __httptestfile takes precedence over __genhttptestfile; with no props, both count as
          // absent.
          String httpTestFile = props == null ? null : ConfigUtil.ifNull(props.get("__httptestfile"), props.get("__genhttptestfile"));
          String connectionURL = "";
          if (config.getClient() != null) {
            connectionURL = config.getClient().getServerUrl();
          }
          config.setLoopbackUrl(LoopbackUrls.defaultLoopbackUrl(!ConfigUtil.isEmpty(httpTestFile) || !ConfigUtil.isEmpty(connectionURL)));
        }
        request.setCallbackUrl(LoopbackUrls.loopbackUrl(config));
        request.setTokenUrl(LoopbackUrls.loopbackRedirect(config));
      }
    }

    // Built after the 1.0 token request, so the token just stored in config is available when the
    // URL is assembled.
    String url = request.buildUrl(config, config.getAuthUrl(), config.getAuthUrlParams());

    // Only a top-level call records the URL and commits the row. The nested call from
    // waitForLocalRedirect passes getVerifier true and commits nothing.
    if (!getVerifier && props != null) {
      props.setValue("url", url);
      props.commitRow();
    }

    return url;
  }

  /**
   * Exchanges what config holds (verifier, refresh token or client credentials) for an access
   * token. In direct-token mode it posts straight to the access-token URL; otherwise it signs a
   * request using flags derived from the auth type. Token and secret go into config, and also into
   * props when getVerifier is false. applyTokenResponse then copies the response code, expiry,
   * refresh token and other returned params, even when the call throws. The row is committed only
   * after success.
   */
  public static void acquireToken(OAuthConfig config,ConnectionProps props,boolean getVerifier) throws ApiException {
    OAuthRequest request;

    if(config.getClient() != null){
      request = new OAuthRequest(config.getClient());
    }else{
      request = new OAuthRequest(props);
    }

    boolean error = false;
    String version = ConfigUtil.ifNull(config.getVersion(), "1.0");

    request.setVersion(version);
    request.setDirectToken(config.isDirectToken());

    request.setUrl(ConfigUtil.ifNull(config.getAuthorizationUrl(), config.getCallbackUrl()));
    request.setConsumerKey(config.getConsumerKey());
    request.setConsumerSecret(config.getConsumerSecret());

    request.setTimeout(config.getTimeout());
    // The configured token-secret parameter is used as the secret for signing.
    request.setSignatureSecret(config.getTokenSecretParam());
    request.setAccessToken(config.getAccessToken());

    request.setAuthType(config.getAuthType());
    request.setSigningMethod(config.getSigningMethod());
    request.setHashAlgorithm(config.getHashAlgorithm());
    request.setCredentialKey(config.getCredentialKey());
    request.setTimeout(config.getTimeout());

    applyNetworkSettings(request,config);

    // Direct-token mode skips all version-specific setup and posts as configured.
    if (!config.isDirectToken()){
      if (version.equals("1.0")){
        // Under 1.0, the token and secret obtained by buildAuthUrl are carried into the signed
        // exchange, with the realm as scope.
        request.setToken(config.getOAuthToken());
        request.setTokenSecret(config.getOAuthSecret());
        request.setScope(config.getRealm());
      }else if (version.equals("2.0")){
        request.setHeaderAuth(config.isSendSecret());
        request.setBodyAuth(config.isBodyAuth());

        // A client signature is generated only when the secret travels in the header or the body.
        if (config.isBodyAuth() || config.isSendSecret()){
          request.setSignature(SignatureGenerator.generate(config));
        }

        // The grant type and refresh token are set only when the secret is not sent in the header.
        if (!config.isSendSecret()){
          request.setGrantType(ConfigUtil.ifNull(config.getGrantType(), ""));

          if (config.isUseRefresh()){
            request.setRefreshToken(config.getRefreshToken());
          }
        }
      }
    }

    // Includes whatever earlier steps stored in config, such as params returned to buildAuthUrl in
    // verifier mode.
    addCustomParams(config, request);

    String post = config.getPostData();
    // Configured post data is sent form-encoded as the request body.
    if (!ConfigUtil.isEmpty(post))
    {
      request.setContent(post);
      request.setContentType("application/x-www-form-urlencoded");
    }

    try {
      // Same pattern as in buildAuthUrl: the flag stays true only if the post or sign call throws,
      // and applyTokenResponse uses it to mark the row as ERROR.
      error = true;

      if (config.isDirectToken()){
        request.setPostBody(config.getAccessTokenUrl());
      }else{
        String authType = config.getAuthType();
        boolean shouldEncryptSecret = false;
        boolean useBasicAuth = false;
        boolean usePostData = true;

        // Each flag is matched against the one auth type string, so at most one case applies.
        // sendAuthViaPostData just leaves useBasicAuth at its default of false, and only
        // notIncludeCredentials is compared ignoring case. Example: "useBasicAuthToGetToken" gives
        // shouldEncryptSecret false, useBasicAuth true and usePostData true.
        if (!ConfigUtil.isEmpty(authType))
        {
          if (authType.equals("shouldEncryptSecret")) {
            shouldEncryptSecret = true;
          }

          if (authType.equals("useBasicAuthToGetToken")) {
            useBasicAuth = true;
          }

          if (authType.equals("sendAuthViaPostData")) {
            useBasicAuth = false;
          }

          if (ConfigUtil.equalsIgnoreCase(authType, "notIncludeCredentials")){
            usePostData = false;
          }
        }

        request.setScope(config.getRequestScope());
        request.setScope(config.getScope());
        // As in buildAuthUrl, the request token, or an empty string, is what the request carries
        // as its access token for signing.
        request.setAccessToken(!ConfigUtil.isEmpty(config.getRequestToken()) ? config.getRequestToken() : "");
        request.setTimeout(config.getTimeout());
        request.setDirectToken(config.isDirectToken());

        // Sends the signed token request to the access-token URL. It passes the verifier, a header
        // value, the three auth flags, nonce and timestamp params and the custom params.
        request.sign(config.getAccessTokenUrl(), config.getVerifier(), config.getHeaderValue(),shouldEncryptSecret, useBasicAuth, usePostData,
          config.getNonceParam(), config.getCustomParams(), config.getTimestampParam());
      }

      error = false;

      config.setToken(request.getToken());
      config.setTokenSecret(request.getTokenSecret());

      if ((!getVerifier) && (props != null))
      {
        props.setValue("token", request.getToken());
        props.setValue("token_secret", request.getTokenSecret());
      }
    }finally{
      // Runs on both success and failure; on failure the exception still propagates after the
      // results are copied.
      applyTokenResponse(config,props,request,getVerifier,error);
    }

    // Reached only when no exception occurred, so a failed exchange never commits its row.
    if ((!getVerifier) && (props != null)) {
      props.commitRow();
    }
  }

  /**
   * Copies the outcome of a token request into config and props. expires_in is parsed to an int,
   * with -1 as toInt's fallback, and refresh_token updates config. Every param except oauth_token,
   * oauth_token_secret and access_token is then copied, including expires_in and refresh_token.
   * Example: params expires_in=3600 and access_token=x set expiresIn to 3600 and copy only
   * expires_in.
   */
  private static void applyTokenResponse(OAuthConfig config,ConnectionProps props,OAuthRequest request,boolean getVerifier,boolean error) throws ApiException
  {
    config.setResponseCode(request.getResponseCode());
    config.setResponseMessage(request.getResponseMessage());

    for (int i = 0; i < request.getParamCount(); i++)
    {
      String p = request.getParamName(i).toLowerCase();
      if (p.equals("expires_in")){
        config.setExpiresIn(ConfigUtil.toInt(request.getParamValue(i), -1));
      }else if (p.equals("refresh_token")){
        config.setRefreshToken(request.getParamValue(i));
      }

      if ((!p.equals("oauth_token")) && (!p.equals("oauth_token_secret")) && (!p.equals("access_token"))){
        if ((!getVerifier) && (props != null)){
          // Null values are stored as empty strings.
          props.setValue("param:" + request.getParamName(i), ConfigUtil.ifNull(request.getParamValue(i), ""));
        }else{
          // Adds to the existing custom params map, so a returned value overwrites a sent param of
          // the same name. The map is dereferenced directly here.
          config.getCustomParams().put(request.getParamName(i), ConfigUtil.ifNull(request.getParamValue(i), ""));
        }
      }
    }

    // Only props rows get an ERROR status; in verifier mode a failure is reported by the exception
    // alone.
    if ((error) && (!getVerifier) && (props != null))
    {
      props.setValue("Status", "ERROR");
    }
  }

  /**
   * Dispatches on grantType. 4 runs the implicit path; 3, or a configured grant type of
   * "password", runs the password path; 1 runs the authorization-code path; any other value runs
   * the credentials exchange. The 4 check comes first, so grantType 4 with grant type "password"
   * still takes the implicit path.
   */
  public static void runGrant(OAuthConfig config,ConnectionProps props, boolean getVerifier,int grantType) throws ApiException {
    if (grantType == 4){
      runImplicitGrant(config,props, getVerifier);
    }else if ((grantType == 3) || (ConfigUtil.equalsIgnoreCase(config.getGrantType(), "password"))){
      runPasswordGrant(config,props, getVerifier);
    }else if (grantType == 1){
      runAuthorizationCodeFlow(config,props, getVerifier);
    }else{
      runCredentialsFlow(config,props, getVerifier);
    }
  }

  /**
   * Copies the SSL certificate, firewall, proxy and record-to-file values from config onto the
   * request's named settings, exactly as config returns them.
   */
  private static void applyNetworkSettings(OAuthRequest request,OAuthConfig config) throws ApiException {
    request.setSetting("SSLCert", config.getSslCert());
    request.setSetting("firewall_server", config.getFirewallServer());
    request.setSetting("firewall_type", config.getFirewallType());
    request.setSetting("firewall_user", config.getFirewallUser());
    request.setSetting("firewall_password", config.getFirewallPassword());
    request.setSetting("firewall_port", config.getFirewallPort());
    request.setSetting("proxy_auto", config.getProxyAuto());
    request.setSetting("proxy_authscheme", config.getProxyAuthScheme());
    request.setSetting("proxy_ssltype", config.getProxySslType());
    request.setSetting("proxy_server", config.getProxyServer());
    request.setSetting("proxy_user", config.getProxyUser());
    request.setSetting("proxy_password", config.getProxyPassword());
    request.setSetting("proxy_port", config.getProxyPort());
    request.setSetting("recordtofile",config.getRecordToFile());
  }

  /**
   * Always throws. The message is the fixed prefix followed by "code: description (more details at
   * uri)", with empty parts left out. Example: code "invalid_grant", description "bad code" and no
   * URI give "...information. invalid_grant: bad code". The inner exception's message is used only
   * when all three parts are empty. The details carry the raw, possibly null, arguments.
   */
  public static void throwOAuthError(Exception inner,HttpConnection connection,String code, String error, String url)throws ApiException
  {
    String msg = "Failed to retrieve OAuth token information.";
    String err = "";
    String errorCode = ConfigUtil.ifNull(code, "");
    String errorDescription = ConfigUtil.ifNull(error, "");
    String errorUri = ConfigUtil.ifNull(url, "");

    if (!errorCode.equals("")){
      err += errorCode;
    }
    if (!errorDescription.equals("")){
      // The separator appears only when a code precedes the description; a description alone has
      // no prefix.
      if (!errorCode.equals(""))err += ": ";
      err += errorDescription;
    }
    if (!errorUri.equals("")){
      err += " (more details at " + errorUri + ")";
    }

    if (!ConfigUtil.isEmpty(err)){
      msg = msg + " " + err;
    }else if (inner != null){
      msg = msg + " " + ConfigUtil.getMessage(inner);
    }

    throw ExceptionFactory.create( ErrorBuilder.of( msg)
      .code( 196612)
      .withDetail("oauth.error",code)
      .withDetail("oauth.error.description",error)
      .withDetail("oauth.error.uri",url)
      .build());
  }

  /**
   * Normalizes any verifier first, then exchanges credentials directly without opening a browser.
   */
  private static void runCredentialsFlow(OAuthConfig config,ConnectionProps props,boolean getVerifier)throws ApiException
  {
    cleanVerifier(config);
    acquireToken(config,props,getVerifier);
  }

  /**
   * With no verifier, runs the local redirect to obtain one; with a verifier already set, it only
   * normalizes it. A failed redirect throws using the error code, message and URI stored in
   * config. Otherwise it binds the connection, may add a scope, notifies the event listener, and
   * then performs the token exchange.
   */
  private static void runAuthorizationCodeFlow(OAuthConfig config,ConnectionProps props,boolean getVerifier) throws ApiException {
    boolean flowSucceeded = true;
    if (ConfigUtil.isEmpty(config.getVerifier())){
      flowSucceeded = waitForLocalRedirect(config,props);
    }else{
      cleanVerifier(config);
    }

    if (!flowSucceeded){
      throwOAuthError(null,null,config.getErrorCode(), config.getErrorMessage(), config.getErrorUri());
    }else{

      config.bindConnection(props);

      // An explicit scope custom param is never overwritten; scope is copied in only for the
      // saml_1 grant type.
      if (!config.getCustomParams().containsKey("scope")){
        if ((!ConfigUtil.isEmpty(config.getScope())) && (ConfigUtil.equalsIgnoreCase(config.getGrantType(), "saml_1"))){
          config.getCustomParams().put("scope", config.getScope());
        }
      }

      if(config.getEventListener() != null) {
        config.getEventListener().onEvent(config, OAuthEventType.AUTHORIZATION_GRANT);
      }

      // Exchanges unless the version is exactly "2.0" with an implicit or unknown grant type.
      // Example: version null or "1.0" always exchanges; "2.0" with "implicit" stops after the
      // event.
      if ((!"2.0".equals(config.getVersion())) || ((!ConfigUtil.equalsIgnoreCase(config.getGrantType(), "implicit")) &&
        (!ConfigUtil.equalsIgnoreCase(config.getGrantType(), "unknown")))){
        acquireToken(config,props,getVerifier);
      }
    }
  }

  /**
   * Runs the interactive step. It chooses the callback host and port, starts a local listener and
   * builds the authorization URL. Then it either fetches the verifier through the client (when
   * there is a server URL or test file), or launches a browser and polls the listener until it
   * stops waiting or the timeout passes. It returns whether the listener got a result, and throws
   * on timeout. Every exit from the try stops an active listener and clears the connection's
   * listener callback.
   */
  public static boolean waitForLocalRedirect(OAuthConfig config,ConnectionProps props) throws ApiException {
    ensureBrowserAvailable();

    // props is dereferenced directly, and the connection object stored under "Connection" is used
    // to mirror the listener.
    boolean isVendorOAuth = ConfigUtil.toBoolean(props.get("IsCDataOAuth"), false);
    ZendeskConnection conn = (ZendeskConnection)props.getObject("Connection");
    LocalListener listener = new LocalListener(config);

    //Use the OEMOAuthSuccess page if one is set, otherwise build the default page
    if(!ConfigUtil.isEmpty(props.get("OEMOAuthSuccess"))){
      listener.setSuccessPage(ConfigUtil.normalize(props.get("OEMOAuthSuccess")));
    }else {
      listener.setSuccessPage(buildStatusPage(config.getSuccessMessage(), isVendorOAuth, "You may now close this window.", true));
    }

    //Use the OEMOAuthFailure page if one is set, otherwise build the default page
    if(!ConfigUtil.isEmpty(props.get("OEMOAuthFailure"))){
      listener.setFailurePage(ConfigUtil.normalize(props.get("OEMOAuthFailure")));
    }else {
      // The failure page uses the configured failure message as its title and the error icon
      // instead of the success icon.
      String errorDisplayMessage = config.getFailureMessage();
      String errorPageHTMLContents = "Please check your user and connection details and try again.<br>" +
              "If issues persist, please contact support@vendor.example.<br><br>You may now close this window.";
      boolean displaySuccessIcon = false;
      listener.setFailurePage(buildStatusPage(errorDisplayMessage, isVendorOAuth, errorPageHTMLContents,displaySuccessIcon));
    }

    String url;
    boolean hasResult;
    try {
      boolean hasAuthorization = false;
      String callbackUrl = config.getCallbackUrl();
      // With no callback URL, the listener picks its own host and port; it is not started when an
      // HTTP test file is set. The callback then becomes the loopback address on the listener's
      // port.
      if (ConfigUtil.isEmpty(callbackUrl)){
        if ((!listener.isActive()) && (ConfigUtil.isEmpty(props.get("__httptestfile")))){
          listener.start();
          conn.startListener(listener.getHost(), listener.getPort(), listener.getSuccessPage(), listener.getFailurePage());
        }
        callbackUrl = "http://127.0.0.1:" + listener.getPort() + "/";
      }else{
        if (callbackUrl.equals("https://oauth.vendor.example/oauth/")){
          hasAuthorization = true;
          callbackUrl = decodeUrlParam((String)config.getCustomParams().get("state"));
          // the state must hold the actual localhost callback
          boolean valid = (!ConfigUtil.isEmpty(callbackUrl)) && ((callbackUrl.toLowerCase().startsWith("http://localhost")) || (callbackUrl.toLowerCase().startsWith("http://127.0.0.1")));
          if (!valid)
          {
            throw ErrorBuilder.formatError( "Invalid URL. When using oauth.vendor.example, the state parameter must be specified as the actual callback and must be a localhost address.");
          }
        }
        // An https callback switches the listener to TLS.
        if (callbackUrl.startsWith("https://")){
          listener.setScheme(1);
          listener.enableTls();
        }

        int start = callbackUrl.indexOf("://");
        int port = callbackUrl.indexOf(":", start == -1 ? 0 : start + 3);
        int path = callbackUrl.indexOf("/", start == -1 ? 0 : start + 3);
        // The indexes above are computed before this check, but with no "://" they are never used
        // because this throws.
        if (start == -1) {
          throw ErrorBuilder.formatError( "Invalid CallbackURL '{0}'. Protocol scheme must be specified.", new Object[] { callbackUrl });
        }
        String host;
        if (port == -1) {
          if (path == -1) {
            host = callbackUrl.substring(start + 3);
          }
          else
          {
            host = callbackUrl.substring(start + 3, path);
          }
        }else {
          host = callbackUrl.substring(start + 3, port);
        }

        listener.setHost(host);
        if (port != -1) {
          // A port that parses to 0 keeps the listener's own port.
          int portNumber = ConfigUtil.toInt(callbackUrl.substring(port + 1, path == -1 ? callbackUrl.length() : path), 0);
          if (portNumber != 0){
            listener.setPort(portNumber);
          }
          if ((!listener.isActive()) && (ConfigUtil.isEmpty(props.get("__httptestfile")))){
            listener.start();
            conn.startListener(listener.getHost(), listener.getPort(), listener.getSuccessPage(), listener.getFailurePage());
          }
        }else {
          if ((!listener.isActive()) && (ConfigUtil.isEmpty(props.get("__httptestfile")))){
            listener.start();
            conn.startListener(listener.getHost(), listener.getPort(), listener.getSuccessPage(), listener.getFailurePage());
          }
          if (path == -1) {
            callbackUrl = callbackUrl + ":" + listener.getPort() + "/";
          } else {
            String front = callbackUrl.substring(0, path);
            String back = callbackUrl.substring(path);
            callbackUrl = front + ":" + listener.getPort() + back;
          }
        }
      }

      Logger logger = (Logger)props.getObject("logger");
      if (logger != null) {
        logger.log(3, LogCategory.OAUTH, "[OAuth] Listening on: {0}:{1}", new Object[] { listener.getHost(), listener.getPort() + "" });
      }
      if (!hasAuthorization){
        config.setRedirectUrl(callbackUrl);
      }
      // getVerifier is true, so any returned params stay in config and no props row is committed.
      url = buildAuthUrl(config, props,true);

      // With a server URL or an HTTP test file the verifier is fetched without opening a browser
      if ((config.getClient() != null && !ConfigUtil.isEmpty(config.getClient().getServerUrl())) || !ConfigUtil.isEmpty(props.get("__httptestfile"))){
        try {
          OAuthClient oauthClient = config.getClient();
          if (oauthClient == null) {
            // Without a configured client, one is built from the props config and the consumer key
            // and secret read from props.
            oauthClient = new OAuthClient(props.getConfig(), ConfigParser.readConsumerKey(props), ConfigParser.readConsumerSecret(props));
          }
          oauthClient.setLogger(logger);
          config.setVerifier(TokenUrlFactory.create(oauthClient,url, listener.getHost(), listener.getPort()));
        } finally {
          if (listener.isActive()){
            listener.stop();
            conn.setListenerCallback(null);
          }
        }

        return true;
      }

      // The URL must parse and use http or https before it is handed to a browser; otherwise the
      // listener is stopped and an error is thrown.
      URI parsedUrl;
      try{
        parsedUrl = new URI(url);
      }catch (Exception e){
        if (listener.isActive())
        {
          listener.stop();
          conn.setListenerCallback(null);
        }
        throw ErrorBuilder.formatError( "Invalid URL. URL: {0}", new Object[] { url });
      }

      if ((parsedUrl == null) || ((!ConfigUtil.equalsIgnoreCase(parsedUrl.getScheme(), "http")) && (!ConfigUtil.equalsIgnoreCase(parsedUrl.getScheme(), "https"))))
      {
        if (listener.isActive())
        {
          listener.stop();
          conn.setListenerCallback(null);
        }
        throw ErrorBuilder.formatError( "Invalid URL. URL: {0}", new Object[] { url });
      }
      launchBrowser(config,url, logger);

      // The listener must still be running after the browser launch. With an HTTP test file it was
      // never started, so this throws.
      if (!listener.isActive()){
        throw ErrorBuilder.configError( "The verifier property must be set before calling this method.");
      }

      // The deadline is now plus the configured timeout in seconds. The loop keeps polling until
      // the listener stops waiting or a compare result of 1 marks the deadline as passed.
      Date timeout = ConfigUtil.addSeconds(ConfigUtil.now(), config.getTimeout());
      boolean timedOut = false;
      while ((listener.isWaiting()) && (!timedOut)) {
        listener.poll();
        timedOut = ConfigUtil.compareDates(ConfigUtil.now(), timeout) == 1;
      }
      listener.stop();
      conn.setListenerCallback(null);
      // The result is read before the timeout check, but a timeout throws regardless of it.
      hasResult = listener.hasResult();
      if (timedOut) {
        throw ExceptionFactory.create( ErrorBuilder.of( "Timeout. Please try again.")
          .code( 327681)
          .build());
      }
    }
    finally {
      // Covers exits by exception from inside the try; an already stopped listener is left alone.
      if (listener.isActive()){
        listener.stop();
        conn.setListenerCallback(null);
      }
    }

    String localFile = props.get("__genhttptestfile");
    String localFileDir = props.get("__genhttptestfilestreamdir");
    TestFileRecorder recorder = null;
    // The client's recorder takes precedence; otherwise one is created from __genhttptestfile when
    // that is set.
    if ((config.getClient() != null) && (config.getClient().getRecorder() != null))
    {
      recorder = config.getClient().getRecorder();
    }else if (!ConfigUtil.isEmpty(localFile)) {
      recorder = TestFileRecorder.create(localFile, localFileDir, props.get("__genhttptestfileparams"));
    }

    if (recorder != null){
      TestRecordingUtil.record(recorder,url, config.getVerifier(), listener.getHost(), listener.getPort());
    }

    return hasResult;
  }

  /**
   * Acts only when the callback is the hosted redirect address. It URL-decodes the verifier and
   * keeps the decoded form only if every character is printable ASCII, from space to tilde. For
   * saml_1 and saml_2 grants, a decoded value containing "<" is discarded in favour of the
   * original. Any decoding failure leaves the verifier unchanged. Example: "a%2Bb" becomes "a+b".
   */
  private static void cleanVerifier(final OAuthConfig config) {
    String verify = config.getVerifier();
    if (ConfigUtil.isEmpty(verify)){
      return;
    }

    if ("https://oauth.vendor.example/oauth/".equals(config.getCallbackUrl())) {
      try {
        verify = ConfigUtil.urlDecode(verify);

        boolean isAscii = true;
        for (char c : verify.toCharArray()){
          if ((c < ' ') || (c > '~')){
            isAscii = false;
            break;
          }
        }
        if (isAscii) {
          boolean isXML = (ConfigUtil.equalsIgnoreCase(config.getGrantType(), "saml_1")) || (ConfigUtil.equalsIgnoreCase(config.getGrantType(), "saml_2"));
          if ((isXML) && (verify.contains("<"))){
            verify = config.getVerifier();
          }
          config.setVerifier(verify);
        }
      }catch (Exception ignored){}
    }
  }

  public static void checkCallbackState(OAuthConfig config) throws ApiException {
    boolean allowLocalhost = config.isAllowLocalhost();

    String state = decodeUrlParam((String)config.getCustomParams().get("state"));
    if (ConfigUtil.isEmpty(state)) {
      throw ErrorBuilder.configError( "Invalid URL. When using oauth.vendor.example, the state parameter must be specified as the actual callback and must be a localhost address.");
    }
    if (!allowLocalhost){
      boolean valid = (state.toLowerCase().startsWith("http://localhost")) || (state.toLowerCase().startsWith("http://127.0.0.1"));

      if (!valid) {
        throw ErrorBuilder.formatError( "Invalid URL. When using oauth.vendor.example, the state parameter must be specified as the actual callback and must be a localhost address.");
      }
    }
    if (config.supportsStateParam()) {
      config.getCustomParams().put("state", ConfigUtil.urlEncode(state));
    }else{
      config.setRedirectUrl("https://oauth.vendor.example/oauth/?state=" + ConfigUtil.urlEncode(state));
      config.getCustomParams().remove("state");
    }
  }

  /**
   * Returns the URL-decoded value, or the input unchanged when decoding throws.
   */
  private static String decodeUrlParam(String param) {
    try {
      param = ConfigUtil.urlDecode(param);
    } catch (Exception ignored) {}
    return param;
  }

  /**
   * Uses the configured browser command or the OS default, runs it when non-empty, and then logs
   * the URL formatted with the client's form params.
   */
  private static void launchBrowser(OAuthConfig config, String url,Logger logger) throws ApiException {
    String browserCommand = "";

    if (!ConfigUtil.isEmpty(config.getBrowserCommand())) {
      browserCommand = config.getBrowserCommand();
    }
    else {
      browserCommand = defaultBrowserCommand();
    }

    if (!ConfigUtil.isEmpty(browserCommand)) {
      runBrowserCommand(browserCommand, url, logger);
    }

    ArrayList formParams = new ArrayList();
    if (config.getClient() != null) {
      formParams = config.getClient().getFormParams();
    }

    if (logger != null) {
      KeyValueFormatter urlFormatter = new KeyValueFormatter();
      urlFormatter.setParams(formParams);
      logger.log(3, LogCategory.OAUTH, "[OAuth] Browser URL: {0}", urlFormatter.format(url, "key_value"));
    }
  }

  /**
   * Requires an auth URL or an access-token URL. A browser opens only when an auth URL is set and
   * getVerifier is true; a connection with an HTTPTestFile property instead gets a redirect flag
   * on its client. The exchange always runs in verifier mode, so results go to config, not props.
   */
  private static void runImplicitGrant(OAuthConfig config,ConnectionProps props,boolean getVerifier) throws ApiException {
    if ((ConfigUtil.isEmpty(config.getAuthUrl())) && (ConfigUtil.isEmpty(config.getAccessTokenUrl()))) {
      throw ErrorBuilder.configError( "No authorization URL specified.");
    }

    if ((!ConfigUtil.isEmpty(config.getAuthUrl())) && (getVerifier)) {
      ZendeskConnection conn = (ZendeskConnection)props.getObject("connection");
      if ((conn != null) && (!ConfigUtil.isEmpty(conn.getProperty("HTTPTestFile"))))
      {
        conn.getClient().set("_TO_REDIRECT", "true");
      }else{
        Logger logger = (Logger)props.getObject("logger");
        launchBrowser(config,config.getAuthUrl(), logger);
      }
    }
    acquireToken(config,props,true);
  }

  /**
   * Requires both user and password, otherwise it throws. Only the useBasicAuthToGetToken auth
   * type changes the request. The response code is stored even on failure. On success, config's
   * custom params are replaced by every returned param, including tokens, and the token, secret,
   * expiry and refresh token are set.
   */
  private static void runPasswordGrant(OAuthConfig config,ConnectionProps props,boolean getVerifier) throws ApiException {
    if ((!ConfigUtil.isEmpty(config.getUsername())) && (!ConfigUtil.isEmpty(config.getPassword()))){
      OAuthRequest request;
      if (config.getClient() != null) {
        request = new OAuthRequest(config.getClient());
      }else {
        request = new OAuthRequest(props);
      }
      request.setVersion("2.0");
      request.setCredentialKey(config.getCredentialKey());

      applyNetworkSettings(request,config);
      String authType = config.getAuthType();
      boolean useBasicAuth = false;
      if (!ConfigUtil.isEmpty(authType)) {
        if (authType.equals("useBasicAuthToGetToken")) {
          useBasicAuth = true;
        }
      }

      request.setConsumerKey(config.getConsumerKey());
      request.setConsumerSecret(config.getConsumerSecret());
      try {
        request.requestPasswordToken(config.getAccessTokenUrl(), config.getUsername(), config.getPassword(), config.getScope(), config.getCustomParams(),useBasicAuth);
      } finally {
        config.setResponseCode(request.getResponseCode());
        config.setResponseMessage(request.getResponseMessage());
      }
      Hashtable customParams = new Hashtable();
      for (Object param : request.getParams()) {
        NameValuePair p = (NameValuePair)param;
        customParams.put(p.getName(), p.getValue());
      }
      config.setCustomParams(customParams);
      config.setToken(request.getToken());
      config.setTokenSecret(request.getTokenSecret());
      if (customParams.containsKey("expires_in")){
        config.setExpiresIn(ConfigUtil.toInt((String)customParams.get("expires_in"), -1));
      }
      if (customParams.containsKey("refresh_token")){
        config.setRefreshToken((String)customParams.get("refresh_token"));
      }
    } else {
      throw ExceptionFactory.create( ErrorBuilder.of( "The User and Password are required for the Password grant type.")
        .code( 327683)
        .build());
    }
  }

  /**
   * Any OS name other than Windows or Mac, including Unix, falls through to xdg-open.
   */
  private static String defaultBrowserCommand() {
    String os = ConfigUtil.getOsName();
    if ("Windows".equals(os)){
      return "cmd.exe /C start";
    }else if ("Mac".equals(os))
      return "open";
    else {
      return "xdg-open";
    }
  }

  /**
   * On an os.name containing "win", cmd metacharacters in the URL are caret-escaped because the
   * default command passes it through cmd.exe start. Example: "a&b" becomes "a^&b". The command is
   * split on whitespace and the URL is appended as the last argument. The process is started
   * without waiting for it.
   */
  private static void runBrowserCommand(String command,String url,Logger logger) throws ApiException {
    String os = "win";
    String osName = ConfigUtil.getSystemProperty("os.name", "").toLowerCase();
    try
    {
      String origCommand = command;

      if (osName.indexOf(os) >= 0){
        url = url.replaceAll("([\\^&|<>()%!\"])", "^$1");
      }

      ArrayList<String> cmdArray = new ArrayList<String>();
      StringTokenizer tokens = new StringTokenizer(origCommand);
      while (tokens.hasMoreTokens()) {
        cmdArray.add(tokens.nextToken());
      }
      cmdArray.add(url);

      // The joined string is used only in the error message below.
      command = command + " " + url;
      Runtime.getRuntime().exec(cmdArray.toArray(new String[0]));
      if (logger != null){
        logger.log(3, LogCategory.OAUTH, "[OAuth] Browser Command: {0}", origCommand);
      }
    }catch (Exception e){
      throw ExceptionFactory.createWithCause(e, new ErrorDetails.Builder()
        .message(ConfigUtil.getMessage(e) + " - " + command)
        .code( 196612)
        .build());
    }
  }

  /**
   * Adds each custom param to the request in the table's enumeration order, which Hashtable leaves
   * unspecified; values are cast to String.
   */
  private static void addCustomParams(OAuthConfig config,OAuthRequest request) throws ApiException
  {
    Hashtable params = config.getCustomParams();
    if ((params != null) && (params.size() > 0)) {
      Enumeration keys = params.keys();
      while (keys.hasMoreElements()) {
        String key = (String)keys.nextElement();
        request.addParam(key, (String)params.get(key));
      }
    }
  }

  /**
   * Builds a self-contained HTML status page. status becomes the title and errorMessage the
   * subtitle, both inserted verbatim. The flag chooses the check icon or the error icon, and
   * showCopyright adds a footer with the build year.
   */
  private static String buildStatusPage(String status, boolean showCopyright,String errorMessage,boolean displaySuccessIcon) {
    StringBuffer page = new StringBuffer();
    int year = BuildInfo.getInstance().getYear();

    page.append("<html>\n");
    page.append("<head>\n");
    page.append("  <meta charset='UTF-8'>\n");
    page.append("  <title>OAuth status</title>\n");
    page.append("  <link rel='stylesheet' href='https://fonts.googleapis.com/css2?family=DM+Sans:wght@400;500;600&display=swap'>\n");
    page.append("  <style>\n");
    page.append("    * { box-sizing: border-box; }\n");
    page.append("    html, body { margin: 0; padding: 0; height: 100%; }\n");
    page.append("    body {\n");
    page.append("      background-color: #F7F6F3;\n");
    page.append("      font-family: 'DM Sans', Helvetica, Arial, sans-serif;\n");
    page.append("      display: flex;\n");
    page.append("      flex-direction: column;\n");
    page.append("      min-height: 100vh;\n");
    page.append("    }\n");
    page.append("    .oauth-container {\n");
    page.append("      flex: 1;\n");
    page.append("      display: flex;\n");
    page.append("      align-items: center;\n");
    page.append("      justify-content: center;\n");
    page.append("      padding: 24px;\n");
    page.append("    }\n");
    page.append("    .oauth-card {\n");
    page.append("      background-color: #FFFFFF;\n");
    page.append("      border-radius: 5px;\n");
    page.append("      box-shadow: 0 4px 24px rgba(21, 21, 28, 0.08);\n");
    page.append("      padding: 48px 40px;\n");
    page.append("      max-width: 475px;\n");
    page.append("      width: 100%;\n");
    page.append("      text-align: center;\n");
    page.append("    }\n");
    page.append("    .oauth-wordmark { margin-bottom: 32px; }\n");
    page.append("    .oauth-icon { margin-bottom: 24px; }\n");
    page.append("    .oauth-title {\n");
    page.append("      margin: 0;\n");
    page.append("      font-weight: 600;\n");
    page.append("      font-size: 24.5px;\n");
    page.append("      line-height: 100%;\n");
    page.append("      letter-spacing: 0;\n");
    page.append("      color: #15151C;\n");
    page.append("    }\n");
    page.append("    .oauth-subtitle {\n");
    page.append("      margin: 16px 0 0;\n");
    page.append("      font-weight: 400;\n");
    page.append("      font-size: 14px;\n");
    page.append("      line-height: 150%;\n");
    page.append("      letter-spacing: 0;\n");
    page.append("      color: #6E6E72;\n");
    page.append("    }\n");
    page.append("    .oauth-footer {\n");
    page.append("      border-top: 1px solid #E5E4E1;\n");
    page.append("      padding: 16px 24px;\n");
    page.append("      font-weight: 500;\n");
    page.append("      font-size: 14px;\n");
    page.append("      line-height: 150%;\n");
    page.append("      letter-spacing: 0;\n");
    page.append("      color: #6E6E72;\n");
    page.append("    }\n");
    page.append("  </style>\n");
    page.append("</head>\n");
    page.append("<body>\n");
    page.append("  <div class='oauth-container'>\n");
    page.append("    <div class='oauth-card'>\n");
    page.append("      <div class='oauth-wordmark'>\n");
    page.append("        <svg width=\"147\" height=\"28\" viewBox=\"0 0 147 28\" fill=\"none\" xmlns=\"http://www.w3.org/2000/svg\">\n");
    page.append("          <path d=\"M48.6248 0.0463257C56.3715 0.0463257 62.6463 6.30828 62.6463 14.0228C62.6463 21.7373 56.3642 27.9992 48.6248 27.9992H33.2551V0.0463257H48.6248ZM39.3411 22.7138H48.624C53.2341 22.7138 56.976 18.6221 56.976 14.0236C56.976 9.42506 53.2373 5.31882 48.624 5.31882H39.3411V22.7138Z\" fill=\"#15151C\"/>\n");
    page.append("          <path d=\"M94.987 27.9992H88.4331L86.6862 22.7129H70.9227L69.1986 27.9992H62.6447L72.4247 0.0463257H85.1183L94.987 27.9992ZM72.6623 17.4275H84.9345L80.9387 5.31801H76.5979L72.6623 17.4275Z\" fill=\"#15151C\"/>\n");
    page.append("          <path d=\"M146.455 27.9992H139.901L138.154 22.7129H122.391L120.667 27.9992H114.113L123.893 0.0463257H136.587L146.455 27.9992ZM124.131 17.4275H136.403L132.407 5.31801H128.066L124.13 17.4275H124.131Z\" fill=\"#15151C\"/>\n");
    page.append("          <path d=\"M118.045 5.31791H107.646V27.9529H101.47V5.31791H91.0715V0H118.044V5.31791H118.045Z\" fill=\"#15151C\"/>\n");
    page.append("          <path d=\"M13.6033 5.3188H28.0577V0.0325165H0V28H28.0577V22.7137H13.6033C8.78327 22.7137 4.87779 18.8192 4.87779 14.0163C4.87779 9.21336 8.78409 5.3188 13.6033 5.3188Z\" fill=\"#15151C\"/>\n");
    page.append("        </svg>\n");
    page.append("      </div>\n");
    if (displaySuccessIcon) {
      page.append("      <div class='oauth-icon'>\n");
      page.append("        <svg width=\"88\" height=\"88\" viewBox=\"0 0 88 88\" fill=\"none\" xmlns=\"http://www.w3.org/2000/svg\">\n");
      page.append("          <path d=\"M44 88C19.7656 88 0 68.2344 0 44C0 19.7656 19.7656 0 44 0C68.2344 0 88 19.7656 88 44C88 68.2344 68.2344 88 44 88ZM44 2.75C21.1406 2.75 2.75 21.1406 2.75 44C2.75 66.8594 21.1406 85.25 44 85.25C66.8594 85.25 85.25 66.8594 85.25 44C85.25 21.1406 66.8594 2.75 44 2.75ZM63.7656 28.0156L62.9062 29.2188L39.7031 61.3594L38.6719 62.5625L24.2344 48.125L26.125 46.2344L38.3281 58.4375L60.6719 27.5L61.5312 26.4688L63.7656 28.0156Z\" fill=\"#002660\"/>\n");
      page.append("        </svg>\n");
      page.append("      </div>\n");
    } else {
      page.append("      <div class='oauth-icon'>\n");
      page.append("        <svg width=\"88\" height=\"88\" viewBox=\"0 0 88 88\" fill=\"none\" xmlns=\"http://www.w3.org/2000/svg\">\n");
      page.append("          <path d=\"M44 88C19.7656 88 0 68.2344 0 44C0 19.7656 19.7656 0 44 0C68.2344 0 88 19.7656 88 44C88 68.2344 68.2344 88 44 88ZM44 2.75C21.1406 2.75 2.75 21.1406 2.75 44C2.75 66.8594 21.1406 85.25 44 85.25C66.8594 85.25 85.25 66.8594 85.25 44C85.25 21.1406 66.8594 2.75 44 2.75ZM46.0625 65.3125H41.9375V61.1875H46.0625V65.3125ZM45.375 55H42.625L41.25 22H46.75L45.375 55Z\" fill=\"#002660\"/>\n");
      page.append("        </svg>\n");
      page.append("      </div>\n");
    }
    page.append("      <p class='oauth-title'>" + status + "</p>\n");
    page.append("      <p class='oauth-subtitle'>" + errorMessage + "</p>\n");
    page.append("    </div>\n");
    page.append("  </div>\n");
    if (showCopyright){
      page.append("  <div class='oauth-footer'>&copy; " + year + " Example Vendor Corp. All rights reserved.</div>\n");
    }
    page.append("</body>\n");
    page.append("</html>\n");
    return page.toString();
  }

  /**
   * Throws on Unix when no desktop session is present ({@code XDG_CURRENT_DESKTOP} unset),
   * as no browser can be launched there.
   */
  private static void ensureBrowserAvailable() throws ApiException {
    // Only the exact OS name "Unix" is checked; Windows and Mac never throw here.
    if ("Unix".equals(ConfigUtil.getOsName())){
      if (ConfigUtil.isEmpty(System.getenv("XDG_CURRENT_DESKTOP"))){
        throw ExceptionFactory.create( ErrorBuilder.of( "Unable to launch a browser to complete the OAuth process. " +
            "Please see documentation for using Headless OAuth.")
          .code( 196612)
          .build());
      }
    }
  }
}
