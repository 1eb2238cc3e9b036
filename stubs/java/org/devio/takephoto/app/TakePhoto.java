// Stand-in for the TakePhoto library's entry interface: only the members this app and its CustomHelper call.
package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TResult;

public interface TakePhoto {

    /** Opens the camera, which writes the photo to the file behind this file:// Uri. */
    void onPickFromCapture(Uri outPutUri);

    void onPickFromGallery();

    /** Results then carry a compressed copy; showCompressDialog shows a progress dialog and compresses off the main thread. */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
