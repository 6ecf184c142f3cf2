package MelbeVan;

/** Receives the events of a SettingsClientWrapper. */
public interface SettingsListener extends SettingsCallbacks {
}
