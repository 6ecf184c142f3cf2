package MelbeVan;

/** The base of the result sets. */
abstract class RowSetBase implements RowSet {
}
