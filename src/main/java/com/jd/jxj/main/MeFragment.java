/*
 * Shows the shop profile on the "me" tab (name, union id, logo and banner) and routes its menu
 * rows to settings, web pages, messages, support and feedback screens. refreshUserInfo reads
 * UserSession and UserPrefs and fills the bound views with values or fallbacks; it runs after
 * binding in onCreateView and again whenever the host calls reload. Several rows check UserSession
 * first and send a logged-out user to LoginActivity instead, while the rest open without that
 * check. The host pushes the unread count through setMsgCountText, and a long press copies the
 * union id to the clipboard.
 */
package com.jd.jxj.main;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.jd.jxj.R;
import com.jd.jxj.base.BaseFragment;
import com.jd.jxj.common.constant.ClipLabels;
import com.jd.jxj.data.UserInfo;
import com.jd.jxj.manager.ImageLoader;
import com.jd.jxj.manager.Analytics;
import com.jd.jxj.manager.Prefs;
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.util.IntentFactory;
import com.jd.jxj.util.RoundedCornerTransform;
import com.jd.jxj.util.ScreenUtils;
import com.jd.jxj.util.UrlUtils;
import com.jd.jxj.util.UserPrefs;
import com.jd.jxj.ui.web.Reloadable;
import com.jd.jxj.ui.activity.FeedbackActivity;
import com.jd.jxj.ui.activity.LoginActivity;
import com.jd.jxj.ui.activity.OnLineWaiterActivity;
import com.jd.jxj.ui.activity.SettingsActivity;
import com.jd.jxj.ui.activity.WeixinPublicActivity;

import timber.log.Timber;

public class MeFragment extends BaseFragment implements Reloadable {

