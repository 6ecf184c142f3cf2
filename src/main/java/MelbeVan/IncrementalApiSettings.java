package MelbeVan;

/** Whether the incremental API is used (the UseIncrementalAPI setting as given is not kept). */
class IncrementalApiSettings implements SettingValue {
    public final boolean enabled;

    public IncrementalApiSettings(String setting, boolean enabled) {
        this.enabled = enabled;
    }
}
