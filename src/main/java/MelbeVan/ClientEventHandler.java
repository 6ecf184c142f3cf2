package MelbeVan;

/** Receives the events of a DelegatingListener (FTP server). */
public interface ClientEventHandler extends ClientListener {
}
