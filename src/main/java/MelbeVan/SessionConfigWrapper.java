package MelbeVan;

public class SessionConfigWrapper implements ConfigListener  {
  private ConnectionImpl connection = null;
  private ConnectionListener listener = null;

  public SessionConfigWrapper() {
    this((ConnectionListener) null);
  }

  public SessionConfigWrapper(ConnectionListener lst) {
    this (lst, null);
  }

  public SessionConfigWrapper(ConnectionListener lst, Object source) {
    listener = lst;
    try {
      connection = new ConnectionImpl(this, source == null ? this : source);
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
      connection.setIdMode(3);
    } catch (SqlException ex) {}
    connection.initializing = false;
  }

  public Object[] getKeys() {
    return connection.getColumnMap().keySet().toArray();
  }

  public boolean containsKey(String id) {
    return connection.getColumnMap().containsKey(id);
  }

  public int getColumnCount(Object id) {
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

  public void addEntry(int id, String option, String other, String or_val) {
    try {
      connection.addOption(new ConnectionOptions(id, option, other, or_val));
    } catch (SqlException ex) {
      throw new RuntimeSqlException(ex);
    }
  }

  public void addBlobEntry(int id, byte[] option, String other, String or_val) {
    try {
      connection.addOption(new ConnectionOptions(id,
                                         (option != null ? (byte[]) ( (byte[]) option).clone() : null), other,
                                         or_val));
    } catch (SqlException ex) {
      throw new RuntimeSqlException(ex);
    }
  }

  public int getIdMode() {
    return connection.getIdMode();
  }

  public String getIdModeName() {
    try {
      String path = "NONE";
      int id = getIdMode();
      switch (id) {
        case 0:
          path = "AUTOMATIC";
          break;
        case 1:
          path = "IMPLICIT";
          break;
        case 2:
          path = "EXPLICIT";
          break;
        case 3:
          path = "NONE";
          break;
        default:
          throw new SqlException("The Enum value '" + id + "' is invalid.");
      }
      return path;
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

  public String lookupName(String addrBytes) {
    try {
      return connection.lookupName(addrBytes);
    } catch (SqlException ex) {
      throw new RuntimeSqlException(ex);
    }
  }

  public void setName(String _tblName) {
    try {
      connection.setName(_tblName);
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

  public void writeBytes(String message, byte[] messageLayerData, int offset, int length) {
    try {
      connection.writeBytes(message, messageLayerData, offset, length);
    } catch (SqlException ex) {
      throw new RuntimeSqlException(ex);
    }
  }

  public void setPair(String _connObj, String _tableObj) {
    try {
      connection.setPair(_connObj, _tableObj);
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
  public void optionChanged(String connObj, int option,
                                  String new_value) {
    if (listener != null) {
      listener.optionChanged(connObj, option, new_value);
    }
  }

  @Override
  public void flagsChanged(String connObj, int option,
                                  boolean[] new_value) {
    if (listener != null) {
      listener.flagsChanged(connObj, option, new_value);
    }
  }

  @Override
  public void dataChanged(String connObj, byte[] SQL,
                                  boolean clearCache) {
    if (listener != null) {
      listener.dataChanged(connObj, SQL, clearCache);
    }
  }

  @Override
  public void optionAdded(String connObj,
                                  int I,
                                  String _tableObj) {
    if (listener != null) {
      listener.optionAdded(connObj, I, _tableObj);
    }
  }

  @Override
  public void optionRemoved(String connObj, int option,
                                  String new_val) {
    if (listener != null) {
      listener.optionRemoved(connObj, option, new_val);
    }
  }

  @Override
  public void changed(String option) {
    if (listener != null) {
      listener.changed(option);
    }
  }

  @Override
  public void tableChanged(String connObj, byte[] SQL,
                                  String _connObj,
                                  String _tableObj,
                                  String _fldListObj,
                                  boolean[] I) {
    if (listener != null) {
      listener.tableChanged(connObj, SQL, _connObj, _tableObj, _fldListObj, I);
    }
  }

  @Override
  public void fieldsChanged(String connObj,
                                  String _connObj,
                                  String _tableObj,
                                  int[] p0,
                                  String[] p1,
                                  String[] p2,
                                  String[] p3) {
    if (listener != null) {
      listener.fieldsChanged(connObj, _connObj, _tableObj, p0, p1, p2, p3);
    }
  }

  @Override
  public void pairChanged(String connObj, String _connObj) {
    if (listener != null) {
      listener.pairChanged(connObj, _connObj);
    }
  }

}
