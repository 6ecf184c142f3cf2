package MelbeVan;

/** EXEC CreateContentTagsJob Name = 's': creates a Guide content tag. Outputs Success and Id. */
class CreateContentTagsJob extends BaseProcedure implements StoredProcedure {
    @Override
    public void execute(ConnectionProps props) throws ApiException {
        prepare(props);
        JsonBuilder body = new JsonBuilder();
        body.put("/json/content_tag/name", props.get("Name"), JsonValueType.STRING);
        succeed(call("POST", "/api/v2/guide/content_tags", body.toString(), "/json/content_tag"), "Id", "id");
    }
}
