// Stand-in for the TakePhoto library's compression settings: only the members this app's CustomHelper needs.
package org.devio.takephoto.compress;

import java.io.Serializable;

public class CompressConfig implements Serializable {
    /** Largest file size in bytes and largest width or height in pixels of the compressed copy. */
    private final int maxSize;
    private final int maxPixel;

    public CompressConfig(int maxSize, int maxPixel) {
        this.maxSize = maxSize;
        this.maxPixel = maxPixel;
    }

    public static CompressConfig ofDefaultConfig() {
        return new CompressConfig(200 * 1024, 1200);
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }
}
