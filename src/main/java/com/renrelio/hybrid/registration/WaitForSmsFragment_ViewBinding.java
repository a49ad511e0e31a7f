/*
 * Wires WaitForSmsFragment's views into its fields and its edit and verify clicks into its
 * handlers when the fragment is bound, and undoes all of it in unbind. The constructor runs on the
 * UI thread with a source view that must hold every listed id, and unbind may run only once per
 * binding.
 */
package com.renrelio.hybrid.registration;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

/**
 * ButterKnife binding of WaitForSmsFragment's views and handlers;
 * ButterKnife.bind finds it by name.
 */
public class WaitForSmsFragment_ViewBinding implements Unbinder {
    private WaitForSmsFragment target;

    /**
     * Kept only so unbind can remove the click listeners, which hold the target.
     */
    private View editView;
    private View btVerifyView;

    @UiThread
    public WaitForSmsFragment_ViewBinding(final WaitForSmsFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException naming the field and method when the id is
        // missing from the source.
        view = Utils.findRequiredView(source, R.id.edit, "field 'ib_edit' and method 'onEditButtonClick'");
        target.ib_edit = Utils.castView(view, R.id.edit, "field 'ib_edit'", ImageButton.class);
        editView = view;
        // ButterKnife's debouncing listener ignores further debounced clicks until the main thread
        // has run its re-enable, so a quick double tap calls onEditButtonClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditButtonClick();
            }
        });
        target.tv_declare = Utils.findRequiredViewAsType(source, R.id.tv_declaration, "field 'tv_declare'", TextView.class);
        target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
        target.tv_timeleft = Utils.findRequiredViewAsType(source, R.id.tv_timeleft, "field 'tv_timeleft'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bt_verify, "field 'mVerifyButton' and method 'onVerifyButtonClick'");
        target.mVerifyButton = Utils.castView(view, R.id.bt_verify, "field 'mVerifyButton'", Button.class);
        btVerifyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVerifyButtonClick();
            }
        });
        target.rl_progress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rl_progress'", RelativeLayout.class);
        target.etOTP = Utils.findRequiredViewAsType(source, R.id.et_otp, "field 'etOTP'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WaitForSmsFragment target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ib_edit = null;
        target.tv_declare = null;
        target.tv_phone = null;
        target.tv_timeleft = null;
        target.mVerifyButton = null;
        target.rl_progress = null;
        target.etOTP = null;

        // Listeners are detached before the references are dropped, so the views no longer reach
        // the fragment.
        editView.setOnClickListener(null);
        editView = null;
        btVerifyView.setOnClickListener(null);
        btVerifyView = null;
    }
}
