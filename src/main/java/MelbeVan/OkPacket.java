package MelbeVan;

/** An OK packet's content: affected rows, last insert id, warnings and the info text. */
class OkPacket {
    final long affectedRows;
    final long lastInsertId;
    final int warnings;
    final String info;

    OkPacket(long affectedRows, long lastInsertId, int warnings, String info) {
        this.affectedRows = affectedRows;
        this.lastInsertId = lastInsertId;
        this.warnings = warnings;
        this.info = info;
    }
}
