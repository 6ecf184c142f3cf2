/*
 * Percent-encodes a string through UriEncoder and then adjusts the result: '*' becomes %2a, each
 * %20 turns back into a space, and a final '.' becomes %2E. The callback methods required by
 * ComponentCallbacks do nothing, except log, which forwards to the delegate when one is set.
 */
package MelbeVan;

public class UrlSafeEncoder extends BaseComponent implements ComponentCallbacks {
	private LogSink delegate;

	public static String encodeForUrl(String raw) throws SqlException {
		UriEncoder encoder = new UriEncoder(null, new Object());
		encoder.setInput(ConfigUtil.toBytes(raw));
		encoder.setMode(3);
		encoder.setFlags(2);
		String percentEncoded = ConfigUtil.fromBytes(encoder.encode());
		StringBuffer result = new StringBuffer();
		// escape '*' and a trailing '.', turn "%20" back into spaces
		for (int idx = 0; idx < percentEncoded.length(); ++idx) {
			char current = percentEncoded.charAt(idx);
			if (current == '*') {
				result.append("%2a");
				continue;
			}
			// The bounds check makes sure two characters follow the '%'. Example: encoded
			// "a%20b*." becomes "a b%2a%2E": the space replaces three characters, and idx += 2
			// plus the loop step skips "20".
			if (idx <= percentEncoded.length() - 3 && current == '%'
					&& percentEncoded.charAt(idx + 1) == '2'
					&& percentEncoded.charAt(idx + 2) == '0') {
				result.append(' ');
				idx += 2;
				continue;
			}
			// Only the final character is checked, so a '.' anywhere else passes through
			// unchanged.
			if (idx == percentEncoded.length() - 1 && current == '.') {
				result.append("%2E");
				continue;
			}
			result.append(current);
		}
		return result.toString();
	}

	@Override
	public void setDefaultProtocol(String szDefaultProtocol) {
	}

	@Override
	public void setDefaultProtocolAndPort(String szDefaultProtocolAndPort) {
	}

	@Override
	public void setDefaults(String szScheme, String szDefaultPort, String szDefaultPath, boolean applet) {
	}

	@Override
	public void setInitialDirectory(String szInitialDirectory) {
	}

	@Override
	public void log(int level, String message) {
		// Messages are dropped while no delegate is set.
		if (this.delegate != null) {
			this.delegate.log(level, message);
		}
	}

	@Override
	public void setServers(String server, String[] servers) {
	}

	@Override
	public void setAbsolutePath(String absolutePath) {
	}

	@Override
	public void setAbsoluteFilename(String absoluteFilename) {
	}

	@Override
	public void setFilename(String filename) {
	}

	@Override
	public void showMessage(String szMessage, String szCaption) {
	}

	@Override
	public void setDefaultContents(String contents, String alternateContents, String fallbackContents,
			boolean applet) {
	}

	@Override
	public void registerService(String svc, String displayName) {
	}

}
