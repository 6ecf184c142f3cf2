/*
 * Builds a described value with descriptor 29 and type code 192. Field 0 holds the name as a
 * symbol, field 1 holds a string description, and field 2 holds a properties map. The accessors
 * read these slots by index.
 */
package MelbeVan;

import java.util.Hashtable;

class TaggedValue extends AmqpValue {

    public TaggedValue() {
        setDescriptor(createDescriptor(29L));
        setTypeCode(192);
    }

    public TaggedValue(String name, String description) {
        setDescriptor(createDescriptor(29L));
        setTypeCode(192);
        setName(name);
        setDescription(description);
    }

    public String getName() {
        // The name falls back to null when field 0 cannot be read as text, while the description
        // below falls back to an empty string.
        return readText(getField(0), null);
    }

    public String getDescription() {
        return readText(getField(1), "");
    }

    public Hashtable getProperties() {
        return toProperties(getField(2));
    }

    public boolean isEnabled() {
        // The result depends only on whether field 1 is present, not on its content.
        return hasField(1);
    }

    public boolean isHidden() {
        return hasField(2);
    }

    public void setName(String value) {
        setField(symbolValue(value), 0);
    }

    public void setDescription(String description) {
        setField(stringValue(description), 1);
    }

    /**
     * A null or empty handle gives null instead of an empty TaggedValue; otherwise the handle's
     * content is copied into a new instance.
     */
    public static TaggedValue wrap(AmqpValue handle) {
        if (handle == null || handle.isEmpty()) {
            return null;
        }
        TaggedValue tv = new TaggedValue();
        tv.copyFrom(handle);
        return tv;
    }
}
