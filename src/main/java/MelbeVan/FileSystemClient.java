/*
 * Wraps a FileSystemComponent: the constructor applies default settings, expandPath resolves a
 * path through the component, and progress events go to the listener when one is set.
 */
package MelbeVan;

public class FileSystemClient implements FileSystemEvents {

	private FileSystemComponent client = null;
	private FileSystemListener listener = null;

	public FileSystemClient() {
		this(null);
	}

	public FileSystemClient( FileSystemListener listener) {
		this(listener, null);
	}

	public FileSystemClient( FileSystemListener listener, Object owner) {
		this.listener = listener;

		try {
			// With no owner, the client itself is passed as the owner.
			client = new FileSystemComponent(this, owner == null ? this : owner);
			client.applyingDefaults = true;
			client.setEnabled(false);
			client.setLocalDir("");
			client.setRemoteDir("");
			client.setFileMask("");
			client.setMaxDepth(0);
			client.setPermissions("0755");
			client.setRecursive(false);
			client.setMode(1);
		} catch (SqlException e) {

		}

		// Reset after the catch, so the defaults flag is cleared even when a setter throws.
		client.applyingDefaults = false;
	}

	public String expandPath(String inpath) {
		try {
			return client.resolve( inpath);
		} catch (SqlException ex ) {
			throw new RuntimeSqlException(ex);
		}
	}

	//sink methods
	@Override
	public void onProgress(int progress) {
		if(listener != null)
			listener.progressChanged(progress);
	}

}
