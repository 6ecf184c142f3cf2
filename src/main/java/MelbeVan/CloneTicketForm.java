package MelbeVan;

/** EXEC CloneTicketForm Id = n: copies a ticket form. Outputs Success, Id and Name of the copy. */
class CloneTicketForm extends BaseProcedure implements StoredProcedure {
    @Override
    public void execute(ConnectionProps props) throws ApiException {
        prepare(props);
        succeed(call("POST", "/api/v2/ticket_forms/" + props.get("Id") + "/clone", null, "/json/ticket_form"), "Id", "id", "Name", "name");
    }
}
