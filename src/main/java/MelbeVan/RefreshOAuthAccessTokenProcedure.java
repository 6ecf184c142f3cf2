package MelbeVan;

/** EXEC RefreshOAuthAccessToken OAuthRefreshToken = 't': a new token for the refresh token; the outputs of GetOAuthAccessToken. */
class RefreshOAuthAccessTokenProcedure extends GetOAuthAccessTokenProcedure {
    @Override
    protected boolean isRefresh() {
        return true;
    }
}
