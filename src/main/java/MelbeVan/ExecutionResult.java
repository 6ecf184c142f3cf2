package MelbeVan;

import java.util.List;

/** What a statement gave: affected rows, or columns and rows. */
class ExecutionResult {
    final long affectedRows;
    final List<String> columns;
    final List<Object[]> rows;

    ExecutionResult(long affectedRows, List<String> columns, List<Object[]> rows) {
        this.affectedRows = affectedRows;
        this.columns = columns;
        this.rows = rows;
    }
}
