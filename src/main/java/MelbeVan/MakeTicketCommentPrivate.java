package MelbeVan;

/** EXEC MakeTicketCommentPrivate TicketId = n, CommentId = m: makes a comment private. Outputs Success. */
class MakeTicketCommentPrivate extends BaseProcedure implements StoredProcedure {
    @Override
    public void execute(ConnectionProps props) throws ApiException {
        prepare(props);
        succeed(call("PUT", "/api/v2/tickets/" + props.get("TicketId") + "/comments/" + props.get("CommentId") + "/make_private", null, "/json"));
    }
}
