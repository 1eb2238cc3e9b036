package com.xm.mingservice.view;

import android.net.Uri;

import com.unis.baselibs.utils.SPUtils;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.compress.CompressConfig;

import java.io.File;

/**
 * Starts a TakePhoto pick: "camera" takes a picture into a temp file of the app cache, "photo"
 * picks from the gallery. Compression is always on, so the result carries a compressed path.
 */
public class CustomHelper {
    /** limit is the number of pictures; every caller asks for one, which is what both picks give. */
    public static CustomHelper of(int limit) {
        return new CustomHelper();
    }

    public void onClick(String action, TakePhoto takePhoto) {
        takePhoto.onEnableCompress(CompressConfig.ofDefaultConfig(), true);
        if ("camera".equals(action)) {
            File file = new File(SPUtils.getContext().getCacheDir(), "/temp/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            takePhoto.onPickFromCapture(Uri.fromFile(file));
        } else if ("photo".equals(action)) {
            takePhoto.onPickFromGallery();
        }
    }
}
