package MelbeVan;

import java.nio.file.Paths;

/** File system engine: paths resolve against LocalDir (the working directory if empty). */
class FileSystemComponent extends BaseComponent {
    public boolean applyingDefaults;

    FileSystemComponent(Object sink, Object owner) {
        super(sink, owner);
    }

    public void setEnabled(boolean value) {
        set("Enabled", value);
    }

    public void setLocalDir(String value) {
        set("LocalDir", value);
    }

    public void setRemoteDir(String value) {
        set("RemoteDir", value);
    }

    public void setFileMask(String value) {
        set("FileMask", value);
    }

    public void setMaxDepth(int value) {
        set("MaxDepth", value);
    }

    public void setPermissions(String value) {
        set("Permissions", value);
    }

    public void setRecursive(boolean value) {
        set("Recursive", value);
    }

    public void setMode(int value) {
        set("Mode", value);
    }

    /** config for a property name, else the path made absolute under LocalDir and normalized. */
    public String resolve(String request) {
        if (isProperty(request))
            return config(request);
        return Paths.get(text("LocalDir")).toAbsolutePath().resolve(request).normalize().toString();
    }
}
