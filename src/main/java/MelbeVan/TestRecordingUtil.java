package MelbeVan;

/** Writes an authorization step (URL, verifier, listener) to a recorder. */
final class TestRecordingUtil {
    private TestRecordingUtil() {
    }

    public static void record(TestFileRecorder recorder, String url, String verifier, String host, int port) throws ApiException {
        recorder.write(url + "\t" + verifier + "\t" + host + ":" + port);
    }
}
