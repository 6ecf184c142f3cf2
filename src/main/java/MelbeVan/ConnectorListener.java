package MelbeVan;

/**
 * Events of the AS4 server. The engine fires onHeader, onPart, onPartData and onPrompt;
 * the default methods route those to the events a MessageListener receives.
 */
public interface ConnectorListener {
    void onStatus(int id, String message);

    void onProperty(String name, String value);

    void onMessage(String type, String namespace, String encoding, String xml);

    void onPayload(String type, String name, String value, byte[] data);

    void onFlags(String type, String[] attachmentNames, String context, boolean[] digest);

    /**
     * Header events reach onProperty through this default. An override of onHeader replaces that
     * routing, and so does one of onPart, onPartData or onPrompt.
     */
    default void onHeader(String name, String value) {
        onProperty(name, value);
    }

    default void onPart(String type, String namespace, String encoding, String xml) {
        onMessage(type, namespace, encoding, xml);
    }

    default void onPartData(String type, String name, String value, byte[] data) {
        onPayload(type, name, value, data);
    }

    default void onPrompt(String type, String[] attachmentNames, String context, boolean[] digest) {
        onFlags(type, attachmentNames, context, digest);
    }
}
