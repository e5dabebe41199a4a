/*
 * Fills the About screen: the installed version name from the package manager and, when Prefs
 * reports a freeze is needed, a visible line with the server's latest version name that opens
 * UpgradeActivity on tap. After that line is shown, the latest version code from SyncManager's
 * VersionInfo is stored as the freeze version in Prefs.
 */
package com.jd.jxj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jd.jxj.R;
import com.jd.jxj.core.SyncManager;
import com.jd.jxj.manager.Prefs;
import com.jd.jxj.version.VersionInfo;

/**
 * About screen, opened from Settings: the app's version and, when the server has a newer one, that
 * version with the way to the upgrade. Opening it clears the "new version" red dot.
 */
public class AboutUsActivity extends JdActionBarActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        setTitleRes(R.string.settings_about);
        TextView version = (TextView) findViewById(R.id.about_version);
        TextView newVersion = (TextView) findViewById(R.id.about_new_version);
        // A failed package lookup only prints the trace, and the version line keeps its layout
        // text.
        try {
            version.setText(getString(R.string.about_version,
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        VersionInfo versionInfo = SyncManager.getInstance().getVersionInfo();
        // When no freeze is needed, the new-version line keeps its layout visibility and gets no
        // click handler.
        if (Prefs.getInstance().isFreezeNeeded()) {
            newVersion.setText(getString(R.string.about_new_version, versionInfo.getLastVersionName()));
            newVersion.setVisibility(View.VISIBLE);
            newVersion.setOnClickListener(v -> startActivity(new Intent(this, UpgradeActivity.class)));
            // The red dot on the About entry is for this version only.
            Prefs.getInstance().setFreezeVersion(versionInfo.getLastVersion());
        }
    }
}
