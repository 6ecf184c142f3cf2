package MelbeVan;

/** Language ids for message translation. */
final class LanguageIds {
    public static final String NATIVE = "native";

    private LanguageIds() {
    }
}
