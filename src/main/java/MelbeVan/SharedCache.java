package MelbeVan;

import java.util.HashMap;

/** Values the pages of one table scan share. */
class SharedCache extends HashMap<String, Object> {
}
