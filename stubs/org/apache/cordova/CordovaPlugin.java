// Stand-in for Apache Cordova's CordovaPlugin: the base of a plugin that a page calls by name.
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    /**
     * Set by PluginManager when the plugin is made.
     */
    public CordovaInterface cordova;

    /**
     * Runs an action the page asked for. Returns false when the action is unknown.
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
