package MelbeVan;

/**
 * Wraps a ConnectionImpl and passes its ConfigListener callbacks on to an optional
 * ConnectionListener. Except for the constructor, a SqlException from the connection is rethrown
 * unchecked as RuntimeSqlException.
 */
public class SessionConfigWrapper implements ConfigListener  {
  private ConnectionImpl connection = null;
  private ConnectionListener listener = null;

  public SessionConfigWrapper() {
    this(null);
  }

  public SessionConfigWrapper(ConnectionListener listener) {
    this (listener, null);
  }

  public SessionConfigWrapper(ConnectionListener listener, Object source) {
    this.listener = listener;
    try {
      // With no source given, the wrapper itself is the source.
      connection = new ConnectionImpl(this, source == null ? this : source);
      // The flag stays set only while the defaults are applied. A SqlException from one setter
      // skips the defaults after it, and the flag is still cleared below.
      connection.initializing = true;
      connection.setLoggingEnabled(false);
      connection.setInitialData(new byte[0]);
      connection.setRetryCount(0);
      connection.setFetchSize(2048);
      connection.setAutoCommit(false);
      connection.setMaxRows(0);
      connection.setReadOnly(false);
      connection.setNotificationsEnabled(true);
      connection.setTimeout(0);
      connection.setCursorHoldable(false);
      connection.setLogLevel(0);
      // The value 3 is the one getIdModeName reports as "NONE".
      connection.setIdMode(3);
    } catch (SqlException ex) {}
    connection.initializing = false;
  }

  public Object[] getKeys() {
    // These accessors look columns up by id in the connection's column map. Each entry is cast to
    // ColumnInfo, so an id the map returns null for throws NullPointerException.
    return connection.getColumnMap().keySet().toArray();
  }

  public boolean containsKey(String id) {
    return connection.getColumnMap().containsKey(id);
  }

  public int getColumnCount(Object id) {
    // Returns the column size, not a count of columns.
    return ( (ColumnInfo) connection.getColumnMap().get(id)).getColumnSize();
  }

  public boolean isNullable(Object id) {
    return ( (ColumnInfo) connection.getColumnMap().get(id)).isNullable();
  }

  public boolean isAutoIncrement(Object id) {
    return ( (ColumnInfo) connection.getColumnMap().get(id)).isAutoIncrement();
  }

  public String getColumnLabel(Object id) {
    return ( (ColumnInfo) connection.getColumnMap().get(id)).getColumnName();
  }

  public int getColumnType(Object id) {
    return ( (ColumnInfo) connection.getColumnMap().get(id)).getDataType();
  }

  public int getFetchSize() {
    return connection.getFetchSize();
  }

  public void setFetchSize(int newsize) {
    try {
      connection.setFetchSize(newsize);
    } catch (SqlException ex) {
      throw new RuntimeSqlException(ex);
    }
  }

  public void setAutoCommit(boolean value) {
    try {
      connection.setAutoCommit(value);
    } catch (SqlException ex) {
      throw new RuntimeSqlException(ex);
    }
  }

  public void setReadOnly(boolean value) {
    try {
      connection.setReadOnly(value);
    } catch (SqlException ex) {
      throw new RuntimeSqlException(ex);
    }
  }

  public boolean isClosed() {
    return connection.isClosed();
  }

  public String getCatalog() {
    return connection.getCatalog();
  }

  public void setCatalog(String newcatalog) {
    try {
      connection.setCatalog(newcatalog);
    } catch (SqlException ex) {
      throw new RuntimeSqlException(ex);
    }
  }

  public int getTimeout() {
    return connection.getTimeout();
  }

  public void setTimeout(int timeout) {
    try {
      connection.setTimeout(timeout);
    } catch (SqlException ex) {
      throw new RuntimeSqlException(ex);
    }
  }

  public void setCursorHoldable(boolean value) {
    try {
      connection.setCursorHoldable(value);
    } catch (SqlException ex) {
      throw new RuntimeSqlException(ex);
    }
  }

  public void addEntry(int kind, String name, String value, String text) {
    try {
      connection.addOption(new ConnectionOptions(kind, name, value, text));
    } catch (SqlException ex) {
      throw new RuntimeSqlException(ex);
    }
  }

