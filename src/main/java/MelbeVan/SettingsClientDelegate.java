package MelbeVan;

/** Archiver settings engine: its properties and config; a failed config is reported to the sink's error event. */
class SettingsClientDelegate extends BaseComponent {
    public boolean initializing;

    SettingsClientDelegate(Object sink, Object owner) {
        super(sink, owner);
    }

    public void setEnabled(boolean value) {
        set("Enabled", value);
    }

    public void setAccount(String value) {
        set("Account", value);
    }

    public void setRetries(int value) {
        set("Retries", value);
    }

    public void setMode(int value) {
        set("Mode", value);
    }

    public void setKey(String value) {
        set("Key", value);
    }

    public void setValue(String value) {
        set("Value", value);
    }

    public void setScope(String value) {
        set("Scope", value);
    }

    /** config; an error goes to onEntry (description, code, index, request, ignore) and is thrown unless ignored. */
    public String getProperty(String request) {
        return config(request, (e, ignore) -> {
            if (!initializing && sink instanceof SettingsCallbacks)
                ((SettingsCallbacks) sink).onEntry(e.getMessage(), e.getCode(), 0, request, ignore);
        });
    }
}
