/*
 * Runs an RxJava call on the io scheduler, reads the body as text and hands it back on the main
 * thread, where the JSON envelope is checked: code 200 wraps the data text in a DataBean for the
 * listener, and anything else toasts the reply's msg or the network-error text. A counter shared
 * by all calls of one helper keeps a single ProgressDialog open until every call that asked for it
 * has answered. clear() disposes pending calls and drops the dialog, so the owning screen calls it
 * when it is destroyed.
 */
package com.unis.baselibs;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * The request runner shared by BaseActivity and BaseFragment: one loading dialog per screen,
 * envelope {code,msg,data}, code 200 reaches the listener, anything else is toasted.
 */
final class HttpHelper {
    /**
     * Toasted when the body is not a JSON object with an integer code, when the request fails, or
     * when a non-200 reply has no msg.
     */
    private static final String NET_ERROR = "网络连接失败，请稍后重试";

    /**
     * Holds every subscription made here so clear() can dispose them all; a disposed call reaches
     * neither onNext nor onError, so no toast or listener call follows a destroyed screen.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ProgressDialog dialog;
    /**
     * Counts dialog-showing calls not yet answered. Example: two calls with loading text raise it
     * to 2; the first reply lowers it to 1 and the dialog stays; the second lowers it to 0 and
     * dismisses it.
     */
    private int loading;

    void doHttp(Context context, final int requestCode, Observable<ResponseBody> call, String loadingText,
                final IHttpResult listener) {
        // A null context (a fragment not attached to an activity) or empty text runs the call with
        // no dialog; the flag is captured so the callbacks lower the counter only for calls that
        // raised it.
        final boolean withDialog = context != null && !TextUtils.isEmpty(loadingText);
        if (withDialog) {
            showLoading(context, loadingText);
        }
        // map runs on the io thread as well, so reading the body text stays off the main thread;
        // everything after observeOn runs on the main thread, where the dialog, toasts and
        // listener are touched.
        disposables.add(call.subscribeOn(Schedulers.io())
                .map(ResponseBody::string)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String body) {
                        if (withDialog) {
                            hideLoading();
                        }
                        JsonObject reply;
                        int code;
                        // Unparsable text, a body that is not an object, and a missing or
                        // non-numeric code each throw a RuntimeException (a missing code through
                        // the null from get), so each ends in the network-error toast.
                        try {
                            reply = JsonParser.parseString(body).getAsJsonObject();
                            code = reply.get("code").getAsInt();
                        } catch (RuntimeException e) {
                            ToastUtils.showToast(NET_ERROR);
                            return;
                        }
                        String msg = text(reply.get("msg"));
                        // Example: code 401 with a msg toasts that msg; code 500 with no msg
                        // toasts the network-error text; the listener is not called in either
                        // case.
                        if (code != 200) {
                            ToastUtils.showToast(TextUtils.isEmpty(msg) ? NET_ERROR : msg);
                            return;
                        }
                        // data may be an object, an array or a primitive; text() turns it into
                        // JSON text or a plain string, which the screen parses later, for example
                        // with BaseBean.
                        listener.onSuccess(requestCode, new DataBean(text(reply.get("data"))), msg);
                    }

                    // A failed request, including a body that could not be read in map, hides the
                    // dialog and toasts the network-error text; the listener hears nothing.
                    @Override
                    public void onError(Throwable e) {
                        if (withDialog) {
                            hideLoading();
                        }
                        ToastUtils.showToast(NET_ERROR);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /** JSON text of an element; a string value gives its content, null/JsonNull gives null. */
    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // Numbers and booleans also come back as text, so 5 gives "5"; objects and arrays are
        // written back as JSON, so {"a":1} stays {"a":1}.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /**
     * The dialog is built once, with the context of the first call, and reused while calls are
     * pending. Each call replaces its message, so the latest loading text shows. Because it is not
     * cancelable, only hideLoading or clear removes it.
     */
    private void showLoading(Context context, String text) {
        loading++;
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }
        dialog.setMessage(text);
        dialog.show();
    }

    private void hideLoading() {
        // Clamping to 0 keeps the counter from going negative, so the next showLoading counts from
        // 1 again.
        if (--loading <= 0) {
            loading = 0;
            if (dialog != null) {
                dialog.dismiss();
                // Dropping the reference makes the next showLoading build a dialog on that call's
                // context.
                dialog = null;
            }
        }
    }

    /**
     * Disposes pending calls first, so none can reach the dialog afterwards, then resets the
     * counter and dismisses the dialog whatever the count.
     */
    void clear() {
        disposables.clear();
        loading = 0;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
