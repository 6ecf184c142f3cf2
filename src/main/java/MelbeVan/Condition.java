package MelbeVan;

/** A truth-valued expression. */
abstract class Condition extends ColumnExpression {
}
