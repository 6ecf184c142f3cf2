package MelbeVan;

/** Stand-in part of the AS3 engine (BaseConnection): its property store. */
public class SettingsStore extends BaseComponent {
}
