/*
 * Uploads an image in three HTTP steps that share and rewrite one requestProps map. The image
 * comes from a file location, or from a content stream plus a name; the content type is derived
 * from the extension, and files over 2,000,000 bytes are rejected. A POST to the uploads endpoint
 * returns an upload URL, a token and a Content-Disposition value; a PUT sends the bytes to that
 * URL with authorization removed; a final POST registers the token for the brand. Each row
 * delivered by the last two calls is reported as a Success output row.
 */
package MelbeVan;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class UserImageUploadProcessor extends BaseProcedure implements RowHandler, StoredProcedure
{
  @Override
  public void execute(ConnectionProps props) throws ApiException
  {
    prepare(props);
    String brandId = this.context.get("BrandId");
    // A null location becomes empty, so the blank check below can choose the stream path.
    String location = ConfigUtil.ifNull(this.context.get("FileLocation"), "");
    String name = this.context.get("FileName");
    InputStream stream = (InputStream) this.context.getObject("stream:content");

    String userImageUploadURL = this.context.get("url") + "/api/v2/guide/user_images/uploads";

    // A file location takes priority, and the stream read from the context is replaced by the
    // opened file.
    if(!ConfigUtil.isBlank(location))
    {
      stream = FileLoader.openStream(this.context, location, 2);
      this.log.log("diskio", "UploadUserImage");
    }
    else if (stream != null)
    {
      name = ConfigUtil.ifNull(name, "");
      if(ConfigUtil.isBlank(name))
      {
        throw DriverExceptionFactory.dataSourceErrorWithCode(393219, "Column {0} is required to execute this Stored Procedure.", new Object[] { "Content AND Name" });
      }
      // The location takes the name, so the extension lookup below also works for streamed
      // content.
      location = name;
    }
    else
    {
      throw DriverExceptionFactory.dataSourceErrorWithCode(393219, "Column {0} is required to execute this Stored Procedure.", new Object[] { "FilePath OR (Content AND Name)" });
    }

    String extension = ConfigUtil.getExtension(location);

    if (ConfigUtil.isBlank(extension))
    {
      throw DriverExceptionFactory.dataSourceErrorWithCode(393219, "A file extension is required to determine the content-type.", new Object[0]);
    }

    String type = ConfigUtil.getMimeType(extension);
    // The whole file is read into memory before the size check.
    byte[] bytes = ConfigUtil.readBytes(stream);
    long length = bytes.length;

    // The limit is inclusive: exactly 2,000,000 bytes passes, and 2,000,001 fails.
    if(length > 2000000)
    {
      throw DriverExceptionFactory.dataSourceErrorWithCode(393220, "A maximum file size of 2000000 (2MB) can be uploaded.", new Object[0]);
    }
    JsonBuilder postdata = new JsonBuilder();
    postdata.put("/json/content_type", type, JsonValueType.STRING);
    postdata.put("/json/file_size", ConfigUtil.toText(length), JsonValueType.STRING);
    this.requestProps.set("url", userImageUploadURL);
    this.requestProps.set("requesttype", "post");
    this.requestProps.set("postdata", postdata.toString());
    // The row element is /json/upload, so rows[0] carries that object's url, token and
    // Content-Disposition header.
    this.requestProps.set("repeatelementxpath", "/json/upload");
    Row[] rows = this.context.query(new ZendeskQueryExecutor(), this.requestProps);
    this.requestProps.set("contenttype", type);
    String url = null;
    String token = null;
    String contentdisposition = null;
    // With no rows, url, token and contentdisposition stay null and are passed into the next
    // requests as they are.
    if (rows.length > 0)
    {
      url = rows[0].get("url");
      token = rows[0].get("token");
      contentdisposition = rows[0].get("headers_Content-Disposition");
    }

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(bytes, 0, bytes.length);
    // Two header name and value pairs are set in order: the Content-Disposition from the first
    // response, then server-side AES256 encryption.
    this.requestProps.set("header:name#", "Content-Disposition");
    this.requestProps.set("header:value#", contentdisposition);
    this.requestProps.set("header:name#", "X-Amz-Server-Side-Encryption");
    this.requestProps.set("header:value#", "AES256");
    // Authorization is removed and the auth scheme set to NONE for the PUT to the returned URL;
    // only isRemoveAuthorization is set back to false before the final POST.
    this.requestProps.set("isRemoveAuthorization", "true");
    // The body bytes travel through the context object, not requestProps, and are cleared right
    // after the PUT, before the final POST.
    this.context.setObject("postdatabytes", out.toByteArray());
    this.requestProps.set("url", url);
    this.requestProps.set("requesttype", "put");
    this.requestProps.set("authscheme", "NONE");
    this.context.execute(new ZendeskQueryExecutor(), this.requestProps, this);
    // Clears the header entries set for the PUT before the final POST.
    this.requestProps.remove("header:*");
    this.context.setObject("postdatabytes", null);

    userImageUploadURL = this.context.get("url") + "/api/v2/guide/user_images";

    postdata = new JsonBuilder();
    postdata.put("/json/token", token, JsonValueType.STRING);
    postdata.put("/json/brand_id", brandId, JsonValueType.STRING);
    this.requestProps.set("url", userImageUploadURL);
    this.requestProps.set("requesttype", "post");
    this.requestProps.set("postdata", postdata.toString());
    this.requestProps.set("repeatelementxpath", "/json/user_image");
    this.requestProps.set("isRemoveAuthorization", "false");
    // The image content type, set for the PUT, is removed before the JSON POST.
    this.requestProps.remove("contenttype");
    this.context.execute(new ZendeskQueryExecutor(), this.requestProps, this);
  }

  @Override
  public String getName()
  {
    // Returns null rather than a procedure name.
    return null;
  }

  @Override
  public void onRow(Row row) throws ApiException
  {
    // For each delivered row, sets an empty value map and a Success value of true, then commits
    // one output row; the incoming row's fields are not read.
    Map<String, String> output = new HashMap<String, String>();
    this.context.getResponse().setValues(output);
    this.context.setValue("Success", "true");
    this.context.commitRow();
  }
}
