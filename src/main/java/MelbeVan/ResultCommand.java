/*
 * Sends a ResultBuilder to the client in the MySQL text protocol: an OK packet when there is no
 * row set, otherwise a column count, one definition per column, an EOF, one packet per row and a
 * closing EOF.
 */
package MelbeVan;

import java.io.ByteArrayOutputStream;

/** Writes a query's answer: an OK packet with the affected rows, or a text result set. */
class ResultCommand extends CommandResult {
    private final ResultBuilder result;

    ResultCommand(ClientSession session, ResultBuilder result) {
        super(session);
        this.result = result;
    }

    @Override
    public void writeOutput() {
        // A null row set marks a statement without a result set, which is answered with its
        // affected-row count.
        if (result.rows == null) {
            new OkResponse(session, new OkPacket(result.affectedRows, 0, 0, null), false).writeOutput();
            return;
        }
        PacketOutput out = session.getOutput();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The count is written as a length-encoded integer in its own packet.
        PacketEncoder.writeLength(b, result.columns.length);
        out.write(b.toByteArray(), 0, b.size());
        for (ColumnInfo c : result.columns) {
            byte[] def = PacketEncoder.encodeColumn(session.getCharset(), null, c.getTableName(), c.getColumnName(),
                MySqlTypeMapping.toMySqlType(c.getDataType()), c.getColumnSize(), false);
            out.write(def, 0, def.length);
        }
        new EofResponse(new StatusInfo(0, 2), session).writeOutput();
        try {
            for (int r = 0; r < result.rows.getRowCount(); r++) {
                b.reset();
                for (int c = 0; c < result.columns.length; c++) {
                    String value = result.rows.getString(r, c);
                    // 0xFB is the protocol's marker for a NULL column value; other values are
                    // written as length-encoded strings in the session charset.
                    if (value == null)
                        b.write(0xFB);
                    else
                        PacketEncoder.writeString(b, value, session.getCharset());
                }
                out.write(b.toByteArray(), 0, b.size());
            }
        } catch (ApiException e) {
            // Reading a row may fail with ApiException, which is rethrown unchecked as
            // SqlException.
            throw new SqlException(e);
        }
        new EofResponse(new StatusInfo(0, 2), session).writeOutput();
    }
}
