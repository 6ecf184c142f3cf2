package MelbeVan;

/** A named request parameter's value. */
class ParameterValue {
    private final String value;

    public ParameterValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
