package MelbeVan;

/** The options a write statement gives its table (for LegacyCustomObjects, ObjectName). */
class TableContext {
    final Row options = new Row();
}
