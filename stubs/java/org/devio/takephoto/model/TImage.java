// Stand-in for the TakePhoto library's picked-image record: only the members this app calls.
package org.devio.takephoto.model;

public class TImage {
    private final String originalPath;
    private final String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /** The compressed copy, or the original when compression is off or failed. */
    public String getCompressPath() {
        return compressPath;
    }
}
