package com.jd.jxj.manager;

import android.text.TextUtils;

import com.d.b.aa;
import com.d.b.v;
import com.jd.jxj.JdApp;

/**
 * Constructing the singleton installs the v built by createPicassoBuilder() through v.a(p). Every
 * loader then fetches it again with v.a(context).
 */
public class ImageLoader {
    volatile static ImageLoader instance;

    public ImageLoader() {
        v p = createPicassoBuilder().a();
        v.a(p);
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

    public aa load(String url) {
        return v.a(JdApp.getApplicatin()).a(normalizeUrl(url));
    }

    /**
     * Unlike load(), this passes the url without normalizeUrl().
     */
    public aa loadUrl(String url) {
        return v.a(JdApp.getApplicatin()).a(url);
    }
    public aa loadResource(int resourceId) {
        return v.a(JdApp.getApplicatin()).a(resourceId);
    }

    public v getPicasso() {
        return v.a(JdApp.getApplicatin());
    }

    private v.a_2 createPicassoBuilder() {
        // Shares ApiClient's client, so image requests carry the same User-Agent header.
        return new v.a_2(JdApp.getApplicatin())
                .a(new com.jakewharton.a.a_2(ApiClient.getInstance().getHttpClient()));
    }
}
