package MelbeVan;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Uploads a file as an attachment to a help center article in a multipart POST; handleResponse
 * then commits a single row holding only Success.
 */
public class ArticleAttachmentProcedure implements ResponseHandler, StoredProcedure {

	protected Row context = null;

	/// <summary>
	/// Code to be executed when this stored procedure is called
	/// </summary>
	/// <param name="props">The stored procedure properties</param>
	@Override
	public void execute(ConnectionProps props) throws ApiException {

		// Setup
		context = props.getConfig();

		// Apply the settings to the context
		ConfigUtil.copyProperties(ConfigParser.getOAuthSettings(props), context, false);

		// Create a boundary
		String boundary = "--------------------------" + (ConfigUtil.isEmpty(context.get("__httptestfile")) ? ConfigUtil.newGuid() : "32b1e78a-ebdf-9863-3fd8-b303077208a5");

		// Create a multi-part builder
		MultipartBuilder builder = new MultipartBuilder();
		// When __httptestfile is set, a fixed boundary is used so the request body is the same on
		// every run; otherwise each call gets a new GUID.
		builder.setBoundary(boundary);

		// Get the FileLocation parameter
		String fileLocation = ConfigUtil.ifNull(props.get("FileLocation"), "");

		// Get the ArticleId and Locale parameters
		String articleId = props.get("ArticleId");
		String locale = props.get("Locale");
		String name = props.get("FileName");
		InputStream stream = (InputStream)props.getObject("stream:content");

		// Set URL
		String url = props.get("url") + "/api/v2/help_center/";
		// A locale is placed before "articles", e.g. locale "en-us" and id 5 give
		// ".../help_center/en-us/articles/5/attachments".
		if (!ConfigUtil.isEmpty(locale))
			url += locale + "/articles/" + articleId + "/attachments";
		else url += "articles/" + articleId + "/attachments";

		// Throw an exception if no file is provided
		if (stream == null && ConfigUtil.isEmpty(fileLocation))
			throw DriverExceptionFactory.dataSourceErrorWithCode(393219, "Either FileLocation or Content is required to execute this stored procedure", new Object[0]);

		// Load the file
		if (!ConfigUtil.isEmpty(fileLocation)) {
			// FileLocation wins when both it and a content stream are given; the passed stream is
			// replaced, not read.
			stream = FileLoader.openStream(props, fileLocation, 2);
			((SettingsCarrier) props.getObject("connection")).log("diskio", "CreateArticleAttachment");
		}

		// Deal with the content type
		if (ConfigUtil.equalsIgnoreCase(fileLocation, "")) {
			// Without FileLocation, FileName supplies the file name and extension for the part
			// headers; if both are empty, the filename and Content-Type are empty.
			fileLocation = ConfigUtil.ifNull(name, "");
		}
		try {

			// Add the stream
			builder
				.addStream(stream)
				.addLine("Content-Disposition: form-data; name=\"file\"; filename=\"" + ConfigUtil.getFileName(fileLocation) + "\"")
				.addLine("Content-Type: " + mimeTypeOf(ConfigUtil.getExtension(fileLocation)));
		} catch (IOException ex) {
			// Read failures while adding the stream surface as ApiException, so execute only
			// throws that type.
			throw ExceptionFactory.wrap(ex);
		}

		// Create the OAuth client
		OAuthClient client = new OAuthClient(context, null);
		client.setUrl(url);
		builder.setOAuthClient(client);

		// Perform the query "POST" cmd
		try {
			// Passing this as handler makes handleResponse run for the response.
			new ZendeskQueryExecutor().performRequest(props, null, "POST", "/json/article_attachment", this, client);
		} catch (Exception e) {
			throw ExceptionFactory.wrap(e);
		}
	}

	/// <summary>
	/// Utility method to generate a description
	/// </summary>
	/// <returns>Description of the stored procedure</returns>
	@Override
	public String getName() {
		return null;
	}

	/// <summary>
	/// Utility method used to respond to a success
	/// </summary>
	/// <param name="props">The stored procedure properties</param>
	@Override public void handleResponse(ConnectionProps props) throws ApiException {

		// Set the responses
		Row response = props.getResponse();
		// Clears any values the response carried, so the committed row holds only Success.
		response.setValues(new HashMap<String,String>());
		props.setValue("Success","true");

		// Send response
		props.commitRow();
	}

	/// <summary>
	/// Set custom storage sources
	/// </summary>
	/// <param name="sources">Array list of storage sources</param>
	@Override
	public void handleItems(ArrayList<Row> sources) throws ApiException {
	}

	/// <summary>
	/// Returns the associated MIME Type for the given file type
	/// </summary>
	/// <param name="type">Type string</param>
	/// <returns>MIME type string</returns>
	private String mimeTypeOf(String type) {

		// Create the mime type dictionary
		Hashtable<String,String> mime = new Hashtable<String,String>();
		// Keys include the leading dot and are matched lowercased; an unknown or missing extension
		// yields an empty Content-Type.
		mime.put(".aac", "audio/aac");
		mime.put(".abw", "application/x-abiword");
		mime.put(".arc", "application/x-freearc");
		mime.put(".avi", "video/x-msvideo");
		mime.put(".azw", "application/vnd.amazon.ebook");
		mime.put(".bin", "application/octet-stream");
		mime.put(".bmp", "image/bmp");
		mime.put(".csv", "text/csv");
		mime.put(".doc", "application/msword");
		mime.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		mime.put(".gif", "image/gif");
		mime.put(".jpeg", "image/jpeg");
		mime.put(".jpg", "image/jpeg");
		mime.put(".json", "application/json");
		mime.put(".mp3", "audio/mpeg");
		mime.put(".mp4", "video/mp4");
		mime.put(".mpeg", "video/mpeg");
		mime.put(".odp", "application/vnd.oasis.opendocument.presentation");
		mime.put(".ods", "application/vnd.oasis.opendocument.spreadsheet");
		mime.put(".odt", "application/vnd.oasis.opendocument.text");
		mime.put(".png", "image/png");
		mime.put(".pdf", "application/pdf");
		mime.put(".ppt", "application/vnd.ms-powerpoint");
		mime.put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		mime.put(".rtf", "application/rtf");
		mime.put(".tif", "image/tiff");
		mime.put(".tiff", "image/tiff");
		mime.put(".txt", "text/plain");
		mime.put(".wav", "audio/wav");
		mime.put(".weba", "audio/webm");
		mime.put(".webm", "video/webm");
		mime.put(".webp", "image/webp");
		mime.put(".xls", "application/vnd.ms-excel");
		mime.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		mime.put(".xml", "application/xml");
		mime.put(".3gp", "video/3gpp");
		mime.put(".3g2", "video/3gpp2");
		mime.put(".exe", "application/octet-stream");

		// Return the mime or empty
		return mime.containsKey(ConfigUtil.toLowerCase(type)) ?
			mime.get(ConfigUtil.toLowerCase(type)) : "";
	}
}
