/*
 * Appends lines to a file given by name, resolved inside a directory when one is given. Each write
 * opens the file, creating it if needed, appends the line with a newline and closes it again, and
 * I/O failures are rethrown through ExceptionFactory.
 */
package MelbeVan;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/** Records the steps of an OAuth exchange, one line each, to a test file. */
class TestFileRecorder {
    private final Path file;

    private TestFileRecorder(Path file) {
        this.file = file;
    }

    public static TestFileRecorder create(String file, String directory, String params) {
        return new TestFileRecorder(ConfigUtil.isEmpty(directory) ? Paths.get(file) : Paths.get(directory, file));
    }

    void write(String line) throws ApiException {
        try {
            Files.writeString(file, line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (java.io.IOException e) {
            throw ExceptionFactory.wrap(e);
        }
    }
}
