package MelbeVan;

class ProgressListenerAdapter implements DataEventListener {
    ProgressListener target;

    public ProgressListenerAdapter(ProgressListener pListener) {
        target = pListener;
    }

    @Override
    public void onData(byte[] pData, String pSessionId, long pRow, int pCol) {
        if (target != null) {
            target.onProgress(pRow, pCol);
        }
    }

    @Override
    public void onNames(String[] e, boolean[] f) {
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
