package MelbeVan;

/** A visitor over parse nodes. */
abstract class QueryVisitor {
}
