package MelbeVan;

/** Receives the events of a ChannelWrapper. */
public interface ChannelListener extends ChannelEvents {
}
