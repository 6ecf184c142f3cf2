package MelbeVan;

/** A user of the server: name, host and password. */
class Account {
    private final String userName;
    private final String host;
    String password;

    Account(String userName, String host, String password) {
        this.userName = userName;
        this.host = host;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getHost() {
        return host;
    }
}
