package MelbeVan;

/** An EOF packet's content: warnings and status flags. */
class StatusInfo {
    final int warnings;
    final int status;

    StatusInfo(int warnings, int status) {
        this.warnings = warnings;
        this.status = status;
    }
}
