/*
 * Runtime permission helper bound to one Activity. requestPermissions filters out permissions that
 * are already granted, sends the normal ones to the system dialog and holds WRITE_SETTINGS aside,
 * because that permission can only be granted on a settings screen. The activity must pass its
 * onRequestPermissionsResult call on to this class, which then checks the request code, turns each
 * denied permission into a group label from permissionGroups, offers the app settings page,
 * prompts for WRITE_SETTINGS and notifies the listener. requestCode and pendingSettingsPermissions
 * always describe the most recent request.
 */
package com.jd.jxj.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.jd.jxj.R;

import java.util.ArrayList;

public class PermissionRequester {

    /**
     * Rows of {permission name, localized group label}. Lookups match only column 0, and several
     * permissions share one label so that a group is named once.
     */
    public String[][] permissionGroups = null;
    /**
     * Optional; when it is null, results are handled and dialogs are shown without notifying
     * anyone.
     */
    public PermissionCallback listener = null;

    private Activity activity = null;
    /**
     * Code of the latest request; results that arrive with any other code are ignored.
     */
    private int requestCode = 0;

    // WRITE_SETTINGS permissions of the latest request, still to be granted in the system settings
    private ArrayList<String> pendingSettingsPermissions = new ArrayList<String>();

    public PermissionRequester(Activity argActivity) {
        this.activity = argActivity;
        initPermissionGroups();
    }

