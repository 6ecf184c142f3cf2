package MelbeVan;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class TicketCommentUpdate extends ProcedureBase implements ResponseHandler, StoredProcedure {
    private String uploadToken = null;

    @Override
    public void execute(ProcedureContext ctx) throws ApiException {
        initialize(ctx);

        String id = ctx.getInput("id");
        String body = ctx.getInput("body");
        String isPublic = ctx.getInput("public");

        JsonWriter body_writer = new JsonWriter();

        try {
            uploadAttachments();
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }

        String jsonEndPoint = ctx.getInput("url") + "/api/v2/tickets/" + id + ".json";
        String httpMethod = "PUT";
        if(!StringLists.isNullOrEmpty(body)) {
            body_writer.put("json/ticket/comment/body", body, JsonType.STRING);
        }
        if(!StringLists.isNullOrEmpty(isPublic)) {
            body_writer.put("json/ticket/comment/public", isPublic, JsonType.BOOLEAN);
        }
        if(!StringLists.isNullOrEmpty(uploadToken)) {
            body_writer.put("/json/ticket/comment/uploads[0]", uploadToken, JsonType.STRING);
        }
        ZendeskQueryExecutor executor = new ZendeskQueryExecutor();
        executor.executeRequest(ctx, body_writer.toString(), httpMethod, jsonEndPoint, "/json/audit/events/", this);
    }

    private void uploadAttachments() throws Exception {

        // only one of stream or attachment names are allowed.
        InputStream stream = (InputStream)context.getObject("stream:filestream");
        String attachmentNames = context.getInput("attachments");
        boolean hasStream = stream != null;
        boolean hasAttachmentNames = !StringLists.isNullOrEmpty(attachmentNames);

        if (hasStream && hasAttachmentNames) {
            throw ExceptionFactory2.dataSourceErrorWithCode(393220, "This Stored Procedure accepts {0} or {1}, but not both.", new Object[] { "Attachments", "FileStream" });

        }

        AttachmentUploader uploader = new AttachmentUploader(this);

        if (hasStream) {
            String fileName = context.getInput("FileName");

            if (StringLists.isNullOrEmpty(fileName)) {
                throw ExceptionFactory2.dataSourceErrorWithCode(393219, "Column {0} is required to execute this Stored Procedure.", new Object[] { "FileStream AND FileName" });

            }

            uploader.uploadFile(context, fileName, stream);
        } else if (hasAttachmentNames) {

            // the parameter is either a query returning names or a single name, which may contain wildcards.

            ArrayList attachmentNameList = resolveAttachmentNames(attachmentNames);

            if (attachmentNameList.size() > 0) {

                InputStream attachmentStream = null;

                for (String name : (ArrayList<String>) attachmentNameList) {
                    try {
                        attachmentStream = FileAccess.openStream(context, name, 2);
                        String fileName = PathUtil.getFileName(name);
                        uploader.uploadFile(context, fileName, attachmentStream);
                    } catch (Exception e) {
                        throw ExceptionFactory.wrap(e);
                    } finally {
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

        SqlRunner runner = ((SettingsCarrier)context.getObject("connection")).getQueryRunner();

        QueryResult rs = null;

        try
        {
            rs = runner.executeQuery(QueryBlock.parse(attachmentParameter).build());
        } catch (Exception e) {
            // just eat any exception.
            // if the query cannot be executed, the parameter is used as a name.
        }

        // if no value was returned, then use the parameter as a single name
        if (null != rs && rs.getRowCount() > 0) {
            while (rs.next()) {
                attachmentNames.add((String)rs.getValue(0));
            }
        } else {
            attachmentNames.add(attachmentParameter);
        }

        // now loop through list of names and expand any possible wildcards to add to the master list of names.
        ArrayList<String> newList = new ArrayList<String>();

        for (String name:attachmentNames) {
            if (!StringLists.isNullOrEmpty(name)) {

                if (StringLists.containsWildcard(name)) {
                    try {
                        for (String s:StringLists.listMatchingFiles(name, "*")) {
                            if (!StringLists.containsWildcard(s)) {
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
    public void handleItems(ArrayList<ResultItem> children) throws ApiException {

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
    public void handleResponse(ProcedureContext ctx) throws ApiException {
        String createdId = ctx.getResponse().getString("id");

        // reset the response values
        ctx.getResponse().setValues(new HashMap());

        ctx.setOutput("Success", "true");
        ctx.setOutput("CommentId", createdId);

        ctx.commit();
    }

    class AttachmentUploader implements ResponseHandler {

        private final TicketCommentUpdate owner;

        public AttachmentUploader(TicketCommentUpdate owner) {
            this.owner = owner;
        }

        public void uploadFile(ProcedureContext ctx, String filename, InputStream oStream) throws ApiException {

            String jsonEndPoint = ctx.getInput("url") + "/api/v2/uploads?filename=" + filename;

            if (!StringLists.isNullOrEmpty(owner.getUploadToken())) {
                jsonEndPoint = jsonEndPoint + "&token=" + owner.getUploadToken();
            }

            // try to detect the content type based on the file extension
            String extension = StringLists.getExtension(filename).toLowerCase();

            String contentType = StringLists.getMimeType(extension);

            String uri = "/json/";

            // create a custom client to handle the stream
            OAuthClient oAuthClient = new OAuthClient( ctx.getSettings(), ConfigParser.getOAuthSettings( ctx ) );
            oAuthClient.setUrl( jsonEndPoint );
            oAuthClient.setAccept( "application/json" );
            oAuthClient.setStreamed(true);
            oAuthClient.setContentType(contentType);
            oAuthClient.setRawContent(true);
            oAuthClient.setInputStream(oStream);
            
            ZendeskQueryExecutor executor = new ZendeskQueryExecutor();
            executor.performRequest(ctx, null, "POST", uri, this, oAuthClient);

        }

        @Override
        public void handleItems(ArrayList<ResultItem> children) throws ApiException {

        }

        @Override
        public void handleResponse(ProcedureContext ctx) throws ApiException {
            String upload_token = ctx.getResponse().getString("upload_token");
            if (!StringLists.isNullOrEmpty(upload_token)) {
                owner.setUploadToken(upload_token);
            }
        }
    }
}
