package MelbeVan;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** Gets a verifier without a browser: requests the authorization URL and reads the code of the redirect it answers. */
final class TokenUrlFactory {
    private TokenUrlFactory() {
    }

    public static String create(OAuthClient client, String url, String host, int port) throws ApiException {
        String location;
        try {
            // The default client never follows redirects, so this response is the redirect itself,
            // and its Location header holds the code.
            HttpResponse<Void> response = java.net.http.HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
                HttpResponse.BodyHandlers.discarding());
            location = response.headers().firstValue("Location").orElse("");
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
        // Without a '?', indexOf gives -1 and the whole location is split; a missing header leaves
        // "" and ends at the throw.
        for (String pair : ConfigUtil.split(location.substring(location.indexOf('?') + 1), "&"))
            if (pair.startsWith("code="))
                return ConfigUtil.urlDecode(pair.substring(5));
        throw DriverExceptionFactory.dataSourceErrorWithCode(196612, "The authorization URL did not redirect to {0}:{1} with a code.", host, port);
    }
}
