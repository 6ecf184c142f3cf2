package MelbeVan;

/** What a function sees of the query being evaluated; the expression evaluator implements it. */
interface EvaluationContext {
}
