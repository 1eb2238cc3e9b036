/*
 * Keeps the application context in a static field and reads and writes string settings in one
 * private preferences file through a single instance.
 */
package com.unis.baselibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (preferences file "mingservice"). The application context is handed in by
 * BaseActivity.attachBaseContext through init.
 */
public class SPUtils {
    private static final SPUtils INSTANCE = new SPUtils();
    private static Context context;

    public static void init(Context c) {
        // Keeping the application context rather than the activity holds no screen alive; init
        // must run before any get or put, since sp() reads this field.
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return context.getSharedPreferences("mingservice", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background, while the new value can be read at once.
        sp().edit().putString(key, value).apply();
    }
}
