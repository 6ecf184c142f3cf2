package MelbeVan;

import java.net.URI;

/** A URL's parts. */
class ParsedUrl {
    private final URI uri;

    ParsedUrl(String url) throws java.net.URISyntaxException {
        uri = new URI(url);
    }

    public String getScheme() {
        return uri.getScheme();
    }
}
