/*
 * Pairs a name with its schema exactly as given; either part may be null, and the class checks and
 * changes neither.
 */
package MelbeVan;

/** A name with its optional schema. */
final class QualifiedName {
    private final String name;
    private final String schema;

    private QualifiedName(String name, String schema) {
        this.name = name;
        this.schema = schema;
    }

    public static QualifiedName of(String name, String schema) {
        return new QualifiedName(name, schema);
    }

    public String getName() {
        return name;
    }

    public String getSchema() {
        return schema;
    }
}
