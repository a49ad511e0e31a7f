/*
 * Connects a SetLocationFragment to its inflated views. The constructor looks up each required
 * view by id, stores it in the fragment's fields, and routes clicks on next, close, microphone and
 * the floating button to the fragment's methods. unbind reverses this exactly once: it clears the
 * fields and detaches the four listeners, so the views stop referring to the fragment.
 */
package com.renrelio.hybrid.bookride;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.percentlayout.widget.PercentRelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

/**
 * ButterKnife binding of SetLocationFragment's views and handlers;
 * ButterKnife.bind finds it by name.
 */
public class SetLocationFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value here is how a second unbind is detected.
     */
    private SetLocationFragment target;

    /**
     * The four clicked views are kept so unbind can remove their listeners; the microphone and
     * floating button have no field in the fragment, so these are their only references.
     */
    private View btnNextView;
    private View ivCloseView;
    private View ivMikeView;
    private View fabView;

    @UiThread
    public SetLocationFragment_ViewBinding(final SetLocationFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if source lacks the id or the view has another class; the
        // quoted text names the member in that error.
        target.etPickupAddress = Utils.findRequiredViewAsType(source, R.id.pickuplocation, "field 'etPickupAddress'", AutoCompleteTextView.class);
        target.etDestinationAddress = Utils.findRequiredViewAsType(source, R.id.destinationlocation, "field 'etDestinationAddress'", AutoCompleteTextView.class);
        // Looked up once as a plain View, then cast for the field, so the field and the click
        // handler refer to the same view.
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onNextClick'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        btnNextView = view;
        // The debouncing listener ignores clicks that arrive before its reset, posted to the
        // view's queue, has run, so a quick double tap calls onNextClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onCloseBtnClick'");
        target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
        ivCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseBtnClick();
            }
        });
        target.parentFragmentContainer = Utils.findRequiredViewAsType(source, R.id.parentFragmentContainer, "field 'parentFragmentContainer'", PercentRelativeLayout.class);
        target.iv_profilePics = Utils.findRequiredViewAsType(source, R.id.iv_profilePics, "field 'iv_profilePics'", ImageView.class);
        target.ivFavourite = Utils.findRequiredViewAsType(source, R.id.iv_favourite, "field 'ivFavourite'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_mike, "method 'onMikeClick'");
        ivMikeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMikeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.fab, "method 'onFabBtnClick'");
        fabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFabBtnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SetLocationFragment target = this.target;
        // Clearing target before anything else makes a second call throw here instead of touching
        // the fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPickupAddress = null;
        target.etDestinationAddress = null;
        target.btnNext = null;
        target.ivClose = null;
        target.parentFragmentContainer = null;
        target.iv_profilePics = null;
        target.ivFavourite = null;

        // Removing the listeners drops the anonymous handlers' reference to the fragment captured
        // by the constructor.
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        ivMikeView.setOnClickListener(null);
        ivMikeView = null;
        fabView.setOnClickListener(null);
        fabView = null;
    }
}
