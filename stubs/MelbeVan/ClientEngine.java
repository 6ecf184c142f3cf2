package MelbeVan;

/**
 * Stand-in for the FTP server engine: its properties and config, without listening. A config
 * error goes to the sink's onError (no connection id, code, description, request) before it is thrown.
 */
class ClientEngine extends BaseComponent {
    public boolean configuring;

    ClientEngine(Object sink, Object owner) {
        super(sink, owner);
    }

    @Override
    public String config(String request) throws SqlException {
        try {
            return super.config(request);
        } catch (SqlException e) {
            if (!configuring && sink instanceof ClientListener)
                ((ClientListener) sink).onError("", e.getCode(), e.getMessage(), request);
            throw e;
        }
    }

    public void setEnabled(boolean value) {
        set("Enabled", value);
    }

    public void setMode(int value) {
        set("Mode", value);
    }

    public void setPort(int value) {
        set("Port", value);
    }

    public void setPassive(boolean value) {
        set("Passive", value);
    }

    public void setTransferType(int value) {
        set("TransferType", value);
    }
}
