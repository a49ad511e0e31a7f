/*
 * Connects a SelectMobilityFragment to its inflated layout through Butter Knife's Unbinder
 * contract. The constructor resolves every required view, from the spinners and checkboxes to the
 * mobility containers, into the fragment's fields. It then wires debounced listeners so the next,
 * close and second close buttons call onNextClick, onCloseBtnClick and onClose2BtnClick.
 * Construction must finish before the fragment reads those fields. unbind may run at most once,
 * after which the fragment's view fields are null again.
 */
package com.renrelio.hybrid.bookride;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class SelectMobilityFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses it as its run-once guard.
     */
    private SelectMobilityFragment target;

    /**
     * References to the three clickable views, held so unbind can remove their listeners; the
     * fragment gets no field for them.
     */
    private View btnNextView;
    private View ivCloseView;
    private View ivClose2View;

    @UiThread
    public SelectMobilityFragment_ViewBinding(final SelectMobilityFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with an error naming the quoted field when the id is absent
        // from source or the view has a different class, so every id listed here must exist in the
        // layout.
        target.iv_profilePics = Utils.findRequiredViewAsType(source, R.id.iv_profilePics, "field 'iv_profilePics'", ImageView.class);
        target.spSpecializedService = Utils.findRequiredViewAsType(source, R.id.spSpecializedService, "field 'spSpecializedService'", Spinner.class);
        target.spOtherService = Utils.findRequiredViewAsType(source, R.id.spOtherService, "field 'spOtherService'", Spinner.class);
        target.spMedicalTravel = Utils.findRequiredViewAsType(source, R.id.spMedicalTravel, "field 'spMedicalTravel'", Spinner.class);
        target.spVehicleRequirement = Utils.findRequiredViewAsType(source, R.id.spVehicleRequirement, "field 'spVehicleRequirement'", Spinner.class);
        target.cbADAParatransit = Utils.findRequiredViewAsType(source, R.id.cbADAParatransit, "field 'cbADAParatransit'", CheckBox.class);
        target.cbVeterianOrMilitary = Utils.findRequiredViewAsType(source, R.id.cbVeterianOrMilitary, "field 'cbVeterianOrMilitary'", CheckBox.class);
        target.cbSenior = Utils.findRequiredViewAsType(source, R.id.cbSenior, "field 'cbSenior'", CheckBox.class);
        target.spCommunityTypes = Utils.findRequiredViewAsType(source, R.id.spCommunityTypes, "field 'spCommunityTypes'", Spinner.class);
        target.rlSelectCommunity = Utils.findRequiredViewAsType(source, R.id.rlSelectCommunity, "field 'rlSelectCommunity'", RelativeLayout.class);
        target.ll_RenrelioMobility = Utils.findRequiredViewAsType(source, R.id.ll_RenrelioMobility, "field 'll_RenrelioMobility'", LinearLayout.class);
        target.ll_RydeLogMobility = Utils.findRequiredViewAsType(source, R.id.ll_RydeLogMobility, "field 'll_RydeLogMobility'", LinearLayout.class);
        target.ll_RydeLogMobilityAddView = Utils.findRequiredViewAsType(source, R.id.ll_RydeLogMobilityAddView, "field 'll_RydeLogMobilityAddView'", LinearLayout.class);
        btnNextView = Utils.findRequiredView(source, R.id.btn_next, "method 'onNextClick'");
        // DebouncingOnClickListener drops a further tap that arrives before the previous one has
        // been processed on the main thread, so a quick double tap reaches the handler once.
        btnNextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivClose, "method 'onCloseBtnClick'");
        ivCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivClose2, "method 'onClose2BtnClick'");
        ivClose2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClose2BtnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectMobilityFragment target = this.target;
        // A second unbind call throws here instead of nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_profilePics = null;
        target.spSpecializedService = null;
        target.spOtherService = null;
        target.spMedicalTravel = null;
        target.spVehicleRequirement = null;
        target.cbADAParatransit = null;
        target.cbVeterianOrMilitary = null;
        target.cbSenior = null;
        target.spCommunityTypes = null;
        target.rlSelectCommunity = null;
        target.ll_RenrelioMobility = null;
        target.ll_RydeLogMobility = null;
        target.ll_RydeLogMobilityAddView = null;

        // Listeners are removed before the references are dropped, so the views no longer hold
        // anonymous classes that point at the fragment.
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        ivClose2View.setOnClickListener(null);
        ivClose2View = null;
    }
}
