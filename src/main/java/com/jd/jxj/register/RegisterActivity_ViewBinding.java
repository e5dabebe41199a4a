/*
 * Wires RegisterActivity's view fields and click handlers to the inflated layout. The two-argument
 * constructor looks up each required view by id, casts it where the field has a specific type, and
 * attaches debouncing click listeners that call goNext, imageAutoCodeClick, callKefu and
 * goAgreement; the one-argument form binds against the window's decor view. unbind reverses this
 * by nulling the activity's fields and the listeners, then calls the superclass.
 */
package com.jd.jxj.register;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jd.jxj.R;
import com.jd.jxj.ui.activity.JdActionBarActivity_ViewBinding;

public class RegisterActivity_ViewBinding extends JdActionBarActivity_ViewBinding {
    /**
     * Non-null while bound; unbind nulls it and uses that to reject a second call.
     */
    private RegisterActivity target;

    /**
     * Kept so unbind can detach the listeners; the kefu and agreement views have no field on the
     * activity.
     */
    private View viewNext;
    private View viewAutoCode;
    private View viewKefu;
    private View viewAgreement;

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        // The superclass binds the fields inherited from JdActionBarActivity before this class
        // binds its own.
        super(target, source);

        this.target = target;

        View view;
        // Each required lookup throws when the id is missing from the layout, naming the field in
        // the message.
        target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.regist_phone, "field 'mPhoneEt'", EditText.class);
        target.mRegistAutoCodeLayout = Utils.findRequiredView(source, R.id.regist_autoCodeLayout, "field 'mRegistAutoCodeLayout'");
        target.mRegistAutoCodeEt = Utils.findRequiredViewAsType(source, R.id.regist_autoCode, "field 'mRegistAutoCodeEt'", EditText.class);
        target.mPb = Utils.findRequiredViewAsType(source, R.id.regist_progressBar, "field 'mPb'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'mNextBtn' and method 'goNext'");
        target.mNextBtn = view;
        viewNext = view;
        // The debouncing listener collapses rapid repeated clicks, so a double tap on next
        // normally reaches goNext once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goNext();
            }
        });
        target.mAgreeCb = Utils.findRequiredViewAsType(source, R.id.agree, "field 'mAgreeCb'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.regist_imageViewAutoCode, "field 'mAutoCodeIv' and method 'imageAutoCodeClick'");
        // The captcha image is both a field and a click source, so it is found once and then cast
        // to ImageView.
        target.mAutoCodeIv = Utils.castView(view, R.id.regist_imageViewAutoCode, "field 'mAutoCodeIv'", ImageView.class);
        viewAutoCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.imageAutoCodeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_kefu, "method 'callKefu'");
        viewKefu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.callKefu();
            }
        });
        view = Utils.findRequiredView(source, R.id.agreement, "method 'goAgreement'");
        viewAgreement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goAgreement();
            }
        });

    }

    @Override
    public void unbind() {
        RegisterActivity target = this.target;
        // A second unbind fails here because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPhoneEt = null;
        target.mRegistAutoCodeLayout = null;
        target.mRegistAutoCodeEt = null;
        target.mPb = null;
        target.mNextBtn = null;
        target.mAgreeCb = null;
        target.mAutoCodeIv = null;

        viewNext.setOnClickListener(null);
        viewNext = null;
        viewAutoCode.setOnClickListener(null);
        viewAutoCode = null;
        viewKefu.setOnClickListener(null);
        viewKefu = null;
        viewAgreement.setOnClickListener(null);
        viewAgreement = null;

        // The superclass unbind runs last, after this class has cleared its own bindings.
        super.unbind();
    }
}
