package MelbeVan;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One OAuth 2.0 request to the provider: builds the authorization URL, and posts the token requests
 * (authorization code, refresh token, password, or a given body) as a form, reading the JSON answer's
 * token and parameters. OAuth 1.0 is not supported.
 */
class OAuthRequest {
    private final OAuthClient client;
    /**
     * Only the names read through setting() shape a request: version, url, callback, client_id,
     * client_secret, scope, grant_type, refresh_token, content and contenttype.
     */
    private final Map<String, Object> settings = new LinkedHashMap<>();
    /**
     * Added parameters go into both the authorization URL and every token form. They are put last,
     * so they replace a same-named value in its place.
     */
    private final Map<String, String> extra = new LinkedHashMap<>();
    private final ArrayList<NameValuePair> params = new ArrayList<>();
    private int responseCode;
    private String responseMessage;
    private String token;
    private String tokenSecret;

    OAuthRequest(OAuthClient client) {
        this.client = client;
    }

    OAuthRequest(ConnectionProps props) {
        this(new OAuthClient(props.getConfig(), null));
    }

    private String setting(String name) {
        Object v = settings.get(name);
        return v == null ? null : v.toString();
    }

    public void setVersion(String v) { settings.put("version", v); }
    public void setUrl(String v) { settings.put("url", v); }
    public void setCallbackUrl(String v) { settings.put("callback", v); }
    public void setTokenUrl(String v) { settings.put("tokenurl", v); }
    public void setConsumerKey(String v) { settings.put("client_id", v); }
    public void setConsumerSecret(String v) { settings.put("client_secret", v); }
    public void setAuthType(String v) { settings.put("authtype", v); }
    public void setSigningMethod(String v) { settings.put("signingmethod", v); }
    public void setHashAlgorithm(String v) { settings.put("hashalgorithm", v); }
    public void setAccessToken(String v) { settings.put("accesstoken", v); }
    public void setScope(String v) { settings.put("scope", v); }
    public void setTimeout(int seconds) { settings.put("timeout", seconds); }
    public void setDirectToken(boolean v) { settings.put("directtoken", v); }
    public void setGrantType(String v) { settings.put("grant_type", v); }
    public void setRefreshToken(String v) { settings.put("refresh_token", v); }
    public void setSignatureSecret(String v) { settings.put("signaturesecret", v); }
    public void setCredentialKey(String v) { settings.put("credentialkey", v); }
    public void setToken(String v) { settings.put("oauth_token", v); }
    public void setTokenSecret(String v) { settings.put("oauth_token_secret", v); }
    public void setHeaderAuth(boolean v) { settings.put("headerauth", v); }
    public void setBodyAuth(boolean v) { settings.put("bodyauth", v); }
    public void setSignature(String v) { settings.put("signature", v); }
    public void setContent(String v) { settings.put("content", v); }
    public void setContentType(String v) { settings.put("contenttype", v); }
    /** Network settings (proxy, firewall, SSL): kept, not applied. */
    public void setSetting(String name, String value) { settings.put("setting:" + name, value); }

    public void addParam(String name, String value) {
        extra.put(name, value);
    }

    /** The provider's authorization URL for the client, the redirect URL, the scope and the added parameters. */
    public String buildUrl(OAuthConfig config, String authUrl, String authUrlParams) {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("response_type", "code");
        query.put("client_id", setting("client_id"));
        // The callback is the redirect URI when set; otherwise the url setting is.
        query.put("redirect_uri", ConfigUtil.ifNull(setting("callback"), setting("url")));
        query.put("scope", setting("scope"));
        query.putAll(extra);
        // An authorization URL that already has a query gets "&": "auth?a=1" becomes
        // "auth?a=1&response_type=code&...".
        String url = authUrl + (authUrl.contains("?") ? "&" : "?") + form(query);
        // authUrlParams is appended as it is, not encoded.
        return ConfigUtil.isEmpty(authUrlParams) ? url : url + "&" + authUrlParams;
    }

    /** OAuth 1.0 request token: not supported. */
    public void setFormBody(String url) throws ApiException {
        throw DriverExceptionFactory.dataSourceErrorWithCode(196612, "OAuth 1.0 is not supported.");
    }

