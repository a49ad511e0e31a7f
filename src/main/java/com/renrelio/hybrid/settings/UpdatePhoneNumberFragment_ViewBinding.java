/*
 * Binds UpdatePhoneNumberFragment's number, ISD, country button, submit button and declaration
 * views to its fields, sends country and submit clicks to its handlers, and clears everything in
 * unbind. Every listed id must exist in the source view, or the constructor throws
 * IllegalStateException naming the field.
 */
package com.renrelio.hybrid.settings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

/**
 * ButterKnife binding of UpdatePhoneNumberFragment's views and handlers;
 * ButterKnife.bind finds it by name.
 */
public class UpdatePhoneNumberFragment_ViewBinding implements Unbinder {
    private UpdatePhoneNumberFragment target;

    /**
     * These two views are remembered only so unbind can take their listeners off again.
     */
    private View btChooseCountryView;
    private View btSubmitView;

    @UiThread
    public UpdatePhoneNumberFragment_ViewBinding(final UpdatePhoneNumberFragment target, View source) {
        this.target = target;

        View view;
        target.userNumEt = Utils.findRequiredViewAsType(source, R.id.et_Phone, "field 'userNumEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.bt_chooseCountry, "field 'bt_countryName' and method 'onCountryButtonClick'");
        target.bt_countryName = Utils.castView(view, R.id.bt_chooseCountry, "field 'bt_countryName'", Button.class);
        btChooseCountryView = view;
        // The debouncing listener drops repeat clicks until the main thread re-enables clicks, so
        // a quick double tap reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCountryButtonClick();
            }
        });
        // The ISD field gets no listener; only the country and submit buttons react to clicks.
        target.et_ISDCODE = Utils.findRequiredViewAsType(source, R.id.et_ISDCode, "field 'et_ISDCODE'", EditText.class);
        view = Utils.findRequiredView(source, R.id.bt_submit, "field 'bt_submit' and method 'onSubmitButtonClick'");
        target.bt_submit = Utils.castView(view, R.id.bt_submit, "field 'bt_submit'", Button.class);
        btSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitButtonClick();
            }
        });
        target.tv_declare = Utils.findRequiredViewAsType(source, R.id.tv_declaration, "field 'tv_declare'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdatePhoneNumberFragment target = this.target;
        // Calling unbind twice throws, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userNumEt = null;
        target.bt_countryName = null;
        target.et_ISDCODE = null;
        target.bt_submit = null;
        target.tv_declare = null;

        // Detaching the listeners breaks the link from the views back to the fragment.
        btChooseCountryView.setOnClickListener(null);
        btChooseCountryView = null;
        btSubmitView.setOnClickListener(null);
        btSubmitView = null;
    }
}
