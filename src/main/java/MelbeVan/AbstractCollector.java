package MelbeVan;

import java.util.Vector;

/** Base of the collecting engines: an entry factory, three entry lists and the collector events. */
public abstract class AbstractCollector<R, O, E> implements CollectorListener {
    protected AbstractCollector(Object owner, Object timeout, int capacity) {
    }

    protected abstract E createEntry();

    protected abstract Vector getEntriesA();

    protected abstract Vector getEntriesB();

    protected abstract Vector getEntriesC();
}
