// Stand-in for the TakePhoto library's result: only the members this app calls.
package org.devio.takephoto.model;

import java.util.ArrayList;
import java.util.List;

public class TResult {
    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    /** image is null for a failed pick. */
    public static TResult of(TImage image) {
        return new TResult(image);
    }

    public TImage getImage() {
        return image;
    }

    public List<TImage> getImages() {
        List<TImage> images = new ArrayList<>();
        if (image != null) {
            images.add(image);
        }
        return images;
    }
}
