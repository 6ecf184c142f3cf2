/*
 * Setters and notices that a component host calls to pass defaults, paths, server lists, messages
 * and service registrations to a component. It extends LogSink, so implementers also take on that
 * interface's members.
 */
package MelbeVan;

/** Calls a component host makes on a component. */
public interface ComponentCallbacks extends LogSink {
    void setDefaultProtocol(String protocol);

    void setDefaultProtocolAndPort(String protocolAndPort);

    void setDefaults(String scheme, String port, String path, boolean applet);

    void setInitialDirectory(String directory);

    void setServers(String server, String[] servers);

    void setAbsolutePath(String path);

    void setAbsoluteFilename(String filename);

    void setFilename(String filename);

    void showMessage(String message, String caption);

    void setDefaultContents(String contents, String alternate, String fallback, boolean applet);

    void registerService(String service, String displayName);
}
