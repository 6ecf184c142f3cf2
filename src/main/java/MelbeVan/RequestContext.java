package MelbeVan;

import java.util.concurrent.ConcurrentHashMap;

/** Values a connection keeps between requests (for example whether the user is an admin). */
class RequestContext extends ConcurrentHashMap<String, Object> {
}
