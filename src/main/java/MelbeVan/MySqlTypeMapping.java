package MelbeVan;

/** MySQL's type names. */
class MySqlTypeMapping implements TypeMapping {
}
