/*
 * Result set that serves rows either from an in-memory Vector of Row objects or from a
 * forward-only RowStream, with column metadata shared by both. Stream mode is derived from the
 * fields: rows is null and a stream is present. getString chooses the source by its row index,
 * where -1 means the stream's current row. Streamed values are formatted by column type, and date
 * and time types use fixed patterns. close() releases the stream and clears the columns, rows and
 * stream fields.
 */
package MelbeVan;

import java.sql.Types;
import java.util.Date;
import java.util.Vector;

class ResultRowSet extends RowSetBase {
    private ColumnInfo[] columns;
    private Vector rows;
    /**
     * A flag kept only for callers: constructors set it to false, and isStreamMode() does not
     * consult it.
     */
    private boolean streamMode;
    private String name;

    private boolean unknownMode = false;
    private RowStream stream;

    public ResultRowSet(String name, ColumnInfo[] fields) {
        this.name = name;
        this.columns = fields;
        this.rows = new Vector();
        streamMode = false;
    }

    public ResultRowSet(String name, ColumnInfo[] fields, Row row) {
        this.name = name;
        this.columns = fields;
        this.rows = new Vector();
        this.rows.add(row);
        streamMode = false;
    }

    public ResultRowSet(String name, ColumnInfo[] fields, Vector rows) {
        this.name = name;
        this.columns = fields;
        // The caller's Vector is kept as is, so later changes to it show through this row set.
        this.rows = rows;
        streamMode = false;
    }

    public ResultRowSet(boolean pUnknownMode, ColumnInfo[] fields, RowStream pStream) {
        this.name = null;
        this.unknownMode = pUnknownMode;
        this.columns = fields;
        // Stream constructors leave rows null, which puts the row set in stream mode whenever the
        // stream is not null.
        this.rows = null;
        this.stream = pStream;
        streamMode = false;
    }

    public ResultRowSet(String pName, ColumnInfo[] fields, RowStream pStream) {
        this.name = pName;
        this.columns = fields;
        this.rows = null;
        this.stream = pStream;
        streamMode = false;
    }

    public RowStream getStream() {
        return stream;
    }

    public void close() {
        if (stream != null) {
            try {
                // Exceptions from closing the stream are ignored, so the fields below are always
                // cleared. After this, column reads such as getColumnCount fail because columns is
                // null.
                stream.close();
            } catch (Exception ex) {
            }
        }
        columns = null;
        rows = null;
        stream = null;
    }

    public boolean isStreamMode() {
        return rows == null && stream != null;
    }

    /**
     * Moves the stream to its next row. In list mode there is nothing to advance, so it returns
     * false.
     */
    public boolean advance() throws Exception {
        if (isStreamMode()) {
            return stream.next();
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public boolean isUnknownMode() {
        return unknownMode;
    }

    public boolean isStreamModeFlag() {
		return streamMode;
	}

	public void setStreamModeFlag(boolean v) {
		streamMode = v;
	}

    public int getColumnCount() {
        return columns.length;
    }

    public int getRowCount() {
        // Streamed rows are not counted, so stream mode reports 0.
        if (rows == null) {
            return 0;
        } else {
            return rows.size();
        }
    }

    public Object getObject(int pIndex) throws Exception {
        return stream.getObject(pIndex);
    }

    public ColumnInfo getColumn(int index) {
        return columns[index];
    }

    // a rowIndex of -1 reads the column from the current row of the stream
    public String getString(int rowIndex, int columnIndex) throws ApiException {
        if (rowIndex == -1) {
            return getStreamString(columnIndex);
        } else {
        return getStringValue(rowIndex, columnIndex, true);
		}
    }

    private String getStreamString(int columnIndex) throws ApiException {
        if (!isStreamMode()) {
            throw new ApiException (3, Messages.format("The stream mode is expected."));
        }
        if (columnIndex < -1 || columnIndex >= this.getColumnCount()) {
            throw new ApiException (3, Messages.format("The index '{0}' is out of range.", columnIndex));
		}
        try {
            String rv = null;
            ColumnInfo c = columns[columnIndex];
            int type = c.getDataType();
            // Types 7, 10, 11 and 12 are read as objects and formatted as date or time values.
            // Every other type is read as VARCHAR text and passed through ValueFormatter.
            switch (type) {
            case 7:
            case 10:
            case 11:
            case 12: {
                return formatValue(type, fetchObject(stream, columnIndex));
            }
            default: {
                rv = fetchString(stream, columnIndex);
                rv = ValueFormatter.format(c.getDataType(), rv);
            }
            }
            return rv;
        } catch (Exception ex) {
            throw new ApiException (3, ConfigUtil.getMessage(ex));
        }
    }

    private String getStringValue(int rowIndex, int colIndex, boolean pStringify) throws ApiException {
        if (rowIndex < 0 || rowIndex >= this.getRowCount()) {
            throw new ApiException (3, Messages.format("The index '{0}' is out of range.", rowIndex));
		}
        if (colIndex < 0 || colIndex >= this.getColumnCount()) {
            throw new ApiException (3, Messages.format("The index '{0}' is out of range.", colIndex));
		}
        // Row values are keyed by the column index as text, so column 2 is read with the key "2".
        Row row = (Row) rows.get(rowIndex);
        ColumnInfo col = columns[colIndex];
        if (row == null || col == null) {
            return null;
        } else {
            try {
                String val = row.getValue(String.valueOf(colIndex));
                return pStringify ? ValueFormatter.format(col.getDataType(), val) : val;
            } catch (ApiException ex) {
                return null;
            }
        }

    }

    private static Object fetchObject(RowStream pStream, int pColumnIndex) throws Exception {
        return pStream.getObject(pColumnIndex);
    }

    private static String fetchString(RowStream pStream, int pColumnIndex) throws Exception {
        return (String) pStream.getValueAs(pColumnIndex, Types.VARCHAR);
    }

    // formats a date/time value by the column type
    private static String formatValue(int type, Object pValue) {
        // Objects that are neither a DateTimeValue nor a Date also give null.
        if (pValue == null) {
            return null;
        }

        DateTimeValue dateValue = null;
        if (pValue instanceof DateTimeValue) {
            dateValue = (DateTimeValue) pValue;
        } else if (pValue instanceof Date) {
            dateValue = new DateTimeValue((Date) pValue);
        } else
        {
            return null;
        }

        String value;
        // Type 10 keeps only the date and type 11 only the time. Any other type, such as 7 or 12,
        // keeps the full date and time.
        switch (type) {
        case 10:
            value = DateFormatting.formatter.format(dateValue, "yyyy-MM-dd");
            break;
        case 11:
            value = DateFormatting.formatter.format(dateValue, "HH:mm:ss");
            break;
        default:
            value = DateFormatting.formatter.format(dateValue, "yyyy-MM-dd HH:mm:ss");
            break;
        }
        return value;
    }
}
