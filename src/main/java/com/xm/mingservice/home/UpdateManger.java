/*
 * Downloads an apk into the cache directory on a worker thread while a non-cancelable dialog shows
 * percent progress, then opens the system installer on the main thread. showDownloadDialog builds
 * the dialog, so it must be called on the UI thread. The worker and the dialog share only the
 * cancel flag, which the button sets and the download loop polls. download returns a boolean, and
 * the main-thread callback then installs, shows a failure toast, or does nothing after a cancel.
 */
package com.xm.mingservice.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.http.RetrofitHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new apk (a path is taken relative to the server) behind a progress dialog, then
 * hands it to the installer.
 */
public class UpdateManger {
    private final Context context;
    private final String apkUrl;
    /**
     * Expected byte count, used for progress only when the response has no Content-Length.
     */
    private final long size;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * volatile so the worker thread sees the button's write; nothing resets it.
     */
    private volatile boolean cancel;

    public UpdateManger(Context context, String apkUrl, long size) {
        this.context = context;
        this.apkUrl = apkUrl;
        this.size = size;
    }

    public void showDownloadDialog() {
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("正在下载")
                .setView(progressBar)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        cancel = true;
                    }
                })
                .show();
        // Fixed name, so each download overwrites the previous file.
        File apk = new File(context.getCacheDir(), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done = download(apk, progressBar);
                // Dismissing and installing must run on the main thread, hence the post.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (done) {
                            install(apk);
                        } else if (!cancel) {
                            ToastUtils.showToast("下载失败");
                        }
                    }
                });
            }
        }).start();
    }

    private boolean download(File apk, ProgressBar progressBar) {
        // A relative apkUrl is joined to the server address as a link would be resolved; an
        // absolute one replaces it.
        HttpUrl url = HttpUrl.parse(RetrofitHelper.getBaseUrl()).resolve(apkUrl);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return false;
            }
            // contentLength is -1 when unknown; then size is used, and if that is 0 or less no
            // progress is shown.
            long total = response.body().contentLength() > 0 ? response.body().contentLength() : size;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                long read = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Polled once per 8 KB chunk, so a cancel stops after at most one more read
                    // and leaves a partial file.
                    if (cancel) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    read += n;
                    if (total > 0) {
                        // The long product avoids int overflow: 3,000,000 of 12,000,000 bytes
                        // gives 300,000,000 / 12,000,000 = 25.
                        progressBar.setProgress((int) (read * 100 / total));
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void install(File apk) {
        // The authority must match a FileProvider in the manifest that covers the cache directory,
        // or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK is needed when context
        // is not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
