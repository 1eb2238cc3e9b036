/*
 * Builds two AlertDialogs: a message with confirm and cancel buttons that hand a caller's tag back
 * to IdialogCallback, and a three-item list anchored at the bottom whose choice is routed to
 * IPhotoCallback. One shared instance serves every caller and keeps no state between calls.
 */
package com.unis.baselibs.utils;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.app.AlertDialog;

/**
 * The confirm dialog and the camera/gallery chooser.
 */
public class DialogUtils {
    private static final DialogUtils INSTANCE = new DialogUtils();

    public static DialogUtils getInstance() {
        return INSTANCE;
    }

    /** tag is handed back to the callback; icon is unused. */
    public void showCommonDialog(Context context, String message, final Object tag, int icon,
                                 final IdialogCallback callback) {
        // Each button dismisses the dialog after its callback runs; closing the dialog by the back
        // key or by an outside touch calls neither callback.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> callback.onSure(tag))
                .setNegativeButton("取消", (dialog, which) -> callback.onCancle(tag))
                .show();
    }

    public void showSelectPhoto(Context context, final IPhotoCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(new String[]{"拍照", "从相册选择", "取消"}, (d, which) -> {
                    // The item index picks the callback: 0 goes to onCamera, 1 to onPhoto and 2 to
                    // onCancle, and each receives null.
                    if (which == 0) {
                        callback.onCamera(null);
                    } else if (which == 1) {
                        callback.onPhoto(null);
                    } else {
                        callback.onCancle(null);
                    }
                })
                .create();
        // The window exists once create() has run, so the gravity can be set before show(); the
        // list then sits at the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    public interface IdialogCallback {
        void onSure(Object o);

        void onCancle(Object o);
    }

    public interface IPhotoCallback {
        void onCamera(Object o);

        void onPhoto(Object o);

        void onCancle(Object o);
    }
}
