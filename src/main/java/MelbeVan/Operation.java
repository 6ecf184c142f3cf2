package MelbeVan;

/** A StatementCounters operation (an AMQP link), known by the id the counters hand out. */
class Operation {
    private long id;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
