package MelbeVan;

/**
 * Declares no fields or methods of its own.
 */
class ResultCursor {
}
