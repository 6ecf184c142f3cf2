package MelbeVan;

/** The system context a parse node is built in. */
class ColumnHelper {
}
