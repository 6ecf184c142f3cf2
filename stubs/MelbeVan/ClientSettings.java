package MelbeVan;

/** Stand-in part of the AS4 engine (As4ClientBase): where one request goes. */
public class ClientSettings {
    final String url;
    final int timeoutSeconds;

    ClientSettings(String url, int timeoutSeconds) {
        this.url = url;
        this.timeoutSeconds = timeoutSeconds;
    }
}
