package MelbeVan;

public class ParserAdapter implements ParserCallback {
    
    private ScriptWriter writer = null;
    
    private ParserListener listener = null;
    
    public ParserAdapter() {
        this(null);
    }
    
    public ParserAdapter(ParserListener listener) {
        this(listener, null);
    }
    
    public ParserAdapter(ParserListener listener, Object o) {
        this.listener = listener;
        try {
            writer = new ScriptWriter(this, o == null ? this : o);
            writer.initializing = true;
            writer.setVerbose(false);
            writer.setLogFile("");
            writer.setUser("");
            writer.setLogLevel(0);
            writer.setMaxLogSize(0);
            writer.setPassword("");
            writer.setLocation("");
            writer.setProxyServer("");
            writer.setProxyPort(0);
            writer.setTimeout(0x3C);
            writer.setMaxRows(0L);
            writer.setOther("");
            writer.setProxyUser("");
        } catch (SqlException sqlole) {}
        writer.initializing = false;
    }
    
    public void writeRaw(String query) {
        try {
            writer.write(new ConnectionOptions(query));
        } catch (SqlException ex) {
            throw new RuntimeSqlException(ex);
        }
    }
    
    public void writeElement(int field, String name, String encoding, String depth) {
        try {
            writer.write(new ConnectionOptions(field, name, encoding, depth));
        } catch (SqlException ex) {
            throw new RuntimeSqlException(ex);
        }
    }
    
    public String readValue(String expression) {
        try {
            return writer.evaluate(expression);
        } catch (SqlException ex) {
            throw new RuntimeSqlException(ex);
        }
    }
    
    @Override
    public void onMessage(int info, String data) {
        if (listener != null) {
            listener.onMessage(info, data);
        }
    }
    
    @Override
    public void onItem(String target, int item, String data) {
        if (listener != null) {
            listener.onItem(target, item, data);
        }
    }
    
    @Override
    public void onStatus(int item, String data) {
        if (listener != null) {
            listener.onStatus(item, data);
        }
    }
    
    @Override
    public void onProgress(int item) {
        if (listener != null) {
            listener.onProgress(item);
        }
    }
    
    @Override
    public void onWarning(int item, String data) {
        if (listener != null) {
            listener.onWarning(item, data);
        }
    }
    
    @Override
    public void onProperty(String target, String data) {
        if (listener != null) {
            listener.onProperty(target, data);
        }
    }
    
    @Override
    public void onTable(int table, String tableName, String tableAlias) {
        if (listener != null) {
            listener.onTable(table, tableName, tableAlias);
        }
    }
    
    @Override
    public void onPrompt(String name, boolean[] flags) {
        if (listener != null) {
            listener.onPrompt(name, flags);
        }
    }
    
    @Override
    public void onQuery(String queryName, String portalName, String maxRows,
            String noBinaryDataTypes, String noMaxFieldSize, boolean stopAtError) {
        if (listener != null) {
            listener.onQuery(queryName, portalName, maxRows, noBinaryDataTypes,
                    noMaxFieldSize, stopAtError);
        }
    }

    @Override
    public void onResponse(byte[] protocol, String httpStatusCode,
            String httpStatusText, String httpVersion, boolean[] keepalive) {
        if (listener != null) {
            listener.onResponse(protocol, httpStatusCode, httpStatusText, httpVersion,
                    keepalive);
        }
    }

    @Override
    public void onLog(String query) {
        if (listener != null) {
            listener.onLog(query);
        }
    }

    @Override
    public void onComplete(int item) {
        if (listener != null) {
            listener.onComplete(item);
        }
    }

    @Override
    public void onDriverEvent(String driverExe, int item, String driverOpt) {
        if (listener != null) {
            listener.onDriverEvent(driverExe, item, driverOpt);
        }
    }

    @Override
    public void onData(int kind, long ktx, int p, byte[] data) {
        if (listener != null) {
            listener.onData(kind, ktx, p, data);
        }
    }
    
}