    @BindView(R.id.shop_logo)
    ImageView mShopLogo;
    @BindView(R.id.shop_name)
    TextView mShopName;
    @BindView(R.id.user_unionid_tv)
    TextView mUnionIdTv;
    @BindView(R.id.shop_banner)
    ImageView mShopBanner;
    @BindView(R.id.me_shop_data)
    View mShopData;
    @BindView(R.id.me_settings_reddot)
    View mSettingsRd;//设置小红点
    @BindView(R.id.me_msg_tv)
    TextView mMsgCountTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_me, container, false);
        ButterKnife.bind(this, v);
        refreshUserInfo();
        return v;
    }

    /**
     * Returns early while the views are still unbound, so a reload before onCreateView does
     * nothing.
     */
    void refreshUserInfo() {
        if (mShopName == null) {
            return;
        }

        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // A missing user and a blank shop name both show the login prompt text.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getShopName())) {
            mShopName.setText(R.string.login_now);
        } else {
            mShopName.setText(userInfo.getShopName());
        }

        // The union id comes from UserPrefs, not UserInfo, so it is shown or hidden regardless of
        // login state.
        String unionID = UserPrefs.getInstance().getUnionId();
        if (!TextUtils.isEmpty(unionID)) {
            mUnionIdTv.setVisibility(View.VISIBLE);
            mUnionIdTv.setText(getString(R.string.user_unionid, unionID));
        } else {
            mUnionIdTv.setVisibility(View.GONE);
        }

        // The logo is fetched at 91 dp square, centre-cropped and passed through
        // RoundedCornerTransform(0); a failed load and a missing url both end on the same
        // placeholder.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getShopLogo())) {
            ImageLoader.getInstance()
                .loadUrl(userInfo.getShopLogo())
                .resize(ScreenUtils.dpToPx(91.0F), ScreenUtils.dpToPx(91.0F))
                .centerCrop()
                .transform(new RoundedCornerTransform(0))
                .error(R.drawable.shoplogo_yuan)
                .into(mShopLogo);
        } else {
            mShopLogo.setImageResource(R.drawable.shoplogo_yuan);
        }

        // The banner loads without resizing; the missing-url and error paths both show profile_bg.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getShopUrl())) {
            ImageLoader.getInstance().loadUrl(userInfo.getShopUrl()).error(R.drawable.profile_bg).into(mShopBanner);
        } else {
            mShopBanner.setImageResource(R.drawable.profile_bg);
        }

        // The settings red dot is rechecked on every refresh, so a reload also picks up a changed
        // preference.
        updateSettingsRedDot();
    }

    /**
     * A logged-out tap only opens login and logs nothing; the page view is sent only when the
     * portal page opens.
     */
    @OnClick(R.id.me_share_mgr)
    void goShareMgr() {
        if (UserSession.getInstance().getUserInfo() == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            getActivity().startActivity(IntentFactory.newCommonWebIntent(getActivity(), UrlUtils.portalTab4Url));

            Analytics.getInstance().sendPageView("app_settings", "products_manager");
        }
    }

    /**
     * Settings opens without a login check.
     */
    @OnClick(R.id.me_settings)
    void goSettings() {
        getActivity().startActivity(new Intent(getActivity(), SettingsActivity.class));

        Analytics.getInstance().sendPageView("app_settings", "app_tab_me");
    }


    @OnClick(R.id.me_shop_data)
    void shopData() {
        if (UserSession.getInstance().getUserInfo() == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            getActivity().startActivity(IntentFactory.newCommonWebIntent(getActivity(), UrlUtils.portalTab5Url));

            Analytics.getInstance().sendPageView("shop_data", "app_tab_me");
        }
    }

    @OnClick(R.id.me_info)
    void meInfo() {
        if (UserSession.getInstance().getUserInfo() == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            getActivity().startActivity(IntentFactory.newCommonWebIntent(getActivity(), UrlUtils.portalTab2Url));

            Analytics.getInstance().sendPageView("bank_info", "app_tab_me");
        }
    }

    @OnClick(R.id.me_msg)
    void msgClick() {
        startActivity(IntentFactory.newMsgCenterIntent(getActivity()));

        Analytics.getInstance().sendPageView("msg_center", "app_tab_me");
    }

    /**
     * Acts only when logged out, by sending the user to login; a logged-in tap does nothing.
     */
    @OnClick(R.id.shop_info)
    void shopInfo() {
        if (UserSession.getInstance().getUserInfo() == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @OnClick(R.id.me_learn)
    void meLearn() {
        // Here the needCustomTitle extra carries the page title as a String.
        startActivity(
            IntentFactory.newCommonWebIntent(getActivity(), UrlUtils.helpUrl).putExtra("needCustomTitle",
                getString(R.string.hipster_learning)));

        Analytics.getInstance().sendPageView("app_hipster_learning", "app_tab_me");
    }

    @OnClick(R.id.me_newbie_help)
    void meFQA() {
        startActivity(IntentFactory.newCommonWebIntent(getActivity(), UrlUtils.fallbackUrl).putExtra("needCustomTitle",
            getString(R.string.newbie_help)));

        Analytics.getInstance().sendPageView("app_faq", "app_tab_me");
    }

    @OnClick(R.id.fm_rl_onLineWaiter)
    void meOnLineWaiter() {
        if (UserSession.getInstance().getUserInfo() == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            OnLineWaiterActivity.start(getActivity());
        }
    }

    @OnClick(R.id.fm_rl_weixin)
    void meAttentionWeixin() {
        WeixinPublicActivity.start(getActivity());
    }

    @OnClick(R.id.me_account_mgr)
    void accountMgr() {
        startActivity(IntentFactory.newCommonWebIntent(getActivity(), UrlUtils.portalTab19Url)
            .putExtra("needCustomTitle", getString(R.string.account_mgr)));

        Analytics.getInstance().sendPageView("app_account_manager", "app_tab_me");
    }

    @OnClick(R.id.app_feedback)
    void feedback() {
        startActivity(new Intent(getActivity(), FeedbackActivity.class));

        Analytics.getInstance().sendPageView("feedback", "app_tab_me");
    }

    /**
     * Logs the current login state, then redraws the header from the session.
     */
    @Override
    public void reload() {
        Timber.d("refresh %b", UserSession.getInstance().isLoggedIn());
        refreshUserInfo();
    }


    /** 更新个人页设置的小红点 */
    public void updateSettingsRedDot() {
        // Visibility follows Prefs.isFreezeCheckNeeded on each call; INVISIBLE keeps the dot's
        // space in the layout.
        if (Prefs.getInstance().isFreezeCheckNeeded()) {
            mSettingsRd.setVisibility(View.VISIBLE);
        } else {
            mSettingsRd.setVisibility(View.INVISIBLE);
        }
    }

    /** 设置消息中心的未读消息数量 */
    public void setMsgCountText(String text) {
        // Null or empty text hides the count; any other text is shown verbatim.
        if (TextUtils.isEmpty(text)) {
            mMsgCountTv.setVisibility(View.INVISIBLE);
        } else {
            mMsgCountTv.setText(text);
            mMsgCountTv.setVisibility(View.VISIBLE);
        }
    }

    //长按复制unionID
    @OnLongClick(R.id.user_unionid_tv)
    boolean longClick_copyUnionID() {
        // Every path returns true, so the long press is consumed even when nothing is copied; any
        // exception is swallowed.
        try {
            final Activity act = getActivity();
            if (act == null) {
                return true;
            }
            if (mUnionIdTv == null || mUnionIdTv.getText() == null) {
                return true;
            }
            final String unionID = mUnionIdTv.getText().toString();
            if (TextUtils.isEmpty(unionID)) {
                return true;
            }

            // The view shows the id inside the user_unionid format string, so the first six
            // characters are dropped before copying. For example, a 16-character text copies its
            // last 10, while text of six characters or fewer is copied whole.
            String copyUnionID = unionID;
            if (unionID.length() > 6) {
                copyUnionID = unionID.substring(6, unionID.length());
            }

            ClipboardManager cmb = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(ClipLabels.DEFAULT, copyUnionID));
            ToastHelper.getInstance().showToast(R.string.mf_copy_unionID_hint);
            // A gray background flashes for one second as feedback, then the posted Runnable sets
            // it back to transparent.
            mUnionIdTv.setBackgroundColor(Color.GRAY);
            mUnionIdTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mUnionIdTv.setBackgroundColor(Color.TRANSPARENT);
                }
            }, 1000);
        } catch (Exception err) {
        }
        return true;
    }
}