  public void addBlobEntry(int kind, byte[] data, String value, String text) {
    try {
      // The data is cloned, so later changes to the caller's array do not reach the stored option.
      // Null is passed through.
      connection.addOption(new ConnectionOptions(kind,
                                         (data != null ? data.clone() : null), value,
                                         text));
    } catch (SqlException ex) {
      throw new RuntimeSqlException(ex);
    }
  }

  public int getIdMode() {
    return connection.getIdMode();
  }

  public String getIdModeName() {
    try {
      String name = "NONE";
      int id = getIdMode();
      // Only codes 0 to 3 have names. Any other code throws, and the exception is rethrown
      // unchecked below.
      switch (id) {
        case 0:
          name = "AUTOMATIC";
          break;
        case 1:
          name = "IMPLICIT";
          break;
        case 2:
          name = "EXPLICIT";
          break;
        case 3:
          name = "NONE";
          break;
        default:
          throw new SqlException("The Enum value '" + id + "' is invalid.");
      }
      return name;
    } catch (SqlException ex) {
      throw new RuntimeSqlException(ex);
    }
  }

  public void setIdMode(int idmode) {
    try {
      connection.setIdMode(idmode);
    } catch (SqlException ex) {
      throw new RuntimeSqlException(ex);
    }
  }

  public String lookupName(String request) {
    try {
      return connection.lookupName(request);
    } catch (SqlException ex) {
      throw new RuntimeSqlException(ex);
    }
  }

  public void setName(String name) {
    try {
      connection.setName(name);
    } catch (SqlException ex) {
      throw new RuntimeSqlException(ex);
    }
  }

  public void commit() {
    try {
      connection.commit();
    } catch (SqlException ex) {
      throw new RuntimeSqlException(ex);
    }
  }

  public void writeBytes(String connectionId, byte[] data, int offset, int length) {
    try {
      connection.writeBytes(connectionId, data, offset, length);
    } catch (SqlException ex) {
      throw new RuntimeSqlException(ex);
    }
  }

  public void setPair(String connectionId, String text) {
    try {
      connection.setPair(connectionId, text);
    } catch (SqlException ex) {
      throw new RuntimeSqlException(ex);
    }
  }

  public void open() {
    try {
      connection.open();
    } catch (SqlException ex) {
      throw new RuntimeSqlException(ex);
    }
  }

  public void close() {
    try {
      connection.close();
    } catch (SqlException ex) {
      throw new RuntimeSqlException(ex);
    }
  }

  // ConfigListener callbacks: each is passed on to the ConnectionListener
  // given to the constructor, if there is one.

  @Override
  public void optionChanged(String connectionId, int code,
                                  String description) {
    if (listener != null) {
      listener.optionChanged(connectionId, code, description);
    }
  }

  @Override
  public void flagsChanged(String address, int port,
                                  boolean[] accept) {
    if (listener != null) {
      listener.flagsChanged(address, port, accept);
    }
  }

  @Override
  public void dataChanged(String connectionId, byte[] text,
                                  boolean eol) {
    if (listener != null) {
      listener.dataChanged(connectionId, text, eol);
    }
  }

  @Override
  public void optionAdded(String connectionId,
                                  int code,
                                  String description) {
    if (listener != null) {
      listener.optionAdded(connectionId, code, description);
    }
  }

  @Override
  public void optionRemoved(String connectionId, int code,
                                  String description) {
    if (listener != null) {
      listener.optionRemoved(connectionId, code, description);
    }
  }

  @Override
  public void changed(String option) {
    if (listener != null) {
      listener.changed(option);
    }
  }

  @Override
  public void tableChanged(String connectionId, byte[] cert,
                                  String subject,
                                  String issuer,
                                  String status,
                                  boolean[] accept) {
    if (listener != null) {
      listener.tableChanged(connectionId, cert, subject, issuer, status, accept);
    }
  }

  @Override
  public void fieldsChanged(String connectionId,
                                  String _connObj,
                                  String _tableObj,
                                  int[] p0,
                                  String[] p1,
                                  String[] p2,
                                  String[] p3) {
    if (listener != null) {
      listener.fieldsChanged(connectionId, _connObj, _tableObj, p0, p1, p2, p3);
    }
  }

  @Override
  public void pairChanged(String connectionId, String message) {
    if (listener != null) {
      listener.pairChanged(connectionId, message);
    }
  }

}
