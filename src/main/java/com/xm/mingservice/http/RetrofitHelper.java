/*
 * Builds the Retrofit ApiService lazily and keeps one instance, rebuilding it whenever the stored
 * server address differs from the one it was built with; UpdateManger reads getBaseUrl to resolve
 * download paths. Every request passes an interceptor that reads the stored token at send time.
 */
package com.xm.mingservice.http;

import android.text.TextUtils;

import com.unis.baselibs.utils.SPUtils;
import com.xm.mingservice.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {

    private static ApiService apiService;
    private static String apiUrl;

    /** The server's address: the setting "server_url", else the shipped R.string.server_url. */
    public static String getBaseUrl() {
        return SPUtils.getInstance().getString("server_url", SPUtils.getContext().getString(R.string.server_url));
    }

    public static synchronized ApiService getApiService() {
        String url = getBaseUrl();
        if (apiService == null || !url.equals(apiUrl)) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                // Read per request, so a new token takes effect without a rebuild; an empty token
                // sends no header.
                String token = SPUtils.getInstance().getString("token", "");
                Request request = chain.request();
                if (!TextUtils.isEmpty(token)) {
                    request = request.newBuilder().header("token", token).build();
                }
                return chain.proceed(request);
            }).build();
            // Retrofit requires the base URL to end in "/", otherwise build throws.
            apiService = new Retrofit.Builder().baseUrl(url).client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(ApiService.class);
            apiUrl = url;
        }
        return apiService;
    }
}
