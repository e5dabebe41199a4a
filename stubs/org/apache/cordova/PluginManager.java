// Stand-in for Apache Cordova's PluginManager: makes the plugins named in res/xml/config.xml and
// lets a page call them through the JavaScript interface "cordovaNative" on the web view:
// cordovaNative.exec(service, action, callbackId, argsJson). The result comes back through
// CallbackContext.
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {
    public static final String JS_INTERFACE = "cordovaNative";

    private final CordovaInterface cordova;
    private final WebView webView;
    private final Map<String, String> pluginClasses = new HashMap<>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<>();

    public PluginManager(CordovaInterface cordova, WebView webView) {
        this.cordova = cordova;
        this.webView = webView;
        readConfig(webView.getContext());
        webView.addJavascriptInterface(this, JS_INTERFACE);
    }

    /**
     * Reads &lt;feature name="..."&gt;&lt;param name="android-package" value="class"/&gt;&lt;/feature&gt;.
     */
    private void readConfig(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            return;
        }
        XmlResourceParser xml = context.getResources().getXml(id);
        try {
            String service = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(xml.getName())) {
                    service = xml.getAttributeValue(null, "name");
                } else if ("param".equals(xml.getName()) && service != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    pluginClasses.put(service, xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            xml.close();
        }
    }

    private CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null && pluginClasses.containsKey(service)) {
            try {
                plugin = (CordovaPlugin) Class.forName(pluginClasses.get(service)).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // Only the cordova field is set here, while Cordova also calls the plugin's
            // privateInitialize and initialize.
            plugin.cordova = cordova;
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /**
     * Called by the page, on a binder thread; the plugin runs on the main thread.
     */
    @JavascriptInterface
    public void exec(final String service, final String action, final String callbackId, final String argsJson) {
        // Every plugin runs on the main thread here, while Cordova's exec calls execute on the
        // calling bridge thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            CallbackContext callbackContext = new CallbackContext(callbackId, webView);
            CordovaPlugin plugin = getPlugin(service);
            try {
                if (plugin == null || !plugin.execute(action, new JSONArray(argsJson), callbackContext)) {
                    // One value, -1, stands for an unknown service, an unknown action and bad
                    // JSON, while Cordova sends a separate PluginResult status for each.
                    callbackContext.error(-1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callbackContext.error(-1);
            }
        });
    }
}
