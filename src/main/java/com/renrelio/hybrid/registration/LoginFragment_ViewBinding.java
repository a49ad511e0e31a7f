/*
 * Binds LoginFragment's views and handlers. The constructor looks up each view by id in source,
 * stores it in the fragment's field and attaches listeners that forward to the fragment's methods.
 * unbind reverses all of this, and a second unbind throws.
 */
package com.renrelio.hybrid.registration;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

/**
 * ButterKnife binding of LoginFragment's views and handlers;
 * ButterKnife.bind finds it by name.
 */
public class LoginFragment_ViewBinding implements Unbinder {
    private LoginFragment target;

    /**
     * These raw views carry listeners. They are kept here because unbind nulls the fragment's
     * fields before it removes the listeners.
     */
    private View passwordView;
    private View useridSignInButtonView;
    private View useridSignUpButtonView;
    private View tvCantAccessView;

    @UiThread
    public LoginFragment_ViewBinding(final LoginFragment target, View source) {
        this.target = target;

        View view;
        target.mLoginFragmentContainer = Utils.findRequiredViewAsType(source, R.id.login_content_layout, "field 'mLoginFragmentContainer'", FrameLayout.class);
        target.mUseridView = Utils.findRequiredViewAsType(source, R.id.userid, "field 'mUseridView'", EditText.class);
        // Each lookup throws if the id is missing from source or the view has the wrong type, and
        // the message names the field. Listeners attached before the failure stay attached.
        view = Utils.findRequiredView(source, R.id.password, "field 'mPasswordView' and method 'onDoneClick'");
        target.mPasswordView = Utils.castView(view, R.id.password, "field 'mPasswordView'", EditText.class);
        passwordView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
                // Only the action id is passed on. onDoneClick's boolean is returned as whether
                // the action was consumed, so false lets the keyboard's default handling run.
                return target.onDoneClick(p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.userid_sign_in_button, "field 'mSigninButton' and method 'signinClick'");
        target.mSigninButton = Utils.castView(view, R.id.userid_sign_in_button, "field 'mSigninButton'", Button.class);
        useridSignInButtonView = view;
        // The debouncing listener ignores clicks on any debouncing listener until the main thread
        // runs a posted re-enable. A fast double tap therefore reaches signinClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.signinClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.userid_sign_up_button, "field 'mSignUpButton' and method 'signUpClick'");
        target.mSignUpButton = Utils.castView(view, R.id.userid_sign_up_button, "field 'mSignUpButton'", Button.class);
        useridSignUpButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.signUpClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvCantAccess, "field 'mForgotPassword' and method 'onCantAccessAccount'");
        target.mForgotPassword = Utils.castView(view, R.id.tvCantAccess, "field 'mForgotPassword'", TextView.class);
        tvCantAccessView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCantAccessAccount();
            }
        });
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
        target.tvMobilityasService = Utils.findRequiredViewAsType(source, R.id.tvMobilityasService, "field 'tvMobilityasService'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginFragment target = this.target;
        // Because target is cleared first, a repeat call fails at this check instead of working on
        // nulled fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoginFragmentContainer = null;
        target.mUseridView = null;
        target.mPasswordView = null;
        target.mSigninButton = null;
        target.mSignUpButton = null;
        target.mForgotPassword = null;
        target.ivLogo = null;
        target.tvMobilityasService = null;

        ((TextView) passwordView).setOnEditorActionListener(null);
        passwordView = null;
        useridSignInButtonView.setOnClickListener(null);
        useridSignInButtonView = null;
        useridSignUpButtonView.setOnClickListener(null);
        useridSignUpButtonView = null;
        tvCantAccessView.setOnClickListener(null);
        tvCantAccessView = null;
    }
}
