/*
 * Configures Picasso once to download through ApiClient's shared OkHttpClient and hands out
 * request builders for URLs and drawable resources. The installed instance only takes effect if
 * getInstance() runs before anything else in the app calls Picasso.with().
 */
package com.jd.jxj.manager;

import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.jd.jxj.JdApp;

/**
 * Constructing the singleton installs the Picasso built by createPicassoBuilder() as the singleton.
 * Every loader then fetches it again with Picasso.with(context).
 */
public class ImageLoader {
    volatile static ImageLoader instance;

    public ImageLoader() {
        // Picasso accepts a singleton only once, and only before its default one is created, so
        // constructing this class a second time throws.
        Picasso.setSingletonInstance(createPicassoBuilder().build());
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    private static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        } else if (url.startsWith("http")) {
            return url;
        } else {
            return url;
        }
    }

    public RequestCreator load(String url) {
        return Picasso.with(JdApp.getApplicatin()).load(normalizeUrl(url));
    }

    public RequestCreator loadUrl(String url) {
        return Picasso.with(JdApp.getApplicatin()).load(url);
    }
    /**
     * resourceId is loaded from the app's own resources rather than over the network.
     */
    public RequestCreator loadResource(int resourceId) {
        return Picasso.with(JdApp.getApplicatin()).load(resourceId);
    }

    public Picasso getPicasso() {
        return Picasso.with(JdApp.getApplicatin());
    }

    private Picasso.Builder createPicassoBuilder() {
        return new Picasso.Builder(JdApp.getApplicatin())
                .downloader(new com.jakewharton.picasso.OkHttp3Downloader(ApiClient.getInstance().getHttpClient()));
    }
}
