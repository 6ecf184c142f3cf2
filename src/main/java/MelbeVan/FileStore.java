package MelbeVan;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Writes downloaded content to a local file. */
final class FileStore {
    private FileStore() {
    }

    public static void write(ConnectionProps props, byte[] data, String path, int mode) throws IOException {
        Files.write(Paths.get(path), data);
    }
}
