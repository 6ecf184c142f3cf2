package MelbeVan;

/** Receives decoded characters. */
interface CharReceiver {
    void onChars(char[] chars, int start, int count) throws Exception;
}
