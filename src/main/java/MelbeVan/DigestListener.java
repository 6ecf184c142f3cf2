package MelbeVan;

/** Receives the hash events of a DigestWrapper. */
public interface DigestListener extends DigestEventHandler {
}
