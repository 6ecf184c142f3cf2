package MelbeVan;

/** Logs an error that the work goes on after. */
final class ErrorLog {
    private ErrorLog() {
    }

    public static void log(Exception e) {
        new Logger().log(0, "error", ConfigUtil.getMessage(e));
    }
}
