package MelbeVan;

/**
 * The base of a connection profile: {@link #configure} receives the connection's settings and
 * the record of request properties to fill; {@link #prepare} checks them once configured.
 */
abstract class AuthenticatorBase {
    enum AuthType {
        NONE, BASIC, OAUTH2
    }

    protected boolean requiresAuth;
    protected String authorizeUrl;
    protected String tokenUrl;
    protected AuthType authType = AuthType.NONE;
    protected ConnectionProps connection;
    protected Configurable settings;
    protected Row props;

    /**
     * Only stores the references; prepare checks them afterwards.
     */
    public void configure(ConnectionProps connectionProps, Configurable config, Row record) throws ApiException {
        this.connection = connectionProps;
        this.settings = config;
        this.props = record;
    }

    public abstract void prepare() throws ApiException;

    protected void addParam(String name) throws ApiException {
        addParamFull(name, false, null, false, null);
    }

    protected void addParam(String name, boolean required, boolean sensitive) throws ApiException {
        addParamFull(name, required, null, sensitive, null);
    }

    /** Copies a setting into the record, or its default when it is not set; a required one must be set. */
    protected void addParamFull(String name, boolean required, String alias, boolean sensitive, String defaultValue) throws ApiException {
        // The required check runs before the default is applied, so a default never satisfies a
        // required setting.
        String value = settings.getProperty(name);
        if (ConfigUtil.isEmpty(value) && required)
            throw DriverExceptionFactory.dataSourceErrorMessage("Connection property '{0}' is required.", name);
        // When the setting is empty and the default is null, the record is left as it was.
        if (ConfigUtil.isEmpty(value))
            value = defaultValue;
        if (value != null)
            props.set(name, value);
    }

    /**
     * The record gets the OAuth provider's URLs; with OAuth also the client's settings and a token: the given
     * OAuthAccessToken, else the one OAuthFlow gets for the OAuthVerifier (a code), the OAuthRefreshToken, or the
     * OAuthGrantType PASSWORD (User and Password) or CLIENT (the client's id and secret).
     */
    public void authorize() throws ApiException {
        // The provider URLs go into the record for every auth type, not only OAuth.
        props.set("OAuthAuthorizationURL", authorizeUrl);
        props.set("OAuthAccessTokenURL", tokenUrl);
        if (authType != AuthType.OAUTH2)
            return;
        for (String name : new String[] {"OAuthClientId", "OAuthClientSecret", "CallbackURL", "Scope", "OAuthAccessToken", "OAuthVerifier",
                "OAuthRefreshToken", "OAuthGrantType", "User", "Password"})
            addParam(name);
        String token = props.get("OAuthAccessToken");
        // The refresh token is used only when there is no verifier and a refresh token is set.
        OAuthConfig config = new OAuthConfig(props, ConfigUtil.isEmpty(props.get("OAuthVerifier")) && !ConfigUtil.isEmpty(props.get("OAuthRefreshToken")));
        // A token is fetched only when none was given and there is a verifier, a refresh token, or
        // a grant kind other than 1.
        if (ConfigUtil.isEmpty(token) && (!ConfigUtil.isEmpty(props.get("OAuthVerifier")) || config.isUseRefresh() || config.getGrantKind() != 1)) {
            if (config.isUseRefresh())
                OAuthFlow.acquireToken(config, connection, true);
            else
                OAuthFlow.runGrant(config, connection, true, config.getGrantKind());
            token = config.getToken();
        }
        // The record gets "token" only when a token is non-empty.
        if (!ConfigUtil.isEmpty(token))
            props.set("token", token);
    }
}
