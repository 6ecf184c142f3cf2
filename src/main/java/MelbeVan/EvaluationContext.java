package MelbeVan;

/** What a function sees of the query being evaluated; the expression evaluator implements it. */
interface EvaluationContext {
    /** The number (from 1) of the result's row whose select list is evaluated, -1 elsewhere. */
    int getRowNumber();
}
