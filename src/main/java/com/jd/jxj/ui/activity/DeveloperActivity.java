/*
 * Shows a developer menu: MenuAdapter lists the static menuItems labels in a ListView, and
 * onItemClick maps each row's position to an action. The actions copy an ID to the clipboard, open
 * a typed URL, change the HTTP override, clear patches, load a patch file or exit. Loading a patch
 * starts a file picker, and its result returns through onActivityResult under REQUEST_PICK_FILE.
 * The order of rows in menuItems and the case numbers in onItemClick must stay in step, because
 * clicks are matched by position alone.
 */
package com.jd.jxj.ui.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.base.BaseActivity;
import com.jd.jxj.core.AppConfig;
import com.jd.jxj.manager.DeviceHelper;
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.patch.PatchInfo;
import com.jd.jxj.patch.TinkerManager;
import com.jd.jxj.push.PushNotificationManager;
import com.jd.jxj.util.IntentFactory;
import com.jd.jxj.util.SystemUtil;

import java.io.File;

public class DeveloperActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Set in init and used only by the UUID and push-message rows (positions 3 and 4).
     */
    ClipboardManager clipboardManager;
    /**
     * A static initializer, so the flavor, UUID and last push message are read once, when the
     * class is first initialized. Later changes to them do not appear in the labels while the
     * process lives. Rows 0 to 2 only display values and have no click action.
     */
    static String[] menuItems = {
            "VersionCode: 20",
            "patchVersion: ",
            "Flavor: " + AppConfig.getFlavor(),
            "UUID: " + DeviceHelper.getDeviceUuid(),
            "信鸽token: " + PushNotificationManager.getInstance().getLastMessage(),
            "打开指定网页",
            "设置Https",
            "清理所有补丁",
            "加载SDk卡补丁",
            "自杀",
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_developer);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new MenuAdapter());
        listView.setOnItemClickListener(this);

        // Fetched from the application context, so the clipboard does not depend on this
        // activity's context.
        clipboardManager = (ClipboardManager) JdApp.getApplicatin().getSystemService(CLIPBOARD_SERVICE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is the row index in menuItems: 3 and 4 copy values, 5 to 9 run actions, and 0
        // to 2 fall to default and do nothing.
        switch (position) {
            case 3:
                clipboardManager.setText(DeviceHelper.getDeviceUuid());
                ToastHelper.getInstance().showToast("已复制到剪切板");
                break;
            case 4:
                clipboardManager.setText(PushNotificationManager.getInstance()
                        .getLastMessage());
                ToastHelper.getInstance().showToast("已复制到剪切板");
                break;
            case 5:
                final EditText editText = new EditText(DeveloperActivity.this);
                // The Go button passes the typed text as is to newCommonWebIntent.
                editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                new AlertDialog.Builder(this).setTitle("请输入网址").setView(editText).setPositiveButton("Go", (dialogInterface, i) -> {
                    startActivity(IntentFactory.newCommonWebIntent(DeveloperActivity.this, editText.getText().toString()));
                }).show();
                break;
            case 6:
                final String prop = AppConfig.getInstance().getDevOverride(AppConfig.DEV_HTTPS_KEY);
                // Maps the stored override to a dialog row: "0" gives row 1 (http), "1" gives row
                // 2 (https), and anything else, including null, gives row 0 (default).
                int savedChoice = 0;
                if ("0".equals(prop)) {
                    savedChoice = 1;
                } else if ("1".equals(prop)) {
                    savedChoice = 2;
                }
                String[] items = new String[]{"保持默认，随服务端配置切换", "切换到http", "切换到https"};
                final int initialChoice = savedChoice;
                new AlertDialog.Builder(this).setTitle("请设置Http模式").setSingleChoiceItems(items, initialChoice, (dialogInterface, i) -> {
                    // The listener fires on a row tap. Tapping the row that was already selected
                    // closes the dialog without writing anything.
                    int choice = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
                    if (choice == initialChoice) {
                        dialogInterface.dismiss();
                        return;
                    }
                    // Stores the row index minus one: row 0 writes "-1", row 1 writes "0" and row
                    // 2 writes "1". The mapping above reads "0" and "1" back to the same rows, and
                    // "-1" reaches row 0 through its else case.
                    AppConfig.getInstance().updateDevValue(AppConfig.DEV_HTTPS_KEY, "" + (choice-1));
                    dialogInterface.dismiss();
                }).show();
                break;
            case 7:
                // Removes installed patches and then restarts the app, so the next process runs
                // without them.
                com.tencent.tinker.lib.tinker.TinkerInstaller.cleanPatch(JdApp.getApplicatin());
                SystemUtil.restartApp();
                break;
            case 8:
                Intent chooseFile;
                chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
                chooseFile.setType("*/*");
                // The picked file comes back in onActivityResult under this request code.
                startActivityForResult(chooseFile, REQUEST_PICK_FILE);
                break;
            case 9:
                // Exit is posted to the main handler with a 1000 ms delay instead of running
                // inside the click.
                JdApp.getApp().getMainHandler().postDelayed(() -> {
                    SystemUtil.exitApp();
                }, 1000);
                break;
            default:
                break;
        }
    }

    static final int REQUEST_PICK_FILE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here silently, with no toast.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK_FILE && data != null && data.getData() != null) {
            final String path = data.getData().toString();
            if (path.startsWith("file://")) {
                try {
                    String filePath = path.substring(7);
                    File file = new File(filePath);
                    // If the path does not exist, nothing happens and no toast is shown.
                    if (file.exists()) {
                        ToastHelper.getInstance().showToast("patchInfo " + file.getAbsolutePath());
                        com.tencent.tinker.lib.tinker.TinkerInstaller.onReceiveUpgradePatch(JdApp.getApplicatin(),file.getAbsolutePath());
                        // Set only after the patch has been handed to the installer.
                        TinkerManager.restartMode = PatchInfo.FLAG_FORCE;
                    }
                } catch (Exception e) {
                    ToastHelper.getInstance().showToast("不支持的文件 " + path+"\n请联系developer@mail.example");
                }
            } else {
                ToastHelper.getInstance().showToast("不支持的文件 " + path+"\n请联系developer@mail.example");
            }
        }
    }

    /**
     * getItem returns null and getItemId returns 0, so the click handler relies on position alone.
     */
    class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return menuItems.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Reuses convertView when one is given. The root of simple_list_item_1 is a
                // TextView, which keeps the cast below valid.
                view = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            ((TextView) view).setText(menuItems[position]);
            return view;
        }
    }
}
