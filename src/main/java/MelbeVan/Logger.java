package MelbeVan;

import java.io.PrintStream;

/** The log: level 0 errors, 1 statements applied, 2 every command, 3 the steps of a query's execution. */
class Logger {
    static int verbosity = 2;
    static PrintStream out = System.err;

    public void log(int level, Object id, String text) {
        if (level <= verbosity)
            out.println("[" + id + "] " + text);
    }

    // A line about a category, {n} filled from the arguments
    public void log(int level, LogCategory category, String text, Object... args) {
        log(level, category, Messages.format(text, args));
    }
}
