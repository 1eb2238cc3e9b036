// Stand-in for the TakePhoto library's implementation: camera or gallery pick returning file paths, with a compressed copy.
package org.devio.takephoto.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    private static final int CAPTURE = 1001;
    private static final int PICK = 1002;
    private static final String KEY_OUTPUT = "takephoto_output";
    private static final String KEY_COMPRESS = "takephoto_compress";
    private static final String KEY_DIALOG = "takephoto_dialog";

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outputUri;
    private CompressConfig compressConfig;
    private boolean showCompressDialog;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** The camera app writes through this app's FileProvider, authority "<package>.fileprovider". */
    @Override
    public void onPickFromCapture(Uri outPutUri) {
        outputUri = outPutUri;
        Uri target = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                new File(outPutUri.getPath()));
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, target), CAPTURE);
    }

    @Override
    public void onPickFromGallery() {
        start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(null), "没有可用的应用");
        }
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outputUri = savedInstanceState.getParcelable(KEY_OUTPUT);
            compressConfig = (CompressConfig) savedInstanceState.getSerializable(KEY_COMPRESS);
            showCompressDialog = savedInstanceState.getBoolean(KEY_DIALOG);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_OUTPUT, outputUri);
        outState.putSerializable(KEY_COMPRESS, compressConfig);
        outState.putBoolean(KEY_DIALOG, showCompressDialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CAPTURE && requestCode != PICK) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        String original;
        try {
            original = requestCode == CAPTURE ? capturedFile() : copyToCache(data.getData());
        } catch (Exception e) {
            listener.takeFail(TResult.of(null), "获取图片失败：" + e.getMessage());
            return;
        }
        if (compressConfig == null) {
            // Without compression the original path is also reported as the compressed one; the
            // library leaves the compressed path null in that case.
            success(original, original);
        } else if (!showCompressDialog) {
            // A failed compression still ends in takeSuccess here, carrying the original path; the
            // library reports a compression failure through takeFail.
            success(original, compress(original));
        } else {
            ProgressDialog dialog = ProgressDialog.show(activity, null, "正在压缩照片...", true, false);
            new Thread(() -> {
                String compressed = compress(original);
                activity.runOnUiThread(() -> {
                    dialog.dismiss();
                    success(original, compressed);
                });
            }).start();
        }
    }

    private void success(String original, String compressed) {
        listener.takeSuccess(TResult.of(new TImage(original, compressed)));
    }

    private String capturedFile() throws IOException {
        File file = new File(outputUri.getPath());
        if (file.length() == 0) {
            throw new IOException("相机没有写入照片");
        }
        return file.getPath();
    }

    private String copyToCache(Uri uri) throws IOException {
        File file = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }

    /** Scales down to maxPixel and lowers JPEG quality until maxSize; the original path when it can't decode or write. */
    private String compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > compressConfig.getMaxPixel()) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File file = new File(activity.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        } catch (IOException e) {
            return path;
        }
        return file.getPath();
    }
}
