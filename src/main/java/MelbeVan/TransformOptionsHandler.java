/*
 * Exposes a text transform as string properties handled by handleProperty. TransformOptions stores
 * a comma-separated spec. Setting Transform splits that spec into type, options and settings, then
 * runs a TransformEngine configured with the whitespace and line-ending flags on the supplied
 * text, and returns the result held in transformResult. The other named properties read or set
 * flags kept in fields; reset, run by the constructor, restores their defaults.
 */
package MelbeVan;

class TransformOptionsHandler extends XmlNamespaceWriter implements TransformCallbacks {

	@Override
	public void log(String message, int level) {
		// Messages pass only at or below the current level; with the default logLevel of 1, levels
		// 0 and 1 reach writeText.
		if (level <= logLevel)
			writeText(message);
	}

	@Override
	public void beginChunk(int chunkPosition, int chunkRevision, boolean[] flags) {
		// The chunk position is stored before processChunk runs, which receives the current offset
		// and the new position.
		position = chunkPosition;
		processChunk(offset, position, chunkRevision, flags);
	}

	@Override
	public void appendText(String text) {
		appendTextInternal(text);
	}

	@Override
	public String getText() {
		return getTextInternal();
	}

	@Override
	public void setText(String text) {
		setTextInternal(text);
	}

	private void transformNode(String xml, String type, String options, String settings,
			TextBuffer dest) {
		applyTransform(xml, type, options, settings, dest);
	}

	public void applyTransform(String xml, String type, String options, String settings,
			TextBuffer dest) {
		// short input without markup is handed over as a source reference, not as text
		boolean sourceIsReference = lengthOf(xml) < 256 && indexOf(xml, "<", 0) < 0;

		TransformEngine transform = new TransformEngine();
		transform.configure(type, options, preserveWhitespace, normalizeLineEndings, settings);

		// For example "abc" is set as a source reference, while "<a/>" or any text of 256 or more
		// characters goes through setSourceText.
		if (sourceIsReference) {
			transform.setSource(xml);
		} else {
			transform.setSourceText(xml, true);
		}

		// The whole result replaces dest's content; for Transform, dest is transformResult.
		dest.set(transform.getResult());
	}

	// reset method

	@Override
	public void reset() {
		// super.reset runs first, then each flag returns to its default: whitespace not preserved,
		// line endings normalized, logLevel 1 and counters 0; applyFilters then runs on this
		// handler.
		super.reset();
		preserveWhitespace = false;
		normalizeLineEndings = true;
		readFromProgressEvent = false;
		writeToProgressEvent = false;
		strictMode = false;
		validateOutput = false;
		logLevel = 1;
		offset = 0;
		position = 0;
		nestingDepth = 0;
		revision = 0;
		applyFilters(this);
	}

	private void parseTransformSpec(TextBuffer transformType, TextBuffer transformOptions,
			TextBuffer transformSettings) {
		MutableList<String> parts = new MutableList<>();
		transformType.clear();
		transformOptions.clear();

		// A spec "a,b,c" gives type "a", options "b" and settings "c"; "a" alone leaves options
		// cleared and settings as passed in, and a spec that splits into no parts fails with error
		// 602.
		split(transformOptionSpec.getValue(), ",", parts);
		if (parts.size() == 0) {
			throw new SqlException(602, "Transform type must not be empty");
		}

		transformType.set(parts.get(0));
		if (parts.size() > 1) {
			transformOptions.set(parts.get(1));
		}
		if (parts.size() > 2) {
			transformSettings.set(parts.get(2));
		}
	}

	protected int logLevel;

	protected boolean validateOutput;

	protected boolean strictMode;

	protected boolean readFromProgressEvent;

	protected boolean writeToProgressEvent;

	protected boolean normalizeLineEndings;

	protected boolean preserveWhitespace;

	/**
	 * offset and position feed processChunk through beginChunk, and reset sets both to 0.
	 */
	protected long offset;

	protected int position;

	protected int nestingDepth;

	protected int revision;

	// preserve whitespace property

	public boolean getPreserveWhitespace() {
		return preserveWhitespace;
	}

