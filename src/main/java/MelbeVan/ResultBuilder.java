package MelbeVan;

import java.util.List;

/** The answer to a query: affected rows, or columns and rows. */
class ResultBuilder {
    final int affectedRows;
    final List<String> columns;
    final List<Object[]> rows;

    ResultBuilder(int affectedRows, List<String> columns, List<Object[]> rows) {
        this.affectedRows = affectedRows;
        this.columns = columns;
        this.rows = rows;
    }
}
