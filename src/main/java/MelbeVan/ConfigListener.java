/*
 * Callback interface in which every method has an empty default, so an implementer overrides only
 * the events it needs. Since each method returns void, the boolean[] parameters of flagsChanged
 * and tableChanged are the only way a listener can hand a value back to the caller.
 */
package MelbeVan;

/** Events of the TCP server engine, each keyed by connection id. */
public interface ConfigListener {
    default void optionChanged(String id, int code, String description) {
    }

    default void flagsChanged(String address, int port, boolean[] accept) {
    }

    default void dataChanged(String id, byte[] text, boolean eol) {
    }

    default void optionAdded(String id, int code, String description) {
    }

    default void optionRemoved(String id, int code, String description) {
    }

    default void changed(String id) {
    }

    default void tableChanged(String id, byte[] cert, String subject, String issuer, String status, boolean[] accept) {
    }

    default void fieldsChanged(String id, String a, String b, int[] c, String[] d, String[] e, String[] f) {
    }

    default void pairChanged(String id, String message) {
    }
}
