package MelbeVan;

import java.util.Hashtable;

class TaggedValue extends EncodedValue {

    public TaggedValue() {
        setTag(tagFor(29L));
        setFlags(192);
    }

    public TaggedValue(String name, String description) {
        setTag(tagFor(29L));
        setFlags(192);
        setName(name);
        setDescription(description);
    }

    public String getName() {
        return readName(getField(0), null);
    }

    public String getDescription() {
        return readText(getField(1), "");
    }

    public Hashtable getProperties() {
        return toProperties(getField(2));
    }

    public boolean isEnabled() {
        return isFlagSet(1);
    }

    public boolean isHidden() {
        return isFlagSet(2);
    }

    public void setName(String value) {
        setField(encodeName(value), 0);
    }

    public void setDescription(String description) {
        setField(encodeText(description), 1);
    }

    public static TaggedValue wrap(EncodedValue handle) {
        if (handle == null || handle.isEmpty()) {
            return null;
        }
        TaggedValue tv = new TaggedValue();
        tv.copyFrom(handle);
        return tv;
    }
}
