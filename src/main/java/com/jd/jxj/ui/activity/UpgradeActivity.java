/*
 * Shows an available app update in a dialog-like screen, downloads the package and hands it to the
 * system installer. Version data comes from SyncManager: onCreate finishes at once without it, and
 * showUpdateInfo keeps it in apkInfo for later steps. confirmClick starts a FileDownloadTask that
 * reports back through downloadHandler, which drives the progress bar, shows retry on failure and
 * calls installApk on success. When the update is forced, the cancel and install-failure paths
 * call exitApp, and a launched install posts a delayed runnable, instead of only finishing this
 * screen.
 */
package com.jd.jxj.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.core.SyncManager;
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.update.FileDownloadTask;
import com.jd.jxj.ui.widget.DownloadProgressBar;
import com.jd.jxj.util.SizeFormatUtil;
import com.jd.jxj.util.SystemUtil;
import com.jd.jxj.version.VersionInfo;

import timber.log.Timber;

import java.io.File;

public class UpgradeActivity extends Activity {
    @BindView(R.id.new_version)
    TextView mAppVersion;

    @BindView(R.id.version_msg)
    TextView mVersionMsg;

    @BindView(R.id.root_view)
    View mRootView;
    @BindView(R.id.content_root)
    View mContentView;
    @BindView(R.id.downloading_content)
    View mProgressView;

    @BindView(R.id.progressbar)
    DownloadProgressBar mProgressBar;

    @BindView(R.id.progress_tv)
    TextView mProgressTv;

    @BindView(R.id.app_size)
    TextView mAppSize;
    @BindView(R.id.retry_view)
    View mRetryView;

    @BindView(R.id.cancel_update_version_btn)
    TextView mCancelUpdate;

    @BindView(R.id.cancel_retry)
    TextView mCancelRetry;

    /**
     * Set by showUpdateInfo; confirmClick and the install dialog handlers read it, so they rely on
     * onCreate having found version info.
     */
    VersionInfo apkInfo;

