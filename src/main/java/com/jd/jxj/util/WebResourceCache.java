/*
 * Serves WebView resource requests from files unpacked for loaded patches, and returns null
 * whenever a request should go to the network instead. The URL's host plus path is mapped to a
 * MIME type by its extension, and a file is looked up at moduleDir/id/host/path for each patch id.
 * The first file found is wrapped in a WebResourceResponse. Nothing is served until PatchManager
 * reports its patches as loaded.
 */
package com.jd.jxj.util;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.jd.jxj.manager.PatchManager;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class WebResourceCache {
    static final List<String> cacheableMimeTypes = Arrays.asList(
            "text/css", "image/png", "image/jpeg", "image/gif");

    public static WebResourceResponse getCachedResponse(URL url) {
        WebResourceResponse resourceResponse = null;
        if (!PatchManager.getInstance().isLoaded()) {
            return null;
        }
        String path = url.getHost() + url.getPath();
        String mimeType = guessMimeType(path);
        if (mimeType == null) {
            return null;
        }
        // URLs with a query are served only for CSS and images: "a.com/app.js?v=2" returns null,
        // while "a.com/s.css?v=2" can still hit the cache.
        if (!TextUtils.isEmpty(url.getQuery())) {
            // reject js?query=xxx
            if (!cacheableMimeTypes.contains(mimeType)) {
                return null;
            }
        }
        try {
            Set<String> appIds = PatchManager.getInstance().getPatches().keySet();
            // Patch ids are tried in the key order of the patch map and the first existing file
            // wins, so when two patches hold the same path, that order decides which one is
            // served.
            for (String id : appIds) {
                File file = new File(CacheUtil.getModuleDir().getAbsolutePath() + File.separator + id + File.separator + path);
                if (file.exists() && !file.isDirectory()) {
                    timber.log.Timber.d("wow hit cache %s", url);
                    resourceResponse = new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
                    break;
                }
            }
        } catch (Exception e) {
            // On an exception the method returns null, or the response if one was already built.
            e.printStackTrace();
        }
        return resourceResponse;
    }

    /**
     * Matching is case-sensitive on the path ending, and unknown extensions give null, so those
     * requests are never served from the cache.
     */
    private static String guessMimeType(String path) {
        if (path.endsWith(".js")) {
            return "text/javascript";
        } else if (path.endsWith(".css")) {
            return "text/css";
        } else if (path.endsWith(".html")) {
            return "text/html";
        } else if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".jpeg") || path.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (path.endsWith(".gif")) {
            return "image/gif";
        }
        return null;
    }
}
