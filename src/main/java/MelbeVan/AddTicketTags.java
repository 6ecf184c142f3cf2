package MelbeVan;

/** EXEC AddTicketTags Id = n, Tags = 'a,b': adds tags to a ticket. Outputs Success and Tags (all the ticket's tags). */
class AddTicketTags extends BaseProcedure implements StoredProcedure {
    @Override
    public void execute(ConnectionProps props) throws ApiException {
        prepare(props);
        JsonBuilder body = new JsonBuilder();
        body.put("/json/tags", ConfigParser.convertValue(props.get("Tags"), "array", "word"));
        succeed(call("PUT", "/api/v2/tickets/" + props.get("Id") + "/tags", body.toString(), "/json"), "Tags", "tags");
    }
}
