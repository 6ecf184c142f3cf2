package MelbeVan;

/** Watches a StatementCounters (a link of an AMQP session); status 1 means blocked. */
class Observer {
    final long id;
    int status;

    Observer(long id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getId() {
        return id;
    }
}
