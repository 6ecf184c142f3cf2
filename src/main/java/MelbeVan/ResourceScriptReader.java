package MelbeVan;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads a table's column descriptions from a resource: tab-separated text whose first line names
 * the attributes (info:name, info:datatype, other:internalname ...) and each further line is one
 * element; lines starting with '#' are comments, empty cells are left out.
 */
class ResourceScriptReader {
    public ResourceScriptReader(MetadataProvider connection, Row params) {
    }

    public String read(String resourceName) throws IOException {
        try (InputStream in = ResourceScriptReader.class.getResourceAsStream("/" + resourceName)) {
            if (in == null)
                throw new IOException("Resource not found: " + resourceName);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public ArrayList<Row> getElements(String script) {
        ArrayList<Row> elements = new ArrayList<>();
        String[] header = null;
        for (String line : script.split("\r?\n")) {
            if (line.isBlank() || line.startsWith("#"))
                continue;
            String[] cells = line.split("\t", -1);
            if (header == null) {
                header = cells;
                continue;
            }
            Row element = new Row();
            for (int i = 0; i < header.length && i < cells.length; i++)
                if (!cells[i].isEmpty())
                    element.set(header[i], cells[i]);
            elements.add(element);
        }
        return elements;
    }
}
