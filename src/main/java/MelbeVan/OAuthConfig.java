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
    /**
     * All settings live in this map; a getter of a name never put returns null.
     */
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
        // A refresh drops the verifier, so a refresh grant carries no code. Verifier is taken
        // first, then OAuthVerifier.
        values.put("Verifier", refresh ? null : ConfigUtil.ifNull(settings.get("Verifier"), settings.get("OAuthVerifier")));
        values.put("RefreshToken", settings.get("OAuthRefreshToken"));
        values.put("UseRefresh", refresh);
        // A missing grant type means CODE, and case is ignored. "password" gives "password",
        // "client" gives "client_credentials", and any other value gives "authorization_code".
        String grant = ConfigUtil.ifNull(settings.get("OAuthGrantType"), "CODE").toUpperCase();
        values.put("GrantType", refresh ? "refresh_token" : grant.equals("PASSWORD") ? "password" : grant.equals("CLIENT") ? "client_credentials" : "authorization_code");
        values.put("Username", settings.get("User"));
        values.put("Password", settings.get("Password"));
        // The state parameter is added only when State is set and not empty.
        if (!ConfigUtil.isEmpty(settings.get("State")))
            customParams.put("state", settings.get("State"));
    }

    private String text(String name) {
        Object v = values.get(name);
        return v == null ? null : v.toString();
    }

    private boolean flag(String name) {
        // True only for a stored Boolean.TRUE; an unset flag is false.
        return Boolean.TRUE.equals(values.get(name));
    }

    public String getVersion() { return text("Version"); }
    public OAuthClient getClient() { return client; }
    /** The client of the connection the exchange runs on. */
    public void bindConnection(ConnectionProps props) { client = new OAuthClient(props.getConfig(), null); }
    public String getConsumerKey() { return text("ConsumerKey"); }
    public String getConsumerSecret() { return text("ConsumerSecret"); }
    public String getCallbackUrl() { return text("CallbackUrl"); }
    /** The redirect URL of the authorization request (the callback once a listener has one). */
    public String getAuthorizationUrl() { return text("RedirectUrl"); }
    public void setRedirectUrl(String url) { values.put("RedirectUrl", url); }
    public String getAuthUrl() { return text("AuthUrl"); }
    public String getAuthUrlParams() { return text("AuthUrlParams"); }
    public String getAccessTokenUrl() { return text("AccessTokenUrl"); }
    public String getScope() { return text("Scope"); }
    /**
     * The same Scope value as getScope.
     */
    public String getRequestScope() { return text("Scope"); }
    public String getGrantType() { return text("GrantType"); }
    /** The grant as OAuthFlow.runGrant takes it: 3 the password, 2 the client's credentials, else 1 (the code). */
    public int getGrantKind() { return getGrantType().equals("password") ? 3 : getGrantType().equals("client_credentials") ? 2 : 1; }
    public boolean isUseRefresh() { return flag("UseRefresh"); }
    public String getRefreshToken() { return text("RefreshToken"); }
    public void setRefreshToken(String token) { values.put("RefreshToken", token); }
    public String getVerifier() { return text("Verifier"); }
    public void setVerifier(String verifier) { values.put("Verifier", verifier); }
    public Hashtable getCustomParams() { return customParams; }
    public void setCustomParams(Hashtable params) { customParams = params; }
    public String getToken() { return text("Token"); }
    public void setToken(String token) { values.put("Token", token); }
    public void setTokenSecret(String secret) { values.put("TokenSecret", secret); }
    /**
     * -1 until setExpiresIn stores a value. Only setExpiresIn puts this key, so the cast always
     * meets an Integer.
     */
    public int getExpiresIn() { return (Integer) values.getOrDefault("ExpiresIn", -1); }
    public void setExpiresIn(int seconds) { values.put("ExpiresIn", seconds); }
    public void setResponseCode(int code) { values.put("ResponseCode", code); }
    public void setResponseMessage(String message) { values.put("ResponseMessage", message); }
    public void setLoopbackUrl(String url) { values.put("LoopbackUrl", url); }
    public String getLoopbackUrl() { return text("LoopbackUrl"); }
    public int getTimeout() { return 60; }
    // Settings this program leaves unset (OAuth 1.0, proxies, browser and pages).
    public String getAccessToken() { return text("AccessToken"); }
    public String getRequestToken() { return text("RequestToken"); }
    public String getRealm() { return text("Realm"); }
    public String getAuthType() { return text("AuthType"); }
    public String getSigningMethod() { return text("SigningMethod"); }
    public String getHashAlgorithm() { return text("HashAlgorithm"); }
    public String getCredentialKey() { return text("CredentialKey"); }
    public String getTokenSecretParam() { return text("TokenSecretParam"); }
    public String getOAuthToken() { return text("OAuthToken"); }
    public String getOAuthSecret() { return text("OAuthSecret"); }
    public String getPostData() { return text("PostData"); }
    public String getHeaderValue() { return text("HeaderValue"); }
    public String getNonceParam() { return text("NonceParam"); }
    public String getTimestampParam() { return text("TimestampParam"); }
    public String getUsername() { return text("Username"); }
    public String getPassword() { return text("Password"); }
    public String getErrorCode() { return text("ErrorCode"); }
    public String getErrorMessage() { return text("ErrorMessage"); }
    public String getErrorUri() { return text("ErrorUri"); }
    public String getBrowserCommand() { return text("BrowserCommand"); }
    public String getSuccessMessage() { return "Authorization successful"; }
    public String getFailureMessage() { return "Authorization failed"; }
    public boolean isDirectToken() { return false; }
    public boolean isSendSecret() { return false; }
    public boolean isBodyAuth() { return false; }
    public boolean isAllowLocalhost() { return true; }
    public boolean supportsStateParam() { return true; }
    public OAuthEventListener getEventListener() { return null; }
    public String getSslCert() { return text("SslCert"); }
    public String getFirewallServer() { return text("FirewallServer"); }
    public String getFirewallType() { return text("FirewallType"); }
    public String getFirewallUser() { return text("FirewallUser"); }
    public String getFirewallPassword() { return text("FirewallPassword"); }
    public String getFirewallPort() { return text("FirewallPort"); }
    public String getProxyAuto() { return text("ProxyAuto"); }
    public String getProxyAuthScheme() { return text("ProxyAuthScheme"); }
    public String getProxySslType() { return text("ProxySslType"); }
    public String getProxyServer() { return text("ProxyServer"); }
    public String getProxyUser() { return text("ProxyUser"); }
    public String getProxyPassword() { return text("ProxyPassword"); }
    public String getProxyPort() { return text("ProxyPort"); }
    public String getRecordToFile() { return text("RecordToFile"); }
}
