package com.unis.baselibs.utils;

import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    /** Shows a short toast; null or empty text shows nothing. */
    public static void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(SPUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