    /**
     * Requests those of the given permissions that are not granted yet.
     *
     * @param permissions the permissions to request
     * @param requestCode the request code passed to the system
     */
    public void requestPermissions(String[] permissions, int requestCode) {

        // Below API 23 permissions are granted at install time, so this returns without any dialog
        // or callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // A null or empty array returns before any state is changed, which leaves the previous
        // request code and pending list in place.
        if (permissions == null || permissions.length <= 0) {
            return;
        }

        this.requestCode = requestCode;
        // Cleared on each request so that a WRITE_SETTINGS left over from an earlier call does not
        // trigger a prompt.
        pendingSettingsPermissions.clear();
        ArrayList<String> permissionsToBeRequested = new ArrayList<String>();

        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.WRITE_SETTINGS)) {
                // WRITE_SETTINGS cannot be requested at runtime
                if (!Settings.System.canWrite(activity)) {
                    pendingSettingsPermissions.add(permissions[i]);
                }
            } else {

                // Only permissions that are not yet granted are asked for again.
                if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {

                    permissionsToBeRequested.add(permissions[i]);
                }
            }
        }

        // When nothing needs the system dialog, no result will ever come back, so the
        // WRITE_SETTINGS prompt is shown at once and the listener is not called on this path.
        if (permissionsToBeRequested.size() > 0) {
            // Copies the list into the array form that ActivityCompat.requestPermissions expects.
            String[] permissionArray = new String[permissionsToBeRequested.size()];
            for (int k = 0; k < permissionArray.length; k++) {

                permissionArray[k] = permissionsToBeRequested.get(k);
            }
            // The answer arrives later, through the activity, in onRequestPermissionsResult with
            // this same code.
            ActivityCompat.requestPermissions(activity, permissionArray, requestCode);
        } else {
            showWriteSettingsDialog();
        }
    }

    private void initPermissionGroups() {

        // Without an activity, no resources can be read, so the table stays null and every lookup
        // returns null.
        if (activity == null) {
            return;
        }
        if (permissionGroups == null) {

            // Labels are read from resources once, here; a change of locale later is not reflected
            // in them.
            permissionGroups = new String[][]{

                    // SMS
                    {"android.permission.SEND_SMS",
                            activity.getResources().getString(R.string.common_permission_SMS)},
                    {"android.permission.RECEIVE_SMS",
                            activity.getResources().getString(R.string.common_permission_SMS)},
                    {"android.permission.READ_SMS",
                            activity.getResources().getString(R.string.common_permission_SMS)},
                    {"android.permission.RECEIVE_WAP_PUSH",
                            activity.getResources().getString(R.string.common_permission_SMS)},
                    {"android.permission.RECEIVE_MMS",
                            activity.getResources().getString(R.string.common_permission_SMS)},

                    // STORAGE
                    {"android.permission.READ_EXTERNAL_STORAGE",
                            activity.getResources().getString(R.string.common_permission_STORAGE)},
                    {"android.permission.WRITE_EXTERNAL_STORAGE",
                            activity.getResources().getString(R.string.common_permission_STORAGE)},

                    // CONTACTS
                    {"android.permission.READ_CONTACTS",
                            activity.getResources().getString(R.string.common_permission_CONTACTS)},
                    {"android.permission.WRITE_CONTACTS",
                            activity.getResources().getString(R.string.common_permission_CONTACTS)},
                    {"android.permission.GET_ACCOUNTS",
                            activity.getResources().getString(R.string.common_permission_CONTACTS)},

                    // PHONE
                    {"android.permission.READ_PHONE_STATE",
                            activity.getResources().getString(R.string.common_permission_PHONE)},
                    {"android.permission.CALL_PHONE",
                            activity.getResources().getString(R.string.common_permission_PHONE)},
                    {"android.permission.READ_CALL_LOG",
                            activity.getResources().getString(R.string.common_permission_PHONE)},
                    {"android.permission.WRITE_CALL_LOG",
                            activity.getResources().getString(R.string.common_permission_PHONE)},
                    {"com.android.voicemail.permission.ADD_VOICEMAIL",
                            activity.getResources().getString(R.string.common_permission_PHONE)},
                    {"android.permission.USE_SIP",
                            activity.getResources().getString(R.string.common_permission_PHONE)},
                    {"android.permission.PROCESS_OUTGOING_CALLS",
                            activity.getResources().getString(R.string.common_permission_PHONE)},

                    // CALENDAR
                    {"android.permission.READ_CALENDAR",
                            activity.getResources().getString(R.string.common_permission_CALENDAR)},
                    {"android.permission.WRITE_CALENDAR",
                            activity.getResources().getString(R.string.common_permission_CALENDAR)},

                    // CAMERA
                    {"android.permission.CAMERA",
                            activity.getResources().getString(R.string.common_permission_CAMERA)},

                    // LOCATION
                    {"android.permission.ACCESS_FINE_LOCATION",
                            activity.getResources().getString(R.string.common_permission_LOCATION)},
                    {"android.permission.ACCESS_COARSE_LOCATION",
                            activity.getResources().getString(R.string.common_permission_LOCATION)},

                    // SENSORS
                    {"android.permission.BODY_SENSORS",
                            activity.getResources().getString(R.string.common_permission_SENSORS)},

                    // AUDIO
                    {"android.permission.RECORD_AUDIO",
                            activity.getResources().getString(R.string.common_permission_AUDIO)},

                    // SETTINGS
                    {Manifest.permission.WRITE_SETTINGS,
                            activity.getResources().getString(R.string.common_permission_SETTINGS)},};
        }

    }

    public void onRequestPermissionsResult(int requestCodeResult, String[] permissions, int[] grantResults) {

        // Ignores a result meant for another request code, or one that arrives when there is no
        // activity.
        if (activity == null || requestCodeResult != this.requestCode) {
            return;
        }

        // Null arrays show nothing and skip the listener.
        if (permissions != null && grantResults != null) {
            // Builds a comma-separated list of quoted labels. For example, if SEND_SMS and
            // READ_SMS map to label A and CAMERA maps to label B, and all three are denied, the
            // list is "A","B", because the contains check keeps A from being added twice.
            String deniedPermissionGroups = "";

            boolean hasDenied = false;
            // Walks grantResults and reads permissions at the same index, so both arrays are
            // expected to line up.
            for (int i = 0; i < grantResults.length; i++) {

                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    String permissionGroupName = getPermissionGroupName(permissions[i]);

                    // A denied permission with no row in the table still sets hasDenied but adds
                    // no label.
                    if (permissionGroupName != null && !deniedPermissionGroups.contains(permissionGroupName)) {
                        deniedPermissionGroups += (TextUtils.isEmpty(deniedPermissionGroups) ? ""
                                : ",") + "\"" + permissionGroupName + "\"";
                    }
                    hasDenied = true;
                }
            }

            // if not all permissions are granted
            if (hasDenied) {

                // Any exception while building or showing the dialog is swallowed, and the
                // listener is still notified below.
                try {

                    // The label list is inserted into the format slot of the tip text.
                    String alertContent = String
                            .format(activity.getResources().getString(R.string.common_permission_tipContent), deniedPermissionGroups);
                    // The positive button opens the app details page and then queues the
                    // WRITE_SETTINGS prompt; the negative button shows that prompt at once.
                    AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.common_permission_tip)).setMessage(alertContent)

                            .setPositiveButton(activity.getResources().getString(R.string.common_sure), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    openAppSettings();
                                    // Sleeps for one second off the UI thread, then posts back to
                                    // the UI thread, so the prompt comes after the app settings
                                    // screen has been started.
                                    new Thread(new Runnable() {

                                        @Override
                                        public void run() {
                                            SystemClock.sleep(1000);
                                            activity.runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {

                                                    showWriteSettingsDialog();
                                                }
                                            });

                                        }
                                    }).start();

                                }
                            }).setNegativeButton(activity.getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showWriteSettingsDialog();
                                }
                            }).create();
                    dialog.show();

                } catch (Exception e) {
                }

            } else {
                showWriteSettingsDialog();
            }

            // Called right after the dialog is shown, without waiting for the user's choice.
            // granted is true only if every grant result was PERMISSION_GRANTED. An interrupted
            // request delivers no results and is not granted.
            if (listener != null) {

                listener.onPermissionResult(!hasDenied && grantResults.length > 0, requestCodeResult, permissions, grantResults);
            }
        }
    }

    /**
     * Linear scan that returns the label of the first matching row, or null for an empty input, a
     * missing table or an unknown permission.
     */
    private String getPermissionGroupName(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return null;
        }

        if (permissionGroups == null) {
            return null;
        }

        for (int i = 0; i < permissionGroups.length; i++) {

            if (permissionGroups[i][0].equals(permission)) {
                return permissionGroups[i][1];
            }
        }

        return null;
    }

    /**
     * open app settings
     */
    private void openAppSettings() {
        if (activity == null) {
            return;
        }

        // Opens this app's detail page in system settings, addressed by a package: URI built from
        // the package name.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    private void showWriteSettingsDialog() {
        // Shown only if the latest request left WRITE_SETTINGS pending and it is still not granted
        // when the check runs, so a grant made in the meantime suppresses the prompt.
        if (pendingSettingsPermissions.size() > 0 && !Settings.System.canWrite(activity)) {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.common_permission_tip)).setMessage(activity.getString(R.string.common_permission_open_WRITE_SETTINGS))
                    .setPositiveButton(activity.getResources().getString(R.string.common_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Opens the per-app write-settings screen; a failure to start it
                                // is ignored.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                // Starts the settings screen as a new task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            } catch (Exception e) {

                            }
                        }
                    }).setNegativeButton(activity.getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

                        // Cancel just dismisses the dialog; nothing is retried.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
            dialog.show();
        }
    }

    /**
     * Callback for a matched result with non-null arrays; the arrays are the ones the system
     * passed in.
     */
    public interface PermissionCallback {

        void onPermissionResult(boolean granted, int requestCode, String[] permissions, int[] grantResults);
    }
}
