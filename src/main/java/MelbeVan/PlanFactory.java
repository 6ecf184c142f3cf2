/*
 * Builds a ResultRowSet from a fixed column set and the rows RowCollector gathers.
 */
package MelbeVan;

import java.util.Vector;

final class PlanFactory extends PlanBuilder {
	public RowSet build() throws Exception {
		ColumnInfo[] colDefs = ResultColumns.create(false);
		Vector values = RowCollector.collect(this.name, this.session, this.result);
		
		return new ResultRowSet(this.name, colDefs, values);
	}
}
