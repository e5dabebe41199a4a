/*
 * Takes a link that is typed in or passed by intent, sends it to a conversion service, and shows
 * the converted text, an optional commission and an optional product image, which the user can
 * edit, copy or share to one of several apps. requestTransfer queues the call, and
 * responseCallback parses the JSON into shareInfo, then posts a message so that handler runs
 * showTransferResult or showTransferError. shareInfo is shared state: afterTextWatcher writes
 * edits into it, a background thread adds the saved image path to it, and every copy and share
 * handler reads from it. init must set the layout before initData so the bound views exist, and
 * initHandler creates the handler that the callback posts to.
 */
package com.jd.jxj.ui.activity;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.common.dialog.AlertDialogFragment;
import com.jd.jxj.common.dialog.ConfirmDialog;
import com.jd.jxj.common.activity.CloseableActivity;
import com.jd.jxj.common.network.NetworkUtils;
import com.jd.jxj.common.constant.ClipLabels;
import com.jd.jxj.manager.Analytics;
import com.jd.jxj.manager.ImageLoader;
import com.jd.jxj.manager.ApiClient;
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.util.IntentFactory;
import com.jd.jxj.util.SystemUtil;
import com.jd.jxj.util.UrlUtils;
import com.jd.jxj.login.LoginHelper;
import com.jd.jxj.ui.share.ShareHelper;
import com.jd.jxj.ui.share.ShareParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The screen has two states: the input group, and the result group that slides up over it once a
 * conversion succeeds. The share panel slides in and out over the result group.
 */
public class TransferMainActivity extends CloseableActivity {
    /**
     * Intent extra key, written by startWithUrl and read back in initData.
     */
    private static final String TRANSFER_URL_KEY = "transferUrl";
    /**
     * Values of Message.what that handler switches on, one for success and one for the error
     * dialog.
     */
    private static final int MSG_SHOW_RESULT = 1;
    private static final int MSG_SHOW_ERROR = 2;

    /**
     * Keys of the conversion response; an errCode of "0" marks success.
     */
    private static final String ERR_CODE_KEY = "errCode";
    private static final String MESSAGE_KEY = "message";
    private static final String CONTENT_KEY = "content";
    private static final String COMMISSION_KEY = "commission";
    private static final String IMAGE_URL_KEY = "imageUrl";

    @BindView(R.id.atm_fl_mainGroup)
    ViewGroup mMainGroup;
    @BindView(R.id.atm_ll_beforeTransfer)
    ViewGroup mBeforeTransferGroup;
    @BindView(R.id.atm_rl_afterTransfer)
    ViewGroup mAfterTransferGroup;
    @BindView(R.id.atm_iv_after_image)
    ImageView mAfterImage;
    @BindView(R.id.atm_rl_hintGroup)
    ViewGroup mHintGroup;
    @BindView(R.id.atm_rl_commissionGroup)
    ViewGroup mCommissionGroup;
    @BindView(R.id.atm_tv_estimateCommission)
    TextView mCommissionValue;
    @BindView(R.id.atm_ll_shareGroup)
    ViewGroup mShareGroup;
    @BindView(R.id.atm_rl_shareRootGroup)
    ViewGroup mShareRootGroup;
    @BindView(R.id.atm_rl_transferGroup)
    ViewGroup mTransferGroup;
    @BindView(R.id.atm_et_edit)
    EditText mBeforeTransferEditText;
    @BindView(R.id.atm_et_afterTransfer)
    EditText mAfterTransferEditText;
    @BindView(R.id.atm_rl_waitGroup)
    ViewGroup mWaitGroup;     // 等待控件

    // 动画过渡时间
    private int animDuration = 300;
    // 待转链的链接
    private String transferUrl = "";
    // 错误信息
    private String errorMessage = "";
    // 待分享的信息
    private TransferInfo shareInfo = null;
    /**
     * Created in initHandler; the network callback posts to it so the UI updates run through its
     * looper.
     */
    private Handler handler = null;

