package MelbeVan;

/** The privilege rule: the admin reaches every database, another user the databases it created. */
final class PrivilegeChecker {
    private final Catalog catalog;
    private final Database database;

    private PrivilegeChecker(Catalog catalog, Database database) {
        this.catalog = catalog;
        this.database = database;
    }

    public static PrivilegeChecker of(Catalog catalog, Database database) {
        return new PrivilegeChecker(catalog, database);
    }

    /** The rule of statements on users: they are the admin's, as if of a database the admin created. */
    public static PrivilegeChecker ofUsers(Catalog catalog) {
        return new PrivilegeChecker(catalog, new Database(null, catalog.admin));
    }

    public boolean allows(String user, String what) {
        return database == null || ConfigUtil.equalsIgnoreCase(user, catalog.admin)
            || ConfigUtil.equalsIgnoreCase(user, database.owner);
    }
}
