/*
 * Writes one column-definition packet per column of a FieldListResult, using the session charset
 * and the column's type mapped to MySQL, then an EOF packet that ends the list.
 */
package MelbeVan;

/** Writes COM_FIELD_LIST's answer: one column definition a column, then EOF. */
class FieldListResponse extends CommandResult {
    private final FieldListResult result;

    FieldListResponse(ClientSession session, FieldListResult result) {
        super(session);
        this.result = result;
    }

    @Override
    public void writeOutput() {
        for (ColumnInfo column : result.columns) {
            byte[] data = PacketEncoder.encodeColumn(session.getCharset(), result.schema, result.table, column.getColumnName(),
                    MySqlTypeMapping.toMySqlType(column.getDataType()), column.getColumnSize(), true);
            session.getOutput().write(data, 0, data.length);
        }
        // The EOF marks the end of the column list for the client.
        new EofResponse(new StatusInfo(0, 2), session).writeOutput();
    }
}
