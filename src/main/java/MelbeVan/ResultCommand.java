package MelbeVan;

/** Writes a query's answer: an OK packet with the affected rows. */
class ResultCommand extends CommandResult {
    private final ResultBuilder result;

    ResultCommand(ClientSession session, ResultBuilder result) {
        super(session);
        this.result = result;
    }

    @Override
    public void writeOutput() {
        new OkResponse(session, new OkPacket(result.affectedRows, 0, 0, null), false).writeOutput();
    }
}
