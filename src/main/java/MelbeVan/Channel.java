package MelbeVan;

/** The owner of PendingCall records; they share its lock. */
class Channel {
    final Object syncLock = new Object();
}