    @OnClick({R.id.cancel_update_version_btn, R.id.cancel_retry}) void cancelClick(){
        Timber.d("cancelClick");
        if(SyncManager.getInstance().getVersionInfo().isForce()){
            finish();
            exitApp();
        }else{
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    final void exitApp(){
        // Runs 1000 ms later on the main handler, after the caller has already called finish.
        JdApp.getApp().getMainHandler().postDelayed(DelayedExitRunnable.create(), 1000);
    }

    static void quitApp() {
        SystemUtil.exitApp();
    }

    /**
     * Ends the whole app process, not just this activity.
     */
    static void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Back does nothing, not even super, so the user must pick a button; in a forced update that
     * leaves only update or quit.
     */
    @Override public void onBackPressed() {
        //禁止返回
    }

    @OnClick({R.id.confirm_update_version_btn, R.id.retry}) void confirmClick(){
        Timber.d("confirmClick");
        // Switches to the progress layout before the directory checks, so both a first download
        // and a retry show progress at once.
        mContentView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.VISIBLE);

        // getExternalCacheDir returns null when external storage is unavailable; the download is
        // then not started.
        File file = getExternalCacheDir();
        if(file == null){
            ToastHelper.getInstance().showToast(R.string.create_file_fail);
        }else{
            if(!file.exists()){
                boolean ok = file.mkdirs();
                if(!ok){
                    ToastHelper.getInstance().showToast(R.string.create_file_fail);
                    return;
                }
            }
            // The file name embeds the version: a last version of 25 gives <cache dir>/jxj_25.apk,
            // so a retry of the same version writes to the same path.
            String path = getExternalCacheDir().getAbsolutePath() +"/jxj_"+apkInfo.getLastVersion()+".apk";
            // Passed to the task in this order: download URL, destination path, expected MD5.
            String []params ={apkInfo.getDownUrl(), path, apkInfo.getMd5()};
            FileDownloadTask downloader = new FileDownloadTask(downloadHandler);
            downloader.execute(params);
            // Hides the retry controls while this attempt runs; MSG_FAILURE shows them again.
            mRetryView.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        ButterKnife.bind(this);
        // Stops a tap outside the window from closing the update prompt; this call needs API 11,
        // hence the TargetApi annotation.
        setFinishOnTouchOutside(false);

        if(SyncManager.getInstance().getVersionInfo() == null){
            //没有版本信息
            Timber.d("no apkinfo");
            finish();
        }else{
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            showUpdateInfo();
        }
    }

    private void showUpdateInfo() {
        apkInfo = SyncManager.getInstance().getVersionInfo();
        mAppVersion.setText(apkInfo.getLastVersionName());
        // A forced update relabels both cancel buttons as quit, matching cancelClick, which exits
        // the app in that case.
        if (apkInfo.isForce()) {
            mVersionMsg.setText(R.string.force_update_note);
            mCancelUpdate.setText(R.string.quit_app);
            mCancelRetry.setText(R.string.quit_app);
        } else {
            mVersionMsg.setText(apkInfo.getTips());
        }
        mAppSize.setText(SizeFormatUtil.formatSizeShort(apkInfo.getAppSize()));
    }

    /**
     * Set by MSG_TOTAL and used as the divisor for MSG_PROGRESS, so the task has to report the
     * total before any progress.
     */
    int downloadTotal;
    /**
     * Created on the main thread without an explicit Looper, so it is tied to the main looper and
     * its messages can touch views directly.
     */
    final Handler downloadHandler = new Handler(){
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case FileDownloadTask.MSG_TOTAL:
                    //开始，获得总长度
                    downloadTotal = msg.arg1;
                    mProgressBar.start();
                    break;
                case FileDownloadTask.MSG_PROGRESS:
                    //正在下载
                    Timber.d("len %d", msg.arg1);
                    // Multiplied first, in long so that packages past 21 MB do not overflow:
                    // 512000 * 100 / 2048000 = 25.
                    int progress = (int) (msg.arg1 * 100L / downloadTotal);
                    mProgressBar.setProgress(progress);
                    mProgressTv.setText(progress+"%");
                    break;
                case FileDownloadTask.MSG_START:
                    //重置下载进度
                    mProgressBar.setProgress(0);
                    mProgressTv.setText("0%");
                    break;
                case FileDownloadTask.MSG_SUCCESS:
                    //下载成功
                    Timber.d("DOWNLOAD_SUCCESS ");
                    mProgressTv.setText("");
                    // The task delivers the downloaded file as msg.obj.
                    File file = (File)msg.obj;
                    // Finishes only when an installer was launched; otherwise installApk has shown
                    // its own dialog, and this screen must stay to host it.
                    if(installApk(file)){
                        //安装界面已启动
                        finish();
                        if(SyncManager.getInstance().getVersionInfo().isForce()){
                            //强制升级时退出应用
                            JdApp.getApp().getMainHandler().postDelayed(RestartAppRunnable.create(), 1000);
                        }
                    }
                    break;
                case FileDownloadTask.MSG_FAILURE:
                    //下载失败
                    mProgressTv.setText(R.string.download_fail);
                    mProgressBar.reset();

                    mRetryView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Returns true once an installer activity has been started, and false after showing the
     * install-error dialog.
     */
    boolean installApk(File file){
        boolean ret = true;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, "com.jd.jxj.fileprovider", file) : Uri.fromFile(file),
                "application/vnd.android.package-archive");
        // Lets the installer read the content URI used on N and above.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (SystemUtil.canHandleIntent(intent)) {
            startActivity(intent);
        } else {
            // Hides the upgrade content so only the error dialog is visible.
            mRootView.setVisibility(View.INVISIBLE);
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.install_apk_error, apkInfo.getLastVersion()))
                    .setPositiveButton("确定", InstallDialogPositiveListener.create(this))
                    .setOnCancelListener(InstallDialogCancelListener.create(this))
                    .show();
            ret = false;
        }

        return ret;
    }

    /**
     * The button and cancel outcomes of the dialog take the same path: exit for a forced update,
     * otherwise close with a fade.
     */
    static void onInstallDialogConfirm(UpgradeActivity activity, DialogInterface dialog, int which) {
        if (activity.apkInfo.isForce()) {
            activity.exitApp();
        } else {
            activity.finish();
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    static void onInstallDialogCancel(UpgradeActivity activity, DialogInterface dialog) {
        if (activity.apkInfo.isForce()) {
            activity.exitApp();
        } else {
            activity.finish();
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
