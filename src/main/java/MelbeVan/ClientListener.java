/*
 * Gives every callback a no-op default, so an implementer overrides only the events it needs. The
 * first eight mirror the transfer client's events without the on prefix; the rest serve the FTP
 * server engine, and most take a connection id first.
 */
package MelbeVan;

/**
 * Receives the events of a ClientAdapter (transfer client: stateChange … data) and is the sink of
 * the FTP server engine (onCommand … onAuthentication, one connection id first). Each is a no-op
 * unless overridden.
 */
public interface ClientListener {
    default void stateChange(int state) {
    }

    default void error(int code, String description) {
    }

    default void status(int level, String message, String type) {
    }

    default void progress(int direction, long transferred, long total, int percent) {
    }

    /**
     * accept is an array, so an override can write its decision back; the default leaves it as the
     * caller set it.
     */
    default void certificateCheck(byte[] cert, String subject, String issuer, String status, boolean[] accept) {
    }

    default void securityStatus(String message) {
    }

    default void complete(int direction) {
    }

    default void data(int direction, long transferred, int percent, byte[] text) {
    }

    /**
     * reply is an array, so a handler can pass text back by writing into it; the default leaves it
     * untouched.
     */
    default void onCommand(String id, String command, String parameter, String[] reply) {
    }

    /**
     * onLog, onTrace, onPrompt and onHeader carry no connection id.
     */
    default void onLog(String message) {
    }

    default void onStatusCheck(String id, int status, boolean[] flags) {
    }

    /**
     * The int and String arrays of the response and request callbacks can be written into by a
     * handler; the defaults leave them unchanged.
     */
    default void onDetailedResponse(String id, String a, String b, boolean c, int[] d, String[] e) {
    }

    default void onResponse(String id, String a, boolean b, int[] c, String[] d) {
    }

    default void onListResponse(String id, String a, String b, boolean c, String[] d, String[] e, int[] f, String[] g) {
    }

    default void onRequest(String id, String a, boolean b, int[] c, String[] d) {
    }

    default void onTrace(String message) {
    }

    default void onProgress(String id, String a, int b, int c, String d) {
    }

    default void onStatus(String id, int code, String description) {
    }

    default void onAcknowledge(String id, String a, boolean b, int[] c, String[] d) {
    }

    default void onSizedResponse(String id, String a, long b, boolean c, String[] d, int[] e, String[] f) {
    }

    default void onColumnRequest(String id, String a, boolean b, String[] c, int[] d, String[] e) {
    }

    default void onColumnResponse(String id, String a, boolean b, String[] c, int[] d, String[] e) {
    }

    default void onDetailedRequest(String id, String a, String b, boolean c, int[] d, String[] e) {
    }

    default void onEntry(String id, String a, long b, boolean c, boolean d, boolean e, String[] f, int[] g, String[] h) {
    }

    default void onError(String id, int code, String description, String request) {
    }

    default void onWarning(String id, int code, String message) {
    }

    /**
     * Takes the same arguments as certificateCheck plus a connection id.
     */
    default void onCertificate(String id, byte[] cert, String subject, String issuer, String status, boolean[] accept) {
    }

    default void onPrompt(String a, String b, String c, int[] d, String[] e, String[] f, String[] g) {
    }

    default void onHeader(String name, String value) {
    }

    default void onStateChange(String id, String a, int status) {
    }

    default void onTransfer(String id, String a, int status, long position, byte[] data) {
    }

    /**
     * Like the other array parameters, e can carry a value back; the default writes nothing.
     */
    default void onAuthentication(String id, String user, int status, String a, String b, String[] c, String[] d, boolean[] e) {
    }
}
