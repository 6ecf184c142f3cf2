package MelbeVan;

/** Stand-in part of the AS4 engine (As4ClientBase): the body of one response. */
public class ResponseData {
    byte[] body = new byte[0];
}
