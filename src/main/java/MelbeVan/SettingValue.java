package MelbeVan;

/** A value kept in a connection's settings. */
interface SettingValue {
}
