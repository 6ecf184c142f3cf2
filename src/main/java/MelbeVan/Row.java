package MelbeVan;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** A row of named values: names are case-insensitive and a name may hold several values. */
class Row {
    private final LinkedHashMap<String, String> names = new LinkedHashMap<>();
    private final LinkedHashMap<String, ArrayList<String>> values = new LinkedHashMap<>();

    public Row() {
    }

    public Row(Row other) {
        for (String name : other.getColumnNames())
            for (int i = 0; i < other.count(name); i++)
                set(name + "#", other.getAt(name, i));
    }

    /** The first value of the name, or null. */
    public String get(String name) {
        return count(name) == 0 ? null : getAt(name, 0);
    }

    /** The first value of a column the row must hold. */
    public String getValue(String name) throws ApiException {
        if (count(name) == 0)
            throw new ApiException(3, Messages.format("The row has no column '{0}'.", name));
        return getAt(name, 0);
    }

    /** Sets the value; a name ending in '#' adds one more value. */
    public void set(String name, String value) {
        boolean add = name.endsWith("#");
        if (add)
            name = name.substring(0, name.length() - 1);
        String key = name.toLowerCase();
        names.putIfAbsent(key, name);
        ArrayList<String> list = values.computeIfAbsent(key, k -> new ArrayList<>());
        if (!add)
            list.clear();
        list.add(value);
    }

    /** Adds one more value to the name. */
    public void add(String name, String value) {
        set(name + "#", value);
    }

    /** Sets the value at an index of the name's values (nulls fill the gap). */
    public void setAt(String name, String value, int index) {
        if (count(name) == 0)
            set(name, null);
        ArrayList<String> list = values.get(name.toLowerCase());
        while (list.size() <= index)
            list.add(null);
        list.set(index, value);
    }

    public int count(String name) {
        ArrayList<String> list = values.get(name.toLowerCase());
        return list == null ? 0 : list.size();
    }

    public String getAt(String name, int index) {
        return values.get(name.toLowerCase()).get(index);
    }

    public String[] getColumnNames() {
        return names.values().toArray(new String[0]);
    }

    public boolean has(String name) {
        return count(name) > 0;
    }

    /** The names by their lowercase keys (the row's own map). */
    public java.util.HashMap<String, String> getNames() {
        return names;
    }

    /** The values by the names' lowercase keys (the row's own map). */
    public java.util.HashMap<String, ArrayList<String>> getValues() {
        return values;
    }

    /** The names that match a pattern with '*' wildcards. */
    public String[] getKeys(String pattern) {
        String regex = "\\Q" + pattern.replace("*", "\\E.*\\Q") + "\\E";
        return names.values().stream().filter(n -> n.matches("(?i)" + regex)).toArray(String[]::new);
    }

    /** Removes the names that match a pattern with '*' wildcards. */
    public void remove(String pattern) {
        for (String name : getKeys(pattern)) {
            names.remove(name.toLowerCase());
            values.remove(name.toLowerCase());
        }
    }

    /** Replaces all values with the map's. */
    public void setValues(java.util.Map<String, String> map) {
        names.clear();
        values.clear();
        map.forEach(this::set);
    }
}
