package MelbeVan;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Opens a local file an operation reads (mode 2: read). */
final class FileLoader {
    private FileLoader() {
    }

    public static InputStream openStream(ConnectionProps props, String path, int mode) throws ApiException {
        try {
            // Any failure, such as a missing file or a bad path, becomes an ApiException naming
            // the path and the reason.
            return Files.newInputStream(Paths.get(path));
        } catch (Exception e) {
            throw DriverExceptionFactory.dataSourceErrorWithCode(393219, "The file {0} could not be opened: {1}", path, ConfigUtil.getMessage(e));
        }
    }
}
