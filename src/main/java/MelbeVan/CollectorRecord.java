package MelbeVan;

/** A record a collector reads. */
public class CollectorRecord {
}
