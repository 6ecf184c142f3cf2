package MelbeVan;

/** A SQL data type, known by its name. */
class DataType {
    final String name;

    DataType(String name) {
        this.name = name;
    }
}
