package MelbeVan;

/** EXEC GetOAuthAuthorizationURL [CallbackURL = 'u', Scope = 's', State = 's']: the URL where a user grants the client access (output url). */
class GetOAuthAuthorizationUrlProcedure implements StoredProcedure {
    @Override
    public void execute(ConnectionProps props) throws ApiException {
        OAuthFlow.buildAuthUrl(new OAuthConfig(props.getConfig(), false), props, false);
    }
}
