/*
 * Adapts a ProgressListener to the DataEventListener callbacks. Only the done count and percentage
 * from onData are forwarded; the data bytes, the session id and all other callbacks are ignored.
 */
package MelbeVan;

class ProgressListenerAdapter implements DataEventListener {
    /**
     * May be null, in which case progress is discarded.
     */
    ProgressListener target;

    public ProgressListenerAdapter(ProgressListener pListener) {
        target = pListener;
    }

    @Override
    public void onData(byte[] pData, String pSessionId, long pDone, int pPercent) {
        if (target != null) {
            target.onProgress(pDone, pPercent);
        }
    }

    @Override
    public void onNames(String[] names, boolean[] flags) {
    }

    @Override
    public void onColumns(String aExternalName, int anJdbcType, int anJdbcSubtype, String aProviderName, boolean[] mayBeNull) {
    }

    @Override
    public void onFlags(int columnIndex, boolean[] flags) {
    }

    @Override
    public void onCount(int pCount) {
    }
}
