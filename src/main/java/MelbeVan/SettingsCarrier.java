package MelbeVan;

import java.util.Hashtable;

/** A connection as a store of settings: see {@link ZendeskConnection}. */
interface SettingsCarrier {
    Settings getSettings();

    String getCatalog();

    String getSchema();

    /** Records what an operation did on the connection. */
    void log(String kind, String text);

    class Settings extends Hashtable<String, SettingValue> {
        /**
         * Hashtable takes no null name or value, so setting either to null throws
         * NullPointerException.
         */
        public void set(String name, SettingValue value) {
            put(name, value);
        }
    }
}