    // 转链前的文字输入控件监听事件
    private TextWatcher beforeTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The text is trimmed, so input of only spaces, such as "   ", still disables the
            // button. requestTransfer does not trim.
            if (mBeforeTransferEditText.getText() != null && !TextUtils.isEmpty(mBeforeTransferEditText.getText().toString().trim())) {
                updateTransferButton(true);
            } else {
                updateTransferButton(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    // 转链后的文字输入控件监听事件
    private TextWatcher afterTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Before the first successful result there is no info to update. After that, edits in
            // the result box become the content that copy and share use.
            if (shareInfo == null) return;
            if (mAfterTransferEditText.getText() == null) {
                shareInfo.setContent("");
            } else {
                shareInfo.setContent(mAfterTransferEditText.getText().toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    // 转链接口回调
    final retrofit2.Callback<ResponseBody> responseCallback = new retrofit2.Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // Hidden first, so every path ends with the wait indicator gone, including a parse
            // failure.
            showWaitIndicator(false);

            JSONObject jObject = null;
            try {
                ResponseBody body = response.body();
                // A null body or unreadable JSON throws inside this try and takes the same toast
                // path as a network error.
                String content = body.string();
                jObject = new JSONObject(content);
            } catch (Exception e) {
                // If the device is online, the failure is reported as a conversion failure;
                // otherwise it is reported as a network error.
                boolean isNetConnected = NetworkUtils.isNetworkAvailable(getApplicationContext());
                ToastHelper.getInstance().showToast(getString(isNetConnected ? R.string.tma_transfer_failure : R.string.tma_net_error));
                return;
            }

            // optString turns a numeric 0 into "0", so errCode matches whether it is sent as a
            // number or as a string.
            if ("0".equals(jObject.optString(ERR_CODE_KEY))) {
                // shareInfo is set before the message is sent, so showTransferResult reads the new
                // result.
                shareInfo = parseTransferInfo(jObject);
                handler.sendMessage(handler.obtainMessage(MSG_SHOW_RESULT));
            } else {
                // This may be empty when the key is absent; showTransferError then falls back to a
                // default hint.
                errorMessage = jObject.optString(MESSAGE_KEY);
                handler.sendMessage(handler.obtainMessage(MSG_SHOW_ERROR));
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // This is the transport-level failure path. It uses the same online check and the same
            // toasts as a parse failure.
            showWaitIndicator(false);

            boolean isNetConnected = NetworkUtils.isNetworkAvailable(getApplicationContext());
            ToastHelper.getInstance().showToast(getString(isNetConnected ? R.string.tma_transfer_failure : R.string.tma_net_error));
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be set before initData, because initData reads and writes the bound edit
        // texts.
        super.init(savedInstanceState);

        setContentView(R.layout.activity_transfer_main);
        setTitleRes(R.string.transfer);

        initData();
        initHandler();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * Opens the help page in the shared web screen and records the click.
     */
    @OnClick(R.id.atm_tv_seeLinkHelp)
    void studyClick() {
        startActivity(IntentFactory.newCommonWebIntent(this, UrlUtils.transLinkDescUrl));

        Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|55");
    }

    @OnClick(R.id.atm_iv_closeHint)
    void closeHintClick() {
        mHintGroup.setVisibility(View.GONE);
    }

    /**
     * The button is disabled while the input is blank (see updateTransferButton), so this normally
     * runs with text present.
     */
    @OnClick(R.id.atm_rl_transferGroup)
    void transferClick() {
        requestTransfer();

        Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|56");
    }

    @OnClick(R.id.atm_rl_shareGroup)
    void shareClick() {
        // Slides the share panel up. Each share target below closes it again.
        setShareVisible(true);

        Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|62");
    }

    @OnClick(R.id.atm_ll_copyLinkGroup)
    void copyLinkClick() {
        // With no content, nothing is copied and no click is recorded. The link copy shows its own
        // two-line toast, which is why the hint passed is null.
        if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getContent())) {
            copyToClipboard(shareInfo.getContent(), null);
            ToastHelper.getInstance().showToast(
                    getString(R.string.tma_copyLink_hint_1) + "\r\n" + getString(R.string.tma_copyLink_hint_2));

            Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|61");
        }
    }

    @OnClick(R.id.atm_rl_commissionHint)
    void commissionHintClick() {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                getString(R.string.tma_commissionHint_title),
                getString(R.string.tma_commissionHint),
                getString(R.string.i_know));
        // The lambda captures the dialog so that the button dismisses the same instance.
        dialog.clickListener = v -> dialog.dismiss();
        dialog.show(getFragmentManager(), "");
    }

    @OnClick(R.id.atm_ll_share_weixinGroup)
    void shareWeixinClick() {
        // The target app's package must be enabled before anything else runs; otherwise only a
        // toast is shown.
        if (!SystemUtil.isAppEnabled("com.tencent.mm")) {
            ToastHelper.getInstance().showToast(getString(R.string.tma_no_weixin_hint));
            return;
        }

        if (shareInfo == null) return;
        String content = shareInfo.getContent();
        String uri = shareInfo.getImagePath();
        
        // Text only: the text is shared directly. An image path exists: the text, if any, goes to
        // the clipboard with a hint, and the image is shared. Neither: nothing is shared, but the
        // panel still closes and the click is recorded.
        if (!TextUtils.isEmpty(content) && TextUtils.isEmpty(uri)) {
            ShareHelper.shareTextToWechat(this, content);
        } else if (!TextUtils.isEmpty(uri)){
            if (!TextUtils.isEmpty(content)) {
                copyToClipboard(content, getString(R.string.tma_copyToClipboard_hint));
            }

            ShareParams shareParams = new ShareParams();
            // The local file path is used as the title.
            shareParams.setTitle(uri);
            Uri shareUri = toShareUri(uri);
            // If the file no longer exists, the params are sent without a uri.
            if (shareUri != null) shareParams.setUri(shareUri);

            ShareHelper.shareToWechat(this, shareParams);
        }

        setShareVisible(false);

        Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|63");
    }

    @OnClick(R.id.atm_ll_share_weixinCircleGroup)
    void shareWeixinCircleClick() {
        if (!SystemUtil.isAppEnabled("com.tencent.mm")) {
            ToastHelper.getInstance().showToast(getString(R.string.tma_no_weixin_hint));
            return;
        }

        if (shareInfo == null) return;
        String content = shareInfo.getContent();
        String uri = shareInfo.getImagePath();

        // Here the image is shared whenever it exists, and non-empty text is always copied.
        // Text-only content is therefore copied but not shared.
        if (!TextUtils.isEmpty(uri)) {
            ShareParams shareParams = new ShareParams();
            shareParams.setTitle(uri);
            Uri shareUri = toShareUri(uri);
            if (shareUri != null) shareParams.setUri(shareUri);

            ShareHelper.shareToWechatCircle(TransferMainActivity.this, shareParams);
        }

        // Text is copied after the image share is started, whether or not an image was shared.
        if (!TextUtils.isEmpty(content)) {
            copyToClipboard(content, getString(R.string.tma_copyToClipboard_hint));
        }

        setShareVisible(false);

        Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|64");
    }

    @OnClick(R.id.atm_ll_share_qqGroup)
    void shareQQClick() {
        if (!SystemUtil.isAppEnabled("com.tencent.mobileqq")) {
            ToastHelper.getInstance().showToast(getString(R.string.tma_no_qq_hint));
            return;
        }

        if (shareInfo == null) return;
        String content = shareInfo.getContent();
        String uri = shareInfo.getImagePath();

        if (!TextUtils.isEmpty(content) && TextUtils.isEmpty(uri)) {
            ShareHelper.shareTextToQq(this, content);
        } else if (!TextUtils.isEmpty(uri)) {
            if (!TextUtils.isEmpty(content)) {
                copyToClipboard(content, getString(R.string.tma_copyToClipboard_hint));
            }

            Uri shareUri = toShareUri(uri);
            // Unlike the first share target, a path that does not resolve to a file shows a
            // failure toast instead of sharing params without a uri.
            if (shareUri != null) {
                ShareParams shareParams = new ShareParams();
                shareParams.setUri(shareUri);

                ShareHelper.shareToQq(this, shareParams);
            } else {
                ToastHelper.getInstance().showToast(getString(R.string.tma_share_failed_hint));
            }
        }

        setShareVisible(false);

        Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|65");
    }

    @OnClick(R.id.atm_ll_share_qqCircleGroup)
    void shareQQCircleClick() {
        if (!SystemUtil.isAppEnabled("com.tencent.mobileqq")) {
            ToastHelper.getInstance().showToast(getString(R.string.tma_no_qq_hint));
            return;
        }

        if (shareInfo == null) return;
        String content = shareInfo.getContent();
        String uri = shareInfo.getImagePath();

        // An image path takes priority, and in that case the text is not copied. With text only,
        // the text is copied and then sent as a plain-text ACTION_SEND to a fixed activity inside
        // the target package.
        if (!TextUtils.isEmpty(uri)) {
            com.jd.jxj.login.ShareHelper.shareLocalImageToQq(this, uri);
        } else if (!TextUtils.isEmpty(content)) {
            copyToClipboard(content, getString(R.string.tma_copyToClipboard_hint));

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.setPackage("com.tencent.mobileqq");
            intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            startActivity(intent);
        }

        setShareVisible(false);

        Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|66");
    }

    @OnClick(R.id.atm_ll_share_weiboGroup)
    void shareWeiboClick() {
        if (!SystemUtil.isAppEnabled("com.sina.weibo")) {
            ToastHelper.getInstance().showToast(getString(R.string.tma_no_weibo_hint));
            return;
        }

        if (shareInfo == null) return;
        String content = shareInfo.getContent();
        String uri = shareInfo.getImagePath();

        // Same branching as the share handler above it: text alone is shared as text, while an
        // image shares the file and copies any text. A missing file shows a failure toast.
        if (!TextUtils.isEmpty(content) && TextUtils.isEmpty(uri)) {
            ShareHelper.shareTextToWeibo(this, content);
        } else if (!TextUtils.isEmpty(uri)) {
            if (!TextUtils.isEmpty(content)) {
                copyToClipboard(content, getString(R.string.tma_copyToClipboard_hint));
            }

            Uri shareUri = toShareUri(uri);
            if (shareUri != null) {
                ShareParams shareParams = new ShareParams();
                shareParams.setUri(shareUri);

                ShareHelper.shareToWeibo(this, shareParams);
            } else {
                ToastHelper.getInstance().showToast(getString(R.string.tma_share_failed_hint));
            }
        }

        setShareVisible(false);

        Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|67");
    }

    @OnClick(R.id.atm_iv_clearBeforeTransferEdit)
    void clearEditBeforeTransferClick() {
        // Clearing fires beforeTextWatcher, which disables the convert button.
        mBeforeTransferEditText.setText("");
    }

    @OnClick(R.id.atm_iv_clearAfterTransferEdit)
    void clearEditAfterTransferClick() {
        // Clearing fires afterTextWatcher, which sets the shared content to "".
        mAfterTransferEditText.setText("");
    }

    /**
     * 开启本界面
     */
    public static void start(Activity activity) {
        // Opens the screen with no link and skips the login redirect.
        startWithUrl(activity, null, false);
    }

    /**
     * 开始开启本界面
     *
     * @param url 待转链接
     */
    public static void startWithUrl(Activity activity, String url, boolean realtimeLogin) {
        // A null activity is ignored. When realtimeLogin is set and the caller is a
        // CloseableActivity, its redirectIfNotInit runs before the screen is started.
        if (activity == null) return;

        if (realtimeLogin && activity instanceof CloseableActivity) {
            ((CloseableActivity) activity).redirectIfNotInit();
        }

        Intent intent = new Intent(activity, TransferMainActivity.class);
        // Null or empty links are not put into the extra, so initData does not start a request on
        // its own.
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra(TRANSFER_URL_KEY, url);
        }
        activity.startActivity(intent);
    }

    private void initData() {
        // 获取待转链的链接
        Bundle bundle = getIntent().getExtras();
        // A passed link is converted right away. The watchers are not attached yet, so setText
        // does not enable the button, and updateTransferButton is called explicitly.
        if (bundle != null && bundle.getString(TRANSFER_URL_KEY) != null) {
            mBeforeTransferEditText.setText(bundle.getString(TRANSFER_URL_KEY).toString());
            updateTransferButton(true);
            requestTransfer();
        }

        // Attached after the prefill, so the text-change hooks only react to later edits.
        mBeforeTransferEditText.addTextChangedListener(beforeTextWatcher);
        mAfterTransferEditText.addTextChangedListener(afterTextWatcher);

        // Releasing a touch above the panel closes it. For example, with a root height of 1000 and
        // a panel height of 300, a release at y below 700 closes the panel. Returning false lets
        // the event keep propagating.
        mShareRootGroup.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP &&
                    event.getY() < mShareRootGroup.getMeasuredHeight() - getResources().getDimension(R.dimen.atm_shareGroup_height)) {
                setShareVisible(false);
            }
            return false;
        });
    }

    private void initHandler() {
        // A Handler built with no looper binds to the calling thread's looper, here the main
        // thread that runs init.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Unknown message codes are ignored.
                switch (msg.what) {
                    case MSG_SHOW_RESULT:
                        showTransferResult(msg);
                        break;
                    case MSG_SHOW_ERROR:
                        showTransferError(msg);
                        break;
                }
            }
        };
    }

    /**
     * 控制分享界面的显示
     */
    private void setShareVisible(boolean visible) {
        if (visible) {
            mShareRootGroup.setVisibility(View.VISIBLE);
            // The panel is placed just below the result group's bottom, then animated up by the
            // panel height. For example, with a height of 1200 and a panel height of 300, it moves
            // from 1200 to 900.
            mShareGroup.setY(mAfterTransferGroup.getMeasuredHeight());
            mShareGroup.animate().y(mAfterTransferGroup.getMeasuredHeight() - getResources().getDimension(R.dimen.atm_shareGroup_height))
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(animDuration);
        } else {
            // The panel slides down by its own height from where it is. The root is hidden only
            // after the same duration, so the slide is seen before the panel disappears.
            mShareGroup.animate().y(mShareGroup.getY() + getResources().getDimension(R.dimen.atm_shareGroup_height)).setDuration(animDuration);
            mShareGroup.postDelayed(() -> mShareRootGroup.setVisibility(View.GONE), animDuration);
        }
    }

    /**
     * 更新转链按钮的显示
     */
    private void updateTransferButton(boolean enable) {
        // The background swaps together with the enabled flag, so a disabled button also looks
        // disabled.
        mTransferGroup.setEnabled(enable);
        mTransferGroup.setBackgroundResource(enable ? R.drawable.atm_transfer_enable_bg : R.drawable.atm_transfer_disable_bg);
    }

    /**
     * 显示转链之后的界面
     */
    private void showTransferResult(Message msg) {
        // Returns early only when msg is null. A null shareInfo still slides the result view in,
        // just with no content filled.
        if (msg == null) return;

        if (shareInfo != null) {
            String imageUrl = shareInfo.getImageUrl();
            // The image view is hidden when there is no image URL, for example when the response
            // did not have exactly one item.
            mAfterImage.setVisibility(TextUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);
            
            if (TextUtils.isEmpty(shareInfo.getCommission())) {
                mCommissionGroup.setVisibility(View.GONE);
            } else {
                mCommissionGroup.setVisibility(View.VISIBLE);
                mCommissionValue.setText(shareInfo.getCommission());
            }
            
            // setText fires afterTextWatcher, which writes the same text back into shareInfo.
            mAfterTransferEditText.setText(shareInfo.getContent());

            if (!TextUtils.isEmpty(imageUrl)) {
                // Loading blocks, so it runs off the main thread. The bitmap is shown through
                // runOnUiThread and then saved. imagePath is set only after the save, so a share
                // made before then takes the text-only branch.
                new Thread(() -> {
                    Bitmap bitmap;
                    try {
                        bitmap = ImageLoader.getInstance().loadUrl(imageUrl).get();
                        if (bitmap == null) return;
                        
                        runOnUiThread(() -> {
                            mAfterImage.setImageBitmap(bitmap);
                        });

                        String uri = saveBitmap(bitmap, imageUrl);
                        // The path goes onto whatever shareInfo is current when the save finishes.
                        // A failed save leaves the path unset.
                        if (shareInfo != null && !TextUtils.isEmpty(uri)) {
                            shareInfo.setImagePath(uri);
                        }
                    } catch (IOException e) {
                    }
                }).start();
            }
        }

        // The result group starts at the bottom edge of the main group and slides to y 0. The
        // input group becomes INVISIBLE, which keeps its layout space.
        mAfterTransferGroup.setVisibility(View.VISIBLE);
        mAfterTransferGroup.setY(mMainGroup.getMeasuredHeight());
        mAfterTransferGroup.animate()
                .y(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(animDuration);

        mBeforeTransferGroup.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示转链错误界面
     */
    private void showTransferError(Message msg) {
        if (msg == null) return;
        try {
            // Uses the server's message when there is one, otherwise the default hint. Cancel only
            // closes the dialog; confirm opens the error report screen.
            final ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.tma_transfer_failure),
                    TextUtils.isEmpty(errorMessage) ? getString(R.string.tma_transfer_failure_hint) : errorMessage,
                    getString(R.string.cancel), getString(R.string.tma_go_commit));
            dialog.listener = new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onCancel(View v) {
                    try {
                        dialog.dismiss();

                        Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|59");
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onConfirm(View v) {
                    try {
                        // transferUrl holds the exact text from the last request, which is the
                        // link passed to the report screen.
                        TransferErrorCommitActivity.start(TransferMainActivity.this, transferUrl);
                        dialog.dismiss();

                        Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|58");
                    } catch (Exception e) {
                    }
                }
            };
            dialog.show(getFragmentManager(), "");
        } catch (Exception e){
        }
    }

    /**
     * 显示等候
     */
    private void showWaitIndicator(final boolean isShow) {
        // Posted to the UI thread so it can be called from the network callback as well as from
        // requestTransfer.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWaitGroup.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 复制到剪贴板
     */
    private void copyToClipboard(String content, String hint) {
        // Replaces the primary clip with plain text under a fixed label. A null or empty hint
        // means no toast.
        ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(ClipLabels.LABEL, content));

        if (!TextUtils.isEmpty(hint))
            ToastHelper.getInstance().showToast(hint);
    }

    /**
     * 保存图像
     *
     * @param bitmap 图像
     * @return 文件路径
     */
    private String saveBitmap(Bitmap bitmap, String url) {
        String saveUri = null;
        try {
            // The bitmap is written as JPEG, so the file always gets ".jpg", whatever the URL
            // ends with.
            String extention = ".jpg";
            // The path is the public Pictures directory, then a millisecond timestamp, then a
            // random number from 0 to 9999, then ".jpg". The random suffix keeps two saves in the
            // same millisecond apart in most cases.
            saveUri = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()
                    + File.separator
                    + new SimpleDateFormat("yyyy-MM-dd HH_mm_ss-SSS").format(new Date())
                    + new Random().nextInt(10000) + extention;

            File file = new File(saveUri);
            FileOutputStream outStream = new FileOutputStream(file);
            // Writes at JPEG quality 80. When compress returns false, the file stays but null is
            // returned.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream)) {
                saveUri = null;
            }
            outStream.close();
        } catch (Exception e) {
            saveUri = null;
        }

        // If writing fails after the path is built (an exception, or compress reports a failed
        // write), null is returned and the result is shared as text only.
        return saveUri;
    }

    /**
     * 解析返回的json信息
     */
    private TransferInfo parseTransferInfo(JSONObject jObject) {
        TransferInfo transferInfo = new TransferInfo();
        // A null object gives an empty info with all fields null.
        if (jObject == null) return transferInfo;

        try {
            // Content is read before skuInfos, so it is kept even if "skuInfos" is missing and
            // getJSONArray throws.
            transferInfo.setContent(jObject.optString(CONTENT_KEY));

            JSONArray skuInfos = jObject.getJSONArray("skuInfos");
            // Commission and image are taken only when there is exactly one item. With zero or
            // several items, they stay null, and the result view hides both.
            if (skuInfos != null && skuInfos.length() == 1) {
                JSONObject item = skuInfos.getJSONObject(0);

                if (item != null && item.has("skuId") && item.getLong("skuId") > 0) {
                    if (item.has(COMMISSION_KEY)) {
                        // Formatted to two decimals with a currency sign. For example, 3.5 becomes
                        // "¥3.50".
                        transferInfo.setCommission("¥" + String.format("%.2f", item.getDouble(COMMISSION_KEY)));
                    }

                    if (item.has(IMAGE_URL_KEY)) {
                        // UrlUtils.scheme and ":" are prefixed to the value. For example,
                        // "//host/a.jpg" becomes scheme + "://host/a.jpg".
                        transferInfo.setImageUrl(UrlUtils.scheme + ":" + item.getString(IMAGE_URL_KEY));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return transferInfo;
    }

    /**
     * 转换成可共享的Uri
     */
    private Uri toShareUri(String uri) {
        try {
            File file = new File(uri);
            // A missing file gives null; callers then share without a uri or show a toast.
            if (!file.exists()) return null;
            
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.
                    getUriForFile(JdApp.getApp().getApplication(), "com.jd.jxj.fileprovider", file)
                    : Uri.fromFile(file);
        } catch (Exception e) {
        }
        
        return null;
    }

    private void requestTransfer() {
        // The text is not trimmed; only a fully empty field stops the request.
        transferUrl = mBeforeTransferEditText.getText().toString();
        if (TextUtils.isEmpty(transferUrl)) return;
        
        try {
            // The login cookie header goes with the link. The wait indicator is shown only if
            // enqueue did not throw.
            ApiClient.getInstance().getService().getTransferURL(LoginHelper.getCookieHeader(), transferUrl).enqueue(responseCallback);
            showWaitIndicator(true);
        } catch (Exception e) {}
    }

    /**
     * 需要分享的信息
     */
    public static class TransferInfo {
        private String content;
        private String commission;
        private String imageUrl;
        private String imagePath;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCommission() {
            return commission;
        }

        public void setCommission(String commission) {
            this.commission = commission;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
