/*
 * Hosts a custom action bar inside each subclass's toolbar and lets subclasses fill its left,
 * title and right slots. Each setContentView call inflates the custom bar into the layout's
 * toolbar, binds the slot views and subscribes a double-tap stream on the bar. onCleanup disposes
 * that stream. Left taps go to leftClickListener, or close the activity when none is set. Right
 * taps go only to rightClickListener, and every right-slot setter replaces that single listener.
 */
package com.jd.jxj.ui.activity;

import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import timber.log.Timber;

import com.jakewharton.rxbinding2.view.RxView;
import com.jd.jxj.R;
import com.jd.jxj.base.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public abstract class JdActionBarActivity extends BaseActivity {
    /**
     * Called when the custom bar gets two or more taps inside one buffering window.
     */
    public interface DoubleClickListener {
        void onDoubleClick(View v);
    }

    @BindView(R.id.right_item_wrapper)
    ViewGroup mRightViewWrapper;
    @BindView(R.id.default_right_item_wrapper)
    View mDefaultRightWrapper;
    @BindView(R.id.right_item_iv_wrapper) View mRightIvWrapper;
    @BindView(R.id.right_item_iv)
    ImageView mRightIv;
    @BindView(R.id.right_item_tv)
    TextView mRightTv;
    @BindView(R.id.right_item_reddot)
    TextView mRightRd;
    @BindView(R.id.left_item_wrapper) ImageView mLeftIv;
    @BindView(R.id.actionbar_title) TextView mTitleTv;
    public Toolbar toolbar;

    /**
     * While null, a left tap finishes the activity.
     */
    View.OnClickListener leftClickListener;
    View.OnClickListener rightClickListener;
    DoubleClickListener doubleClickListener;
    /**
     * Subscription of the double-tap stream, kept so onCleanup can dispose it; each setContentView
     * call reassigns it, so only the latest one is held.
     */
    Disposable disposable;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is attached, because the toolbar is looked up inside it.
        setupToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupToolbar();
    }

    @Override
    protected void onCleanup()  {
        super.onCleanup();
        if(null != disposable && !disposable.isDisposed()){
            disposable.dispose();
        }
    }

    /**
     * The click stream is cut into fixed 1000 ms slices on the main thread, and a slice with two
     * or more clicks fires the listener once. For example, three taps in one slice give one
     * callback, while two taps split across a slice boundary give none. The listener is read when
     * a slice arrives, so it can be set after setup.
     */
    private void setupToolbar() {
        // The content layout must contain a Toolbar with this id.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        final View view = getLayoutInflater().inflate(R.layout.custom_actionbar, toolbar, false);
        toolbar.addView(view);
        setSupportActionBar(toolbar);
        // Binding has to follow addView, because the bound ids live in the inflated custom bar and
        // not in the base layout.
        ButterKnife.bind(this);

        // 一秒内收到两次及以上事件视为双击
        disposable = RxView.clicks(view)
                .buffer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .filter(x -> x.size() >= 2)
                .filter(x -> doubleClickListener != null)
                .subscribe(x -> doubleClickListener.onDoubleClick(view))
        ;
    }

    /**
     * Can be set or replaced at any time; null stops callbacks without ending the stream.
     */
    public void setDoubleClickListener(DoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    @OnClick(R.id.left_item_wrapper)
    void leftClick() {
        if (leftClickListener != null) {
            leftClickListener.onClick(mLeftIv);
        } else {
            finish();
        }
    }

    @OnClick(R.id.right_item_wrapper)
    void rightClick() {
        if (rightClickListener != null) {
            rightClickListener.onClick(mRightViewWrapper);
        }
    }

    public void setTitleText(String title) {
        mTitleTv.setText(title);
    }

    public void setTitleRes(@StringRes int title) {
        mTitleTv.setText(title);
    }

    /**
     * An empty or null count hides the badge with INVISIBLE, so it keeps its layout space; any
     * other string is shown as given.
     */
    public void setRightRedDot(String count){
        Timber.d("setRightRdCount %s", count);
        if(TextUtils.isEmpty(count)){
            mRightRd.setVisibility(View.INVISIBLE);
        }else {
            mRightRd.setText(count);
            mRightRd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An iconRes of zero or less leaves the current image in place, but still shows the icon slot
     * and replaces the listener; a null listener makes right taps do nothing.
     */
    public void setRightIcon(int iconRes, View.OnClickListener listener) {
        mRightViewWrapper.setVisibility(View.VISIBLE);
        mRightIvWrapper.setVisibility(View.VISIBLE);
        mRightTv.setVisibility(View.INVISIBLE);

        if (iconRes > 0) {
            mRightIv.setImageResource(iconRes);
        }
        rightClickListener = listener;
    }

    public void setRightTextRes(@StringRes int textRes, View.OnClickListener listener) {
        setRightText(getResources().getString(textRes), listener);
    }

    public void setRightText(String text, View.OnClickListener listener) {
        mRightViewWrapper.setVisibility(View.VISIBLE);
        mRightIvWrapper.setVisibility(View.INVISIBLE);
        mRightTv.setVisibility(View.VISIBLE);

        mRightTv.setText(text);
        rightClickListener = listener;
    }

    /**
     * Hides the default right item and removes every child of the wrapper except the first before
     * adding the view. The range emits 0..count-1 and the filter skips 0, so count-1 removals each
     * take the last child. With 3 children, values 1 and 2 pass, and the two removals leave only
     * index 0.
     */
    public void setRightView(View view, View.OnClickListener listener) {
        mDefaultRightWrapper.setVisibility(View.GONE);
        Observable.range(0, mRightViewWrapper.getChildCount())
                .filter(x -> x > 0)
                .subscribe(x -> mRightViewWrapper.removeViewAt(mRightViewWrapper.getChildCount() - 1));
        mRightViewWrapper.addView(view);
        mRightViewWrapper.setVisibility(View.VISIBLE);

        rightClickListener = listener;
    }

    /**
     * Same as the two-argument setRightView, but adds the view with the given layout params.
     */
    public void setRightView(View view, ViewGroup.LayoutParams layoutParams, View.OnClickListener listener) {
        mDefaultRightWrapper.setVisibility(View.GONE);
        Observable.range(0, mRightViewWrapper.getChildCount())
                .filter(x -> x > 0)
                .subscribe(x -> mRightViewWrapper.removeViewAt(mRightViewWrapper.getChildCount() - 1));
        mRightViewWrapper.addView(view, layoutParams);
        mRightViewWrapper.setVisibility(View.VISIBLE);

        rightClickListener = listener;
    }

    public void hideTitle() {
        Timber.d("hideTitle");
        // INVISIBLE keeps the title's space in the bar.
        mTitleTv.setVisibility(View.INVISIBLE);
    }

    /**
     * App全局Left返回按钮统一样式，自定义图标或者点击事件
     */
    public void setLeftIcon(int resId, View.OnClickListener listener) {
        // A resId of zero or less keeps the current icon while still replacing the listener.
        if (resId > 0) {
            mLeftIv.setImageResource(resId);
        }

        leftClickListener = listener;
    }

    /**
     * 设置返回按钮是否可见
     */
    public void setLeftVisible(boolean visible) {
        // INVISIBLE rather than GONE, so the button keeps its space in the layout.
        mLeftIv.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 当前view内容很特殊，使返回按钮消失
     */
    public void hideLeftIcon() {
        setLeftVisible(false);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftClickListener = listener;
    }
}
