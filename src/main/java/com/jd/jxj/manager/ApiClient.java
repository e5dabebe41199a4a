/*
 * Builds one OkHttpClient at construction and hands it to every Retrofit client and to
 * ImageLoader, so all traffic carries the same User-Agent header. getService() caches a single
 * JxjClient on first use, while newRetrofitBuilder() gives callers an unbuilt builder with the
 * same client, base URL and main-thread callbacks.
 */
package com.jd.jxj.manager;

import okhttp3.OkHttpClient;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.jd.jxj.JdApp;
import com.jd.jxj.client.JxjClient;
import com.jd.jxj.util.UrlUtils;

import retrofit2.Retrofit;

/**
 * Singleton owning the one OkHttpClient shared by getService(), newRetrofitBuilder() and ImageLoader.
 */
public class ApiClient {
    private static ApiClient instance;

    private OkHttpClient httpClient;

    private JxjClient client;

    private ApiClient() {
        httpClient = buildHttpClient();
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public JxjClient getService() {
        if (client == null) {
            client = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(UrlUtils.baseUrl)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(JxjClient.class);
        }
        return client;
    }

    /**
     * Returned unbuilt so callers can add converters or override the base URL before build(); each
     * call creates its own main-thread Handler.
     */
    public Retrofit.Builder newRetrofitBuilder() {
        return new Retrofit.Builder()
            .client(httpClient)
            .baseUrl(UrlUtils.baseUrl)
            .callbackExecutor(new Handler(Looper.getMainLooper())::post);
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }


    private static OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // header() replaces any User-Agent the request already set, and buildUserAgent() runs
        // again for every request.
        builder.addInterceptor(chain -> chain.proceed(
            chain.request().newBuilder().header("User-Agent", buildUserAgent()).build()
        ));

        return builder.build();
    }

    private static String buildUserAgent() {
        String ua = "";
        try {
            Application app = JdApp.getApplicatin();
            // Gives "jxj/" plus the installed versionName; if the package lookup throws, the
            // header value is an empty string.
            ua = "jxj/" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception ignored) {

        }
        return ua;
    }
}
