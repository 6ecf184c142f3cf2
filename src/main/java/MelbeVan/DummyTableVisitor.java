package MelbeVan;

import java.util.List;

/** Gives a query without a table the one-row, no-column table DUAL to run over, so no data source is asked. */
class DummyTableVisitor extends QueryVisitor {
    static final String DUAL = "DUAL";

    DummyTableVisitor(QueryVisitor parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void visit(QueryNode node, QueryContext context, ScopeStack scope) {
        SelectNode select = (SelectNode) node;
        if (select.getTables().isEmpty())
            select.setFrom(QueryBlock.named(DUAL).build());
    }
}
