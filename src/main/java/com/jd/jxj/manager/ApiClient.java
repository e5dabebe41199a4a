package com.jd.jxj.manager;

import a.w;
import a.z;

import android.app.Application;

import com.jd.jxj.JdApp;
import com.jd.jxj.client.JxjClient;
import com.jd.jxj.util.UrlUtils;

import retrofit2.Retrofit;

/**
 * Singleton owning the one z shared by getService(), newRetrofitBuilder() and ImageLoader.
 */
public class ApiClient {
    private static ApiClient instance;

    private z httpClient;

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
        // Built on first use, and later calls return the same service.
        if (client == null) {
            client = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(UrlUtils.BASE_URL)
                .build()
                .create(JxjClient.class);
        }
        return client;
    }

    public Retrofit.Builder newRetrofitBuilder() {
        return new Retrofit.Builder()
            .client(httpClient)
            .baseUrl(UrlUtils.BASE_URL);
    }

    public z getHttpClient() {
        return httpClient;
    }


    private static z buildHttpClient() {
        z.a_2 builder = new z.a_2();

        // Sets a User-Agent header. buildUserAgent() runs on every call of this lambda, not once
        // at build time.
        builder.a((w) chain -> chain.a(
            chain.a().f().a("User-Agent", buildUserAgent()).d()
        ));

        return builder.c();
    }

    private static String buildUserAgent() {
        String ua = "";
        try {
            Application app = JdApp.getApplicatin();
            // For example, versionName "2.1.3" gives "jxj/2.1.3". If the lookup fails, the value
            // stays "".
            ua = "jxj/" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception ignored) {

        }
        return ua;
    }
}
