package MelbeVan;

/** The UseIncrementalAPI setting as given, and whether the incremental API is used. */
class IncrementalApiSettings implements SettingValue {
    public final String setting;
    public final boolean enabled;

    public IncrementalApiSettings(String setting, boolean enabled) {
        this.setting = setting;
        this.enabled = enabled;
    }
}
