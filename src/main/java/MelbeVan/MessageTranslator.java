package MelbeVan;

/** Translates a message text for a language. */
interface MessageTranslator {
    String translate(String languageId, String message);
}