    /** The token request of the grant: the code (verifier) or the refresh token, with the client's credentials. */
    public void sign(String url, String verifier, String headerValue, boolean encryptSecret, boolean basicAuth, boolean postData,
            String nonce, Hashtable customParams, String timestamp) throws ApiException {
        // Any version but "2.0", including none set, ends in the OAuth 1.0 error, so
        // setVersion("2.0") must come before sign.
        if (!"2.0".equals(setting("version")))
            setFormBody(url);
        Map<String, String> body = new LinkedHashMap<>();
        body.put("grant_type", ConfigUtil.ifNull(setting("grant_type"), "authorization_code"));
        // The code and redirect_uri go only with a verifier; the redirect_uri here is the url
        // setting.
        if (!ConfigUtil.isEmpty(verifier)) {
            body.put("code", verifier);
            body.put("redirect_uri", setting("url"));
        }
        // A null refresh token or scope is left out of the form.
        body.put("refresh_token", setting("refresh_token"));
        body.put("scope", setting("scope"));
        post(url, body, basicAuth, postData);
    }

    public void requestPasswordToken(String url, String user, String password, String scope, Hashtable customParams, boolean basicAuth)
            throws ApiException {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("grant_type", "password");
        body.put("username", user);
        body.put("password", password);
        body.put("scope", scope);
        post(url, body, basicAuth, true);
    }

    /** Posts the content set on the request as it is. */
    public void setPostBody(String url) throws ApiException {
        // Without a set content type, the content goes as a form.
        send(url, setting("content"), ConfigUtil.ifNull(setting("contenttype"), "application/x-www-form-urlencoded"), null);
    }

    private void post(String url, Map<String, String> body, boolean basicAuth, boolean postData) throws ApiException {
        String authorization = null;
        // With basicAuth the client's credentials go in the header as Base64 of "id:secret".
        // Otherwise postData puts them in the body. With neither, no credentials are sent.
        if (basicAuth)
            authorization = "Basic " + ConfigUtil.base64Encode(setting("client_id") + ":" + setting("client_secret"));
        else if (postData) {
            body.put("client_id", setting("client_id"));
            body.put("client_secret", setting("client_secret"));
        }
        body.putAll(extra);
        send(url, form(body), "application/x-www-form-urlencoded", authorization);
    }

    private void send(String url, String body, String contentType, String authorization) throws ApiException {
        // Each send builds a fresh client sharing only the connection's config row.
        OAuthClient request = new OAuthClient(client.config, null);
        request.setUrl(url);
        request.setContentType(contentType);
        request.setAccept("application/json");
        request.setAuthorization(authorization);
        HttpConnection http = new HttpConnection(request);
        http.setPostData(body);
        try {
            // The answer must be a JSON object; anything else fails the cast and takes the error
            // path like a failed request.
            String text = new String(new ResponseReader().readBytes(http, "POST"), StandardCharsets.UTF_8);
            responseCode = http.getStatusCode();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) JsonParser.parse(text)).entrySet())
                params.add(new NameValuePair(e.getKey().toString(), e.getValue() == null ? null : e.getValue().toString()));
        } catch (Exception e) {
            // The status and message are kept before the error is passed on.
            responseCode = http.getStatusCode();
            responseMessage = ConfigUtil.getMessage(e);
            OAuthFlow.throwOAuthError(e, http, null, null, null);
        }
        // Parameters are never cleared, so a later send adds to those of an earlier one. The last
        // access_token or oauth_token seen becomes the token.
        for (NameValuePair p : params) {
            if (p.getName().equals("access_token") || p.getName().equals("oauth_token"))
                token = p.getValue();
            else if (p.getName().equals("oauth_token_secret"))
                tokenSecret = p.getValue();
        }
    }

    /**
     * Entries keep their order, and null values are left out: {a=1, b=null, c=2} gives "a=1&c=2".
     * Keys and values are URL-encoded.
     */
    private static String form(Map<String, String> values) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet())
            if (e.getValue() != null)
                out.append(out.length() > 0 ? "&" : "").append(ConfigUtil.urlEncode(e.getKey())).append('=').append(ConfigUtil.urlEncode(e.getValue()));
        return out.toString();
    }

    public String getToken() { return token; }
    public String getTokenSecret() { return tokenSecret; }
    public int getResponseCode() { return responseCode; }
    public String getResponseMessage() { return responseMessage; }
    public int getParamCount() { return params.size(); }
    public String getParamName(int i) { return params.get(i).getName(); }
    public String getParamValue(int i) { return params.get(i).getValue(); }
    public ArrayList<NameValuePair> getParams() { return params; }
}
