package MelbeVan;

/** An entry a collector keeps. */
public class CollectorEntry {
}
