package MelbeVan;

/** Facts about this build of the program. */
final class BuildInfo {
    private static final BuildInfo INSTANCE = new BuildInfo();

    public static BuildInfo getInstance() {
        return INSTANCE;
    }

    /** The year of the copyright notice. */
    public int getYear() {
        return java.time.Year.now().getValue();
    }
}
