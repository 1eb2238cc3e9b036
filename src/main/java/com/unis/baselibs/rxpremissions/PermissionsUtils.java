/*
 * Starts the system permission prompt for a fixed set of permissions and returns at once; the
 * answer reaches the activity's onRequestPermissionsResult with request code 100.
 */
package com.unis.baselibs.rxpremissions;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Asks for runtime permissions without waiting for the answer.
 */
public class PermissionsUtils {
    /**
     * Both methods send this same code, so a result handler cannot tell the two requests apart by
     * code alone.
     */
    private static final int REQUEST_CODE = 100;

    public static void requestAllPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
    }

    /**
     * Asks for the camera and storage permissions only.
     */
    public static void requestPhotoPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
    }
}
