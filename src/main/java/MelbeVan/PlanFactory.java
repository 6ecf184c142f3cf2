package MelbeVan;

import java.util.Vector;

final class PlanFactory extends PlanBuilder {
	public RowSet build() throws Exception {
		ColumnInfo[] colDefs = ResultColumns.create(false);
		Vector values = RowCollector.collect(this.connection, this.options, this.query);
		
		return new ResultRowSet(this.connection, colDefs, values);
	}
}
