/*
 * Keeps the server's databases and accounts in concurrent maps keyed by lower-cased name, so
 * lookups, additions and removals ignore case. The admin account is created at construction with
 * host "%".
 */
package MelbeVan;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The server's databases and users. The admin user is given at start. */
class Catalog {
    final String admin;
    private final Map<String, Database> databases = new ConcurrentHashMap<>();
    private final Map<String, Account> users = new ConcurrentHashMap<>();

    Catalog(String admin, String adminPassword) {
        this.admin = admin;
        users.put(admin.toLowerCase(), new Account(admin, "%", adminPassword));
    }

    public Database getDatabase(String name) {
        // A null name returns null rather than reaching the map, which rejects null keys.
        return name == null ? null : databases.get(name.toLowerCase());
    }

    void addDatabase(Database db) {
        databases.put(db.getName().toLowerCase(), db);
    }

    Database removeDatabase(String name) {
        return databases.remove(name.toLowerCase());
    }

    Account getUser(String name) {
        return name == null ? null : users.get(name.toLowerCase());
    }

    void addUser(Account account) {
        // Adding a name already present replaces that account.
        users.put(account.getUserName().toLowerCase(), account);
    }

    Account removeUser(String name) {
        return users.remove(name.toLowerCase());
    }
}
