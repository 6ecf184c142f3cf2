/*
 * Adds a comment to a ticket over the REST API, uploading any attached files first. execute
 * gathers the id, body and public flag, calls uploadAttachments, then sends a PUT. The PUT's JSON
 * body holds the comment and, when an upload returned one, its upload token. Files come either
 * from a stream with a FileName, or from an attachments value that is run as a query or used as a
 * name, with wildcards expanded. The inner AttachmentUploader posts each file and stores the
 * returned token here; handleResponse writes Success and CommentId into a committed row.
 */
package MelbeVan;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class TicketCommentUpdate extends BaseProcedure implements ResponseHandler, StoredProcedure {
    /**
     * Set by AttachmentUploader.handleResponse, reused by later uploads and placed in the comment
     * as its first upload. It is not cleared between executions on the same object.
     */
    private String uploadToken = null;

    @Override
    public void execute(ConnectionProps ctx) throws ApiException {
        prepare(ctx);

        String id = ctx.get("id");
        String body = ctx.get("body");
        String isPublic = ctx.get("public");

        JsonBuilder body_writer = new JsonBuilder();

        try {
            // Uploads run first because the comment body carries their token; any failure is
            // rethrown through ExceptionFactory.wrap and no comment is sent.
            uploadAttachments();
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }

        String jsonEndPoint = ctx.get("url") + "/api/v2/tickets/" + id + ".json";
        String httpMethod = "PUT";
        // Empty fields are left out of the JSON body, and the public value is written as a
        // boolean, not a string.
        if(!ConfigUtil.isEmpty(body)) {
            body_writer.put("json/ticket/comment/body", body, JsonValueType.STRING);
        }
        if(!ConfigUtil.isEmpty(isPublic)) {
            body_writer.put("json/ticket/comment/public", isPublic, JsonValueType.BOOLEAN);
        }
        if(!ConfigUtil.isEmpty(uploadToken)) {
            // Only this single token is sent, in the first slot of uploads.
            body_writer.put("/json/ticket/comment/uploads[0]", uploadToken, JsonValueType.STRING);
        }
        ZendeskQueryExecutor executor = new ZendeskQueryExecutor();
        // This object is the response handler, so handleResponse runs with the reply.
        executor.executeRequest(ctx, body_writer.toString(), httpMethod, jsonEndPoint, "/json/audit/events/", this);
    }

    private void uploadAttachments() throws Exception {

        // only one of stream or attachment names are allowed.
        InputStream stream = (InputStream)context.getObject("stream:filestream");
        // Like the stream above, the names are read from the inherited context field, not from the
        // ctx argument of execute.
        String attachmentNames = context.get("attachments");
        boolean hasStream = stream != null;
        boolean hasAttachmentNames = !ConfigUtil.isEmpty(attachmentNames);

        // Giving both a stream and attachment names fails with 393220 before anything is uploaded.
        if (hasStream && hasAttachmentNames) {
            throw DriverExceptionFactory.dataSourceErrorWithCode(393220, "This Stored Procedure accepts {0} or {1}, but not both.", new Object[] { "Attachments", "FileStream" });

        }

        AttachmentUploader uploader = new AttachmentUploader(this);

        // With neither a stream nor names, nothing is uploaded and uploadToken is left unchanged.
        if (hasStream) {
            String fileName = context.get("FileName");

            // A stream without a FileName is rejected, because the name is needed for the upload
            // URL and the content type.
            if (ConfigUtil.isEmpty(fileName)) {
                throw DriverExceptionFactory.dataSourceErrorWithCode(393219, "Column {0} is required to execute this Stored Procedure.", new Object[] { "FileStream AND FileName" });

            }

            uploader.uploadFile(context, fileName, stream);
        } else if (hasAttachmentNames) {

            // the parameter is either a query returning names or a single name, which may contain wildcards.

            ArrayList attachmentNameList = resolveAttachmentNames(attachmentNames);

            if (attachmentNameList.size() > 0) {

                InputStream attachmentStream = null;

                for (String name : (ArrayList<String>) attachmentNameList) {
                    try {
                        // Each file is opened, uploaded and closed in turn; a failure wraps the
                        // exception and stops the loop, and earlier uploads stay done.
                        attachmentStream = FileLoader.openStream(context, name, 2);
                        String fileName = ConfigUtil.getFileName(name);
                        uploader.uploadFile(context, fileName, attachmentStream);
                    } catch (Exception e) {
                        throw ExceptionFactory.wrap(e);
                    } finally {
                        // Closes the stream even when the upload throws.
                        if (null != attachmentStream) {
                            attachmentStream.close();
                        }
                    }
                }
            }
        }
    }

    private ArrayList<String> resolveAttachmentNames(String attachmentParameter) throws ApiException {

        // first try to resolve the attachment param as a query.
        // if it returns nothing, use the parameter itself as the name.
        ArrayList<String> attachmentNames = new ArrayList<String>();

        // The query runs on the connection object stored in the context under the key connection.
        SqlRunner runner = ((ZendeskConnection)context.getObject("connection")).getConnection();

        QueryResult rs = null;

        try
        {
            rs = runner.executeQuery(attachmentParameter);
        } catch (Exception e) {
            // just eat any exception.
            // if the query cannot be executed, the parameter is used as a name.
        }

        // if no value was returned, then use the parameter as a single name
        if (null != rs && rs.getRowCount() > 0) {
            // For example, a query returning three rows gives three names from column 0, while a
            // value that fails as a query or returns no rows is used as the name itself.
            while (rs.next()) {
                attachmentNames.add((String)rs.getValue(0));
            }
        } else {
            attachmentNames.add(attachmentParameter);
        }

        // now loop through list of names and expand any possible wildcards to add to the master list of names.
        ArrayList<String> newList = new ArrayList<String>();

        for (String name:attachmentNames) {
            // Empty names are dropped here.
            if (!ConfigUtil.isEmpty(name)) {

                if (ConfigUtil.containsWildcard(name)) {
                    try {
                        // A wildcard name is replaced by the entries ConfigUtil.listMatchingFiles
                        // returns for it, skipping any entry that still contains a wildcard.
                        for (String s:ConfigUtil.listMatchingFiles(name, "*")) {
                            if (!ConfigUtil.containsWildcard(s)) {
                                newList.add(s);
                            }
                        }
                    } catch (IOException e) {
                        throw ExceptionFactory.wrap(e);
                    }
                } else {
                    newList.add(name);
                }
            }
        }

        return newList;
    }
       

    @Override
    public void handleItems(ArrayList<Row> children) throws ApiException {

    }

    @Override
    public String getName() {
        return null;
    }

    private void setUploadToken(String token) {
        uploadToken = token;
    }

    private String getUploadToken(){
        return uploadToken;
    }

    @Override
    public void handleResponse(ConnectionProps ctx) throws ApiException {
        // The new comment's id is read before the response values are reset, so it is not lost
        // when the output row is filled.
        String createdId = ctx.getResponse().get("id");

        // reset the response values
        ctx.getResponse().setValues(new HashMap());

        ctx.setValue("Success", "true");
        ctx.setValue("CommentId", createdId);

        ctx.commitRow();
    }

    class AttachmentUploader implements ResponseHandler {

        private final TicketCommentUpdate owner;

        public AttachmentUploader(TicketCommentUpdate owner) {
            this.owner = owner;
        }

        public void uploadFile(ConnectionProps ctx, String filename, InputStream stream) throws ApiException {

            // The filename is URL-encoded before it goes into the query string.
            String jsonEndPoint = ctx.get("url") + "/api/v2/uploads?filename=" + ConfigUtil.urlEncode(filename);

            // Once a first upload has stored a token, each later upload sends it as the token
            // parameter.
            if (!ConfigUtil.isEmpty(owner.getUploadToken())) {
                jsonEndPoint = jsonEndPoint + "&token=" + owner.getUploadToken();
            }

            // try to detect the content type based on the file extension
            String extension = ConfigUtil.getExtension(filename).toLowerCase();

            // The content type comes from the lower-cased extension, so report.PDF and report.pdf
            // map alike.
            String contentType = ConfigUtil.getMimeType(extension);

            String repeatElementPath = "/json/";

            // create a custom client to handle the stream
            OAuthClient oAuthClient = new OAuthClient( ctx.getConfig(), ConfigParser.getOAuthSettings( ctx ) );
            // A dedicated client streams the file as the raw request body instead of sending JSON.
            oAuthClient.setUrl( jsonEndPoint );
            oAuthClient.setAccept( "application/json" );
            oAuthClient.setStreamed(true);
            oAuthClient.setContentType(contentType);
            oAuthClient.setRawContent(true);
            oAuthClient.setInputStream(stream);
            
            ZendeskQueryExecutor executor = new ZendeskQueryExecutor();
            // No body string is passed; the stream set on the client is the payload, and this
            // uploader handles the reply.
            executor.performRequest(ctx, null, "POST", repeatElementPath, this, oAuthClient);

        }

        @Override
        public void handleItems(ArrayList<Row> children) throws ApiException {

        }

        @Override
        public void handleResponse(ConnectionProps ctx) throws ApiException {
            String upload_token = ctx.getResponse().get("upload_token");
            // A reply without upload_token leaves the stored token unchanged.
            if (!ConfigUtil.isEmpty(upload_token)) {
                owner.setUploadToken(upload_token);
            }
        }
    }
}
