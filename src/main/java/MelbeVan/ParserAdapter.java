package MelbeVan;

/**
 * Forwards every callback to the optional listener; with no listener, events are dropped.
 */
public class ParserAdapter implements ParserCallback {
    
    private ScriptWriter writer = null;
    
    private ParserListener listener = null;
    
    public ParserAdapter() {
        this(null);
    }
    
    public ParserAdapter(ParserListener listener) {
        this(listener, null);
    }
    
    /**
     * The writer gets this adapter as its callback target, and also as its owner when none is
     * given.
     */
    public ParserAdapter(ParserListener listener, Object owner) {
        this.listener = listener;
        try {
            writer = new ScriptWriter(this, owner == null ? this : owner);
            // The initializing flag is raised only while the defaults below are applied.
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
        } catch (SqlException ex) {}
        writer.initializing = false;
    }
    
    /**
     * Checked SqlExceptions from the writer come back as RuntimeSqlException, so callers need not
     * declare them.
     */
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
    
    /**
     * Returns the writer's result for the expression; failures surface as RuntimeSqlException.
     */
    public String readValue(String expression) {
        try {
            return writer.evaluate(expression);
        } catch (SqlException ex) {
            throw new RuntimeSqlException(ex);
        }
    }
    
    @Override
    public void onMessage(int code, String description) {
        // Every callback checks for a listener first, so a null listener is allowed throughout.
        if (listener != null) {
            listener.onMessage(code, description);
        }
    }
    
    @Override
    public void onItem(String event, int code, String description) {
        if (listener != null) {
            listener.onItem(event, code, description);
        }
    }
    
    @Override
    public void onStatus(int code, String description) {
        if (listener != null) {
            listener.onStatus(code, description);
        }
    }
    
    @Override
    public void onProgress(int direction) {
        if (listener != null) {
            listener.onProgress(direction);
        }
    }
    
    @Override
    public void onWarning(int code, String description) {
        if (listener != null) {
            listener.onWarning(code, description);
        }
    }
    
    @Override
    public void onProperty(String name, String value) {
        if (listener != null) {
            listener.onProperty(name, value);
        }
    }
    
    @Override
    public void onTable(int level, String message, String type) {
        if (listener != null) {
            listener.onTable(level, message, type);
        }
    }
    
    @Override
    public void onPrompt(String name, boolean[] flags) {
        if (listener != null) {
            listener.onPrompt(name, flags);
        }
    }
    
    @Override
    public void onQuery(String name, String value, String expires,
            String domain, String path, boolean secure) {
        if (listener != null) {
            listener.onQuery(name, value, expires, domain,
                    path, secure);
        }
    }

    @Override
    public void onResponse(byte[] cert, String subject,
            String issuer, String status, boolean[] accept) {
        if (listener != null) {
            listener.onResponse(cert, subject, issuer, status,
                    accept);
        }
    }

    @Override
    public void onLog(String message) {
        if (listener != null) {
            listener.onLog(message);
        }
    }

    @Override
    public void onComplete(int direction) {
        if (listener != null) {
            listener.onComplete(direction);
        }
    }

    @Override
    public void onDriverEvent(String version, int code, String description) {
        if (listener != null) {
            listener.onDriverEvent(version, code, description);
        }
    }

    @Override
    public void onData(int direction, long transferred, int percent, byte[] data) {
        if (listener != null) {
            listener.onData(direction, transferred, percent, data);
        }
    }
    
}
