package MelbeVan;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * The settings and results of one OAuth 2.0 exchange that OAuthFlow runs: the client, the provider's URLs,
 * the grant (a code, a refresh token, the User and Password, or the client's credentials) and the token it gives.
 * Read from a connection's or a procedure's inputs: OAuthClientId, OAuthClientSecret, CallbackURL, Scope, State,
 * Verifier (or OAuthVerifier), OAuthGrantType (CODE, PASSWORD or CLIENT), User, Password, OAuthRefreshToken,
 * OAuthAuthorizationURL and OAuthAccessTokenURL (which the connection's record holds).
 */
class OAuthConfig {
    private final HashMap<String, Object> values = new HashMap<>();
    private Hashtable customParams = new Hashtable();
    private OAuthClient client;

    /** With refresh, the grant is the OAuthRefreshToken; else the OAuthGrantType's (the code, the verifier, by default). */
    OAuthConfig(Row settings, boolean refresh) {
        values.put("Version", "2.0");
        values.put("ConsumerKey", settings.get("OAuthClientId"));
        values.put("ConsumerSecret", settings.get("OAuthClientSecret"));
        values.put("CallbackUrl", settings.get("CallbackURL"));
        values.put("Scope", settings.get("Scope"));
        values.put("AuthUrl", settings.get("OAuthAuthorizationURL"));
        values.put("AccessTokenUrl", settings.get("OAuthAccessTokenURL"));
        values.put("Verifier", refresh ? null : ConfigUtil.ifNull(settings.get("Verifier"), settings.get("OAuthVerifier")));
        values.put("RefreshToken", settings.get("OAuthRefreshToken"));
        values.put("UseRefresh", refresh);
        String grant = ConfigUtil.ifNull(settings.get("OAuthGrantType"), "CODE").toUpperCase();
        values.put("GrantType", refresh ? "refresh_token" : grant.equals("PASSWORD") ? "password" : grant.equals("CLIENT") ? "client_credentials" : "authorization_code");
        values.put("Username", settings.get("User"));
        values.put("Password", settings.get("Password"));
        if (!ConfigUtil.isEmpty(settings.get("State")))
            customParams.put("state", settings.get("State"));
    }

    private String s(String name) {
        Object v = values.get(name);
        return v == null ? null : v.toString();
    }

    private boolean b(String name) {
        return Boolean.TRUE.equals(values.get(name));
    }

    public String getVersion() { return s("Version"); }
    public OAuthClient getClient() { return client; }
    /** The client of the connection the exchange runs on. */
    public void bindConnection(ConnectionProps props) { client = new OAuthClient(props.getConfig(), null); }
    public String getConsumerKey() { return s("ConsumerKey"); }
    public String getConsumerSecret() { return s("ConsumerSecret"); }
    public String getCallbackUrl() { return s("CallbackUrl"); }
    /** The redirect URL of the authorization request (the callback once a listener has one). */
    public String getAuthorizationUrl() { return s("RedirectUrl"); }
    public void setRedirectUrl(String url) { values.put("RedirectUrl", url); }
    public String getAuthUrl() { return s("AuthUrl"); }
    public String getAuthUrlParams() { return s("AuthUrlParams"); }
    public String getAccessTokenUrl() { return s("AccessTokenUrl"); }
    public String getTokenUrl() { return s("AccessTokenUrl"); }
    public String getScope() { return s("Scope"); }
    public String getScopeParam() { return s("Scope"); }
    public String getRequestScope() { return s("Scope"); }
    public String getGrantType() { return s("GrantType"); }
    /** The grant as OAuthFlow.runGrant takes it: 3 the password, 2 the client's credentials, else 1 (the code). */
    public int getGrantKind() { return getGrantType().equals("password") ? 3 : getGrantType().equals("client_credentials") ? 2 : 1; }
    public boolean isUseRefresh() { return b("UseRefresh"); }
    public String getRefreshToken() { return s("RefreshToken"); }
    public void setRefreshToken(String token) { values.put("RefreshToken", token); }
    public String getVerifier() { return s("Verifier"); }
    public void setVerifier(String verifier) { values.put("Verifier", verifier); }
    public Hashtable getCustomParams() { return customParams; }
    public void setCustomParams(Hashtable params) { customParams = params; }
    public String getToken() { return s("Token"); }
    public void setToken(String token) { values.put("Token", token); }
    public void setTokenSecret(String secret) { values.put("TokenSecret", secret); }
    public int getExpiresIn() { return (Integer) values.getOrDefault("ExpiresIn", -1); }
    public void setExpiresIn(int seconds) { values.put("ExpiresIn", seconds); }
    public void setResponseCode(int code) { values.put("ResponseCode", code); }
    public void setResponseMessage(String message) { values.put("ResponseMessage", message); }
    public void setLoopbackUrl(String url) { values.put("LoopbackUrl", url); }
    public String getLoopbackUrl() { return s("LoopbackUrl"); }
    public int getTimeout() { return 60; }
    public int getTimestamp() { return 60; }
    public int getRequestTimeout() { return 60; }
    // Settings this program leaves unset (OAuth 1.0, proxies, browser and pages).
    public String getAccessToken() { return s("AccessToken"); }
    public String getRequestToken() { return s("RequestToken"); }
    public String getRealm() { return s("Realm"); }
    public String getAuthType() { return s("AuthType"); }
    public String getSigningMethod() { return s("SigningMethod"); }
    public String getHashAlgorithm() { return s("HashAlgorithm"); }
    public String getCredentialKey() { return s("CredentialKey"); }
    public String getTokenSecretParam() { return s("TokenSecretParam"); }
    public String getOAuthToken() { return s("OAuthToken"); }
    public String getOAuthSecret() { return s("OAuthSecret"); }
    public String getPostData() { return s("PostData"); }
    public String getHeaderValue() { return s("HeaderValue"); }
    public String getNonceParam() { return s("NonceParam"); }
    public String getTimestampParam() { return s("TimestampParam"); }
    public String getUsername() { return s("Username"); }
    public String getPassword() { return s("Password"); }
    public String getErrorCode() { return s("ErrorCode"); }
    public String getErrorMessage() { return s("ErrorMessage"); }
    public String getErrorUri() { return s("ErrorUri"); }
    public String getBrowserCommand() { return s("BrowserCommand"); }
    public String getSuccessMessage() { return "Authorization successful"; }
    public String getFailureMessage() { return "Authorization failed"; }
    public boolean isDirectToken() { return false; }
    public boolean isDirectTokenRequest() { return false; }
    public boolean isSendSecret() { return false; }
    public boolean isBodyAuth() { return false; }
    public boolean isAllowLocalhost() { return true; }
    public boolean supportsStateParam() { return true; }
    public OAuthEventListener getEventListener() { return null; }
    public String getSslCert() { return s("SslCert"); }
    public String getFirewallServer() { return s("FirewallServer"); }
    public String getFirewallType() { return s("FirewallType"); }
    public String getFirewallUser() { return s("FirewallUser"); }
    public String getFirewallPassword() { return s("FirewallPassword"); }
    public String getFirewallPort() { return s("FirewallPort"); }
    public String getProxyAuto() { return s("ProxyAuto"); }
    public String getProxyAuthScheme() { return s("ProxyAuthScheme"); }
    public String getProxySslType() { return s("ProxySslType"); }
    public String getProxyServer() { return s("ProxyServer"); }
    public String getProxyUser() { return s("ProxyUser"); }
    public String getProxyPassword() { return s("ProxyPassword"); }
    public String getProxyPort() { return s("ProxyPort"); }
    public String getRecordToFile() { return s("RecordToFile"); }
}
