package MelbeVan;

import java.util.List;

/** A rule of the optimizer: it applies to the queries its test accepts. */
abstract class OptimizationRule {
    protected final QueryContext context;
    protected final List<Exception> errors;

    /** The kind names the rule; nothing here needs it. */
    protected OptimizationRule(RuleKind kind, QueryContext context, List<Exception> errors) {
        this.context = context;
        this.errors = errors;
    }

    public abstract void apply(QueryNode node, ScopeStack scope) throws Exception;

    protected abstract boolean accepts(QueryNode node);

    protected boolean isSelect(QueryNode node) {
        return node instanceof SelectNode;
    }
}
