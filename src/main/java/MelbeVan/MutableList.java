package MelbeVan;

import java.util.ArrayList;

/** The list the parse nodes keep their parts in. */
class MutableList<T> extends ArrayList<T> {
}
