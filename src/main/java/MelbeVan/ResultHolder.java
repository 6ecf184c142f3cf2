/*
 * Holds one statement's result parts; every reference starts null except data, which starts as
 * ConfigUtil.EMPTY_BYTES.
 */
package MelbeVan;

class ResultHolder {
	public StatementResult statementResult = null;
	public ResultCursor cursor = null;
	public RowBuffer rowBuffer = null;
	public ColumnSet columns = null;
	public ColumnIndex columnIndex = null;
	public ResultMetadata metadata = null;
	public WarningList warnings = null;
	public byte[] data = ConfigUtil.EMPTY_BYTES;
}
