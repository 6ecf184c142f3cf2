package MelbeVan;

/** The client's signature sent with a token request when the provider asks for one: its secret. */
final class SignatureGenerator {
    private SignatureGenerator() {
    }

    public static String generate(OAuthConfig config) {
        return config.getConsumerSecret();
    }
}