	public void setPreserveWhitespace(boolean value) {
		preserveWhitespace = value;
	}

	// normalize line endings property

	public boolean getNormalizeLineEndings() {
		return normalizeLineEndings;
	}

	public void setNormalizeLineEndings(boolean value) {
		normalizeLineEndings = value;
	}

	// read from progress event property

	@Override
	public boolean getReadFromProgressEvent() {
		return readFromProgressEvent;
	}

	public void setReadFromProgressEvent(boolean value) {
		readFromProgressEvent = value;
	}

	// write to progress event property

	@Override
	public boolean getWriteToProgressEvent() {
		return writeToProgressEvent;
	}

	public void setWriteToProgressEvent(boolean value) {
		writeToProgressEvent = value;
	}

	// strict mode property

	@Override
	public boolean getStrictMode() {
		return strictMode;
	}

	@Override
	public void setStrictMode(boolean value) {
		strictMode = value;
	}

	// validateOutput property

	@Override
	public boolean getValidateOutput() {
		return validateOutput;
	}

	@Override
	public void setValidateOutput(boolean value) {
		validateOutput = value;
	}

	// Log level property

	@Override
	public int getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(int value) {
		logLevel = value;
	}

	// writeText
	public void writeText(String xml) {
	}

	// processChunk
	public void processChunk(long nodeNo, int nestingDepth, int revision, boolean[] flags) {
	}

	// constructor

	public TransformOptionsHandler(Object owner, Object source) {
		super(owner, source);
		try {
			// Applies the defaults at construction; a SqlException from reset is caught so the
			// object is still built.
			this.reset();
		} catch (SqlException e) {
		}
	}

	@Override
	protected String handleProperty(PropertyAccess property) throws SqlException {

		String result = "";
		// Transform acts only on a set: the value written is the input text, and the property
		// returns the transformed output.
		if (property.isProperty("Transform") && !property.isGet()) {
			TextBuffer transformType = new TextBuffer();
			TextBuffer transformOptions = new TextBuffer();
			TextBuffer transformSettings = new TextBuffer();

			parseTransformSpec(transformType, transformOptions, transformSettings);

			if (transformType.length() == 0) {
				throw new SqlException(602, "Transform type must not be empty");
			}

			// normalizeTransformType writes its result back into transformType before the type is
			// used.
			normalizeTransformType(transformType.getValue(), transformType);
			transformNode(property.getStringValue(), transformType.getValue(), transformOptions.getValue(), transformSettings.getValue(),
					transformResult);
			result = transformResult.getValue();
		} else if (property.isProperty("TransformOptions")) {
			// Each remaining branch returns the current value as text on a get, such as "true" or
			// "3", and an empty string on a set.
			if (property.isGet())
				result = transformOptionSpec.getValue();
			else {
				transformOptionSpec.set(property.getStringValue());
				result = "";
			}
		} else if (property.isProperty("LogLevel")) {
			if (property.isGet())
				result = getLogLevel() + "";
			else {
				setLogLevel(property.getIntValue());
				result = "";
			}
		} else if (property.isProperty("PreserveWhitespace")) {
			if (property.isGet())
				result = getPreserveWhitespace() + "";
			else {
				setPreserveWhitespace(property.getBooleanValue());
				result = "";
			}
		} else if (property.isProperty("NormalizeLineEndings")) {
			if (property.isGet())
				result = getNormalizeLineEndings() + "";
			else {
				setNormalizeLineEndings(property.getBooleanValue());
				result = "";
			}
		} else if (property.isProperty("ReadFromProgressEvent")) {
			if (property.isGet())
				result = getReadFromProgressEvent() + "";
			else {
				setReadFromProgressEvent(property.getBooleanValue());
				result = "";
			}
		} else if (property.isProperty("WriteToProgressEvent")) {
			if (property.isGet())
				result = getWriteToProgressEvent() + "";
			else {
				setWriteToProgressEvent(property.getBooleanValue());
				result = "";
			}
		} else
			result = super.handleProperty(property);

		return result;
	}
}
