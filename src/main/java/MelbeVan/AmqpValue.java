package MelbeVan;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * An AMQP 1.0 value, optionally described: null, boolean, uint, ulong, long, string, symbol,
 * list (fields by index) or map (keys and values in turn), and its encoding.
 */
class AmqpValue {
    /**
     * AMQP 1.0 format codes: null, uint, ulong, long, str8-utf8 and sym8.
     */
    private static final int NULL = 0x40, UINT = 0x70, ULONG = 0x80, LONG = 0x81, STRING = 0xA1, SYMBOL = 0xA3;
    private AmqpValue descriptor;
    /**
     * Stays NULL when a scalar is given a null value, so isEmpty holds for it.
     */
    private int typeCode = NULL;
    private Object value;
    private ArrayList<AmqpValue> fields = new ArrayList<>();
    /**
     * Only parseJson sets this to false; clear and copyFrom reset it.
     */
    private boolean valid = true;

    static AmqpValue createDescriptor(long code) {
        // Descriptor codes are ulongs. scalarCode writes them as ulong0, smallulong or ulong,
        // depending on size.
        return scalar(ULONG, code);
    }

    /** A uint (a ulong past its range). */
    static AmqpValue longValue(long value) {
        // Examples: 5 is written 0x52 0x05. 1L << 32 needs more than 32 bits, so it is written as
        // a ulong: 0x80 plus 8 bytes.
        return scalar(UINT, value);
    }

    static AmqpValue booleanValue(boolean value) {
        // Booleans are written as the code alone: 0x41 for true, 0x42 for false.
        return scalar(value ? 0x41 : 0x42, value);
    }

    static AmqpValue stringValue(String value) {
        return scalar(STRING, value);
    }

    static AmqpValue symbolValue(String value) {
        return scalar(SYMBOL, value);
    }

    static AmqpValue nullValue() {
        return new AmqpValue();
    }

    private static AmqpValue scalar(int typeCode, Object value) {
        AmqpValue v = new AmqpValue();
        // A null value leaves the result empty, with the null code, whatever code was asked for.
        if (value != null) {
            v.typeCode = typeCode;
            v.value = value;
        }
        return v;
    }

    static String readText(AmqpValue v, String defaultValue) {
        return v.value == null ? defaultValue : v.value.toString();
    }

    static long asLong(AmqpValue v, long defaultValue) {
        return v.value instanceof Long ? (Long) v.value : defaultValue;
    }

    static boolean asBoolean(AmqpValue v, boolean defaultValue) {
        return v.value instanceof Boolean ? (Boolean) v.value : defaultValue;
    }

    /** A map's entries whose values are not null. */
    static Hashtable<String, Object> toProperties(AmqpValue map) {
        Hashtable<String, Object> props = new Hashtable<>();
        // Keys sit at even indexes and values at odd ones. A trailing key with no value is
        // skipped, and a repeated key keeps its last non-null value.
        for (int i = 0; i + 1 < map.fields.size(); i += 2) {
            Object v = map.getField(i + 1).value;
            if (v != null)
                props.put(readText(map.getField(i), ""), v);
        }
        return props;
    }

    public void setDescriptor(AmqpValue descriptor) {
        this.descriptor = descriptor;
    }

    /** The format code: 0x40 null, 0x45 list0, 0xC0 list, 0xC1 map; larger lists and maps take the 32-bit form. */
    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public long getDescriptorCode() {
        // Gives -1 when there is no descriptor or the descriptor holds no Long.
        return descriptor == null ? -1 : asLong(descriptor, -1);
    }

    /** The field at index, or an empty value where it is missing. */
    public AmqpValue getField(int index) {
        // A missing field is a fresh empty value that is not stored, so changes made to it are
        // lost.
        AmqpValue field = index < fields.size() ? fields.get(index) : null;
        return field == null ? new AmqpValue() : field;
    }

    /** Sets the field at index; null removes it (written as null while later fields are set). */
    public void setField(AmqpValue field, int index) {
        // Pads with nulls up to index, then trims trailing nulls. Setting index 3 on an empty list
        // gives size 4; setting it back to null gives size 0.
        while (fields.size() <= index)
            fields.add(null);
        fields.set(index, field);
        while (!fields.isEmpty() && fields.get(fields.size() - 1) == null)
            fields.remove(fields.size() - 1);
    }

    public boolean hasField(int index) {
        return !getField(index).isEmpty();
    }

    public boolean isEmpty() {
        return descriptor == null && typeCode == NULL;
    }

    /** Copies other as it encodes (an outcome takes its settings into its fields first). */
    public void copyFrom(AmqpValue other) {
        // Encodes other first so its settings reach its fields. The field list is copied, but the
        // field objects are shared.
        other.encode();
        descriptor = other.descriptor;
        typeCode = other.typeCode;
        value = other.value;
        fields = new ArrayList<>(other.fields);
        valid = other.valid;
    }

    public void clear() {
        descriptor = null;
        typeCode = NULL;
        value = null;
        fields = new ArrayList<>();
        valid = true;
    }

    public boolean getBooleanValue() {
        return asBoolean(this, false);
    }

    public String getLanguageText() {
        return readText(this, "");
    }

    public String toText(boolean errorIfNull) {
        if (value == null && errorIfNull)
            throw new SqlException(203, "The AMQP value has no text.");
        return readText(this, "");
    }

    /** The format code this value is written with. */
    public int getValueType() {
        return isCompound() ? compoundCode(body()) : scalarCode();
    }

