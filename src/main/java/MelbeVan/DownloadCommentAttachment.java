package MelbeVan;

/**
 * EXEC DownloadCommentAttachment AttachmentId = a [, FileLocation = 'path'] [, Encoding = 'NONE']: downloads the file
 * of a comment's attachment to the path, else into the FileData output (base64, or its text with Encoding NONE).
 */
class DownloadCommentAttachment extends BaseProcedure implements StoredProcedure {
    @Override
    public void execute(ConnectionProps props) throws ApiException {
        prepare(props);
        Row[] rows = call("GET", "/api/v2/attachments/" + props.get("AttachmentId"), null, "/json/attachment");
        new ZendeskQueryExecutor().downloadFile(props, rows[0].get("content_url"), null, props.get("FileLocation"),
            !ConfigUtil.equalsIgnoreCase(props.get("Encoding"), "NONE"));
        succeed(rows);
    }
}
