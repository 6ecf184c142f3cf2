package MelbeVan;

/** The connection a ProtocolMessage belongs to; nothing reads it yet. */
class ProtocolSocket {
}