    public byte[] encode() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A described value is 0x00, then the descriptor's own encoding, then the value.
        if (descriptor != null) {
            out.write(0);
            out.writeBytes(descriptor.encode());
        }
        // The body is built first because the list or map code depends on its length.
        byte[] body = isCompound() ? body() : null;
        int code = body == null ? scalarCode() : compoundCode(body);
        byte[] text = value instanceof String ? text() : null;
        out.write(code);
        switch (code) {
            case 0x52: case 0x53: out.write((int) number()); break;
            case UINT: writeNumber(out, number(), 4); break;
            case ULONG: case LONG: writeNumber(out, number(), 8); break;
            // One length byte. scalarCode only picks this code for text under 256 bytes.
            case STRING: case SYMBOL: out.write(text.length); out.writeBytes(text); break;
            case 0xB1: case 0xB3: writeNumber(out, text.length, 4); out.writeBytes(text); break;
            // The size byte counts the count byte plus the body, hence + 1. For a map, keys and
            // values each count as a field.
            case 0xC0: case 0xC1: out.write(body.length + 1); out.write(fields.size()); out.writeBytes(body); break;
            case 0xD0: case 0xD1:
                // In the 32-bit form the size includes the 4-byte count.
                writeNumber(out, body.length + 4, 4);
                writeNumber(out, fields.size(), 4);
                out.writeBytes(body);
                break;
            default: break; // the code alone: null, true, false, uint0, ulong0, list0
        }
        return out.toByteArray();
    }

    /** Reads a JSON object of strings, integers, booleans and nulls into a map with symbol keys. */
    public void parseJson(String json) {
        descriptor = null;
        // The result is always a map and replaces the current content. Fields read before a
        // failure are kept.
        typeCode = 0xC1;
        fields = new ArrayList<>();
        try (JsonParser p = new JsonFactory().createParser(json)) {
            valid = p.nextToken() == JsonToken.START_OBJECT;
            // Stops at the first token that is not a field name, or after an unsupported value
            // such as a float, array or nested object.
            for (JsonToken t = p.nextToken(); valid && t == JsonToken.FIELD_NAME; t = p.nextToken()) {
                fields.add(symbolValue(p.currentName()));
                switch (p.nextToken()) {
                    case VALUE_STRING: fields.add(stringValue(p.getText())); break;
                    case VALUE_NUMBER_INT: fields.add(scalar(LONG, p.getLongValue())); break;
                    case VALUE_TRUE: case VALUE_FALSE: fields.add(booleanValue(p.getBooleanValue())); break;
                    case VALUE_NULL: fields.add(nullValue()); break;
                    default: valid = false;
                }
            }
        } catch (IOException e) {
            valid = false;
        }
    }

    public boolean isValid() {
        return valid;
    }

    /** A map as a JSON object, indented when inParts; "" when empty. */
    public String toJson(boolean inParts) {
        // Empty means no descriptor and the null code, including a map with typeCode reset by
        // clear.
        if (isEmpty())
            return "";
        StringWriter w = new StringWriter();
        try (JsonGenerator g = new JsonFactory().createGenerator(w)) {
            if (inParts)
                g.useDefaultPrettyPrinter();
            g.writeStartObject();
            for (int i = 0; i + 1 < fields.size(); i += 2) {
                g.writeFieldName(readText(getField(i), ""));
                g.writeObject(getField(i + 1).value);
            }
            g.writeEndObject();
        } catch (IOException e) {
            throw new SqlException(e);
        }
        return w.toString();
    }

    private boolean isCompound() {
        return typeCode == 0xC0 || typeCode == 0xD0 || typeCode == 0xC1 || typeCode == 0xD1;
    }

    private int scalarCode() {
        long n = value instanceof Long ? (Long) value : 0;
        // uint examples: 0 gives 0x43 (uint0), 200 gives 0x52, 70000 gives 0x70.
        if (typeCode == UINT && n >>> 32 == 0)
            return n == 0 ? 0x43 : n < 256 ? 0x52 : UINT;
        if (typeCode == UINT || typeCode == ULONG)
            return n == 0 ? 0x44 : n >>> 8 == 0 ? 0x53 : ULONG;
        if (typeCode == STRING || typeCode == SYMBOL)
            return text().length < 256 ? typeCode : typeCode + 0x10;
        return typeCode;
    }

    private int compoundCode(byte[] body) {
        // A low nibble of 1 marks a map (0xC1 or 0xD1); anything else is a list.
        int small = (typeCode & 0x0F) == 1 ? 0xC1 : 0xC0;
        // The small form needs the field count and body + 1 to fit in one byte each.
        return fields.size() < 256 && body.length < 255 ? small : small + 0x10;
    }

    private byte[] body() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (AmqpValue field : fields)
            out.writeBytes(field == null ? new byte[] {NULL} : field.encode());
        return out.toByteArray();
    }

    private byte[] text() {
        // Symbols are US-ASCII, and Java replaces unmappable chars with '?'.
        return ((String) value).getBytes(typeCode == SYMBOL ? StandardCharsets.US_ASCII : StandardCharsets.UTF_8);
    }

    private long number() {
        return (Long) value;
    }

    private static void writeNumber(ByteArrayOutputStream out, long n, int size) {
        // Big-endian, using the low size bytes of n.
        for (int i = size - 1; i >= 0; i--)
            out.write((int) (n >>> (8 * i)));
    }
}
