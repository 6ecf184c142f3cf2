package MelbeVan;

/** EXEC RedactCommentAttachment TicketId = n, CommentId = m, AttachmentId = a: replaces an attachment with an empty redacted.txt. Outputs Success and FileName. */
class RedactCommentAttachment extends BaseProcedure implements StoredProcedure {
    @Override
    public void execute(ConnectionProps props) throws ApiException {
        prepare(props);
        succeed(call("PUT", "/api/v2/tickets/" + props.get("TicketId") + "/comments/" + props.get("CommentId") + "/attachments/"
            + props.get("AttachmentId") + "/redact", null, "/json/attachment"), "FileName", "file_name");
    }
}
