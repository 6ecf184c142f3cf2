package MelbeVan;

/** EXEC RedactTicketComment TicketId = n, CommentId = m, Text = 's': removes a text from a comment. Outputs Success and Body. */
class RedactTicketComment extends BaseProcedure implements StoredProcedure {
    @Override
    public void execute(ConnectionProps props) throws ApiException {
        prepare(props);
        JsonBuilder body = new JsonBuilder();
        body.put("/json/text", props.get("Text"), JsonValueType.STRING);
        succeed(call("PUT", "/api/v2/tickets/" + props.get("TicketId") + "/comments/" + props.get("CommentId") + "/redact", body.toString(),
            "/json/comment"), "Body", "body");
    }
}
