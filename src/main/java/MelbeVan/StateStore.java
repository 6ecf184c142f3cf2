package MelbeVan;

/** The state a connection keeps between operations (a bulk job's progress), by key. */
class StateStore extends java.util.concurrent.ConcurrentHashMap<String, Object> {
}
