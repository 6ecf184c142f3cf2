/*
 * Wraps a CodecEngine so that a string can be converted with one call. The engine is set up once
 * in the constructor, and its checked SqlException is rethrown as an unchecked
 * RuntimeSqlException.
 */
package MelbeVan;

public class EncodedStringConverter implements Converter {

    private CodecEngine engine = null;
    private ConverterOptions options = null;

    public EncodedStringConverter() {
        this(null);
    }

    public EncodedStringConverter(ConverterOptions options) {
        this(options, null);
    }

    public EncodedStringConverter(ConverterOptions options, Object owner) {
        this.options = options;
        try {
            // When no owner is given, the converter itself is passed as the engine's owner.
            engine = new CodecEngine(this, owner == null ? this : owner);
            engine.initializing = true;
            engine.setStrict(false);
            engine.setData(new byte[0]);
            engine.setMode(1);
            engine.setOption("");
            engine.setValue("");
        } catch (SqlException ex) {
            // Setup errors are ignored.
        }
        // The flag is reset outside the try block, so an error thrown by one of the setters still
        // leaves initializing false.
        engine.initializing = false;
    }

    public String convert(String input) {
        try {
            return engine.convert(input);
        } catch (SqlException ex) {
            throw new RuntimeSqlException(ex);
        }
    }
}
