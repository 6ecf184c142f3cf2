/*
 * Listener counterpart of GisbSenderEvents, with the same parameters under past-tense method
 * names.
 */
package MelbeVan;

/** Receives the events of a GisbSender. */
public interface GisbSenderListener {
    void statusChanged(int code, String description);

    void noticeRaised(int code, String description);

    void errorRaised(int code, String description);

    void headerReceived(String field, String value);

    void dataReceived(String name, byte[] data);

    /**
     * accept is an array so the listener can write its decision back to the caller.
     */
    void certificateReceived(byte[] certificate, String subject, String issuer, String status, boolean[] accept);

    void logged(String message);

    void transferred(int direction, long bytesTransferred, int percentDone, byte[] text);
}
