package MelbeVan;

/**
 * Hashes are computed lazily from source on first get and cached; an empty string means not yet
 * computed.
 */
class FileDigests {

	String name = "";
	String path = "";
	String md5 = "";
	String sha1 = "";
	String sha256 = "";

	ByteSource source = null;
	boolean computed = false;

	/// <summary>
	/// Gets the md5 hash
	/// </summary>
	public String getMd5() {
		// Without a source, an unset hash stays empty.
		if (md5.length() == 0 && source != null) {
			md5 = HashUtil.hash("MD5", source.getBytes());
		}
		return md5;
	}

	/// <summary>
	/// Gets the sha1 hash
	/// </summary>
	public String getSha1() {
		if (sha1.length() == 0 && source != null) {
			sha1 = HashUtil.hash("SHA1", source.getBytes());
		}
		return sha1;
	}

	/// <summary>
	/// Gets the sha-256 hash
	/// </summary>
	public String getSha256() {
		if (sha256.length() == 0 && source != null) {
			sha256 = HashUtil.hash("SHA256", source.getBytes());
		}
		return sha256;
	}
}
