package MelbeVan;

/** Archiver engine: its properties and config; a failed config is reported to the sink's error event. */
class EngineCore extends BaseComponent {
    public boolean initializing;

    EngineCore(Object sink, Object owner) {
        super(sink, owner);
    }

    public void setStrictMode(boolean value) {
        set("StrictMode", value);
    }

    public void setInputText(String value) {
        set("InputText", value);
    }

    public void setOutputText(String value) {
        set("OutputText", value);
    }

    public void setPattern(String value) {
        set("Pattern", value);
    }

    /** config; an error goes to onReplace (description, code, index, request, ignore) and is thrown unless ignored. */
    public String process(String request) {
        return config(request, (e, ignore) -> {
            if (!initializing && sink instanceof EngineEventHandler)
                ((EngineEventHandler) sink).onReplace(e.getMessage(), e.getCode(), 0, request, ignore);
        });
    }
}
