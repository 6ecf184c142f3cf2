package MelbeVan;

/** The loopback redirect URLs of an OAuth exchange. */
final class LoopbackUrls {
    private LoopbackUrls() {
    }

    /** Where a browser-less exchange (or a test) is redirected to. */
    public static String defaultLoopbackUrl(boolean headless) {
        return headless ? "http://127.0.0.1:33333" : "http://localhost:33333";
    }

    public static String loopbackUrl(OAuthConfig config) {
        return ConfigUtil.ifNull(config.getLoopbackUrl(), config.getCallbackUrl());
    }

    public static String loopbackRedirect(OAuthConfig config) {
        return config.getAccessTokenUrl();
    }
}
