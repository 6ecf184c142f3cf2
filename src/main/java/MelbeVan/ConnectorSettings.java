package MelbeVan;

/** A connection's settings as typed values: see {@link ZendeskConnection}. */
interface ConnectorSettings {
    String getProperty(String name);

    /**
     * The raw property, which may be null, goes to ConfigUtil.toBoolean along with defaultValue.
     */
    default boolean getBoolean(String name, boolean defaultValue) {
        return ConfigUtil.toBoolean(getProperty(name), defaultValue);
    }
}
