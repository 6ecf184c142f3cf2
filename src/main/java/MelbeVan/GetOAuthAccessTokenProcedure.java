package MelbeVan;

/**
 * EXEC GetOAuthAccessToken Verifier = 'code' [, CallbackURL = 'u']: exchanges the code of the authorization redirect
 * for a token (with the OAuthGrantType PASSWORD or CLIENT, that grant's). Outputs OAuthAccessToken, OAuthRefreshToken and ExpiresIn.
 */
class GetOAuthAccessTokenProcedure implements StoredProcedure {
    @Override
    public void execute(ConnectionProps props) throws ApiException {
        OAuthConfig config = new OAuthConfig(props.getConfig(), isRefresh());
        if (isRefresh())
            OAuthFlow.acquireToken(config, props, true);
        else
            OAuthFlow.runGrant(config, props, true, config.getGrantKind());
        props.setValue("OAuthAccessToken", config.getToken());
        props.setValue("OAuthRefreshToken", config.getRefreshToken());
        props.setValue("ExpiresIn", String.valueOf(config.getExpiresIn()));
        props.commitRow();
    }

    /** Whether the token comes from the OAuthRefreshToken instead of a code. */
    protected boolean isRefresh() {
        return false;
    }
}
