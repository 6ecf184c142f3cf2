package MelbeVan;

/** Kinds of commands that are checked for privileges outside SQL statements. */
enum CommandType {
    COM_FIELD_LIST
}
