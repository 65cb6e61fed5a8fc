package pl.dallefen.mojewypieki.delta;

/**
 * Names the two version asset files; toString returns the file name, which the asset provider uses
 * directly as the asset path.
 */
public enum VersionFile {
    VERSION_LOCKED("version_locked.json"),
    VERSION("version.json");

    private String fileName;

    VersionFile(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return fileName;
    }
}
