/*
 * Binds RegisterUserFragment's form: text fields, text input layouts, spinners, the address row, a
 * profile image, an agreement text and seven check boxes. The constructor finds each view by id
 * and stores it in the fragment. For views with handlers, it attaches debounced click listeners or
 * check listeners that call the fragment with no arguments, and keeps a separate reference to each
 * such view. unbind clears every fragment field, then detaches and drops those references; calling
 * it again throws.
 */
package com.renrelio.hybrid.registration;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.renrelio.hybrid.R;

/**
 * ButterKnife binding of RegisterUserFragment's views and handlers;
 * ButterKnife.bind finds it by name.
 */
public class RegisterUserFragment_ViewBinding implements Unbinder {
    private RegisterUserFragment target;

    /**
     * Eleven views carry listeners and are kept here. The rest are only stored in the fragment's
     * fields.
     */
    private View etDOBView;
    private View etHomeAddressView;
    private View ivProfilepicView;
    private View cbMedicaidView;
    private View cbMedicaidPtView;
    private View cbOthersView;
    private View cbOthersPtView;
    private View cbParatransitView;
    private View cbPtPtView;
    private View tiDOBView;
    private View tvAgreementView;

    @UiThread
    public RegisterUserFragment_ViewBinding(final RegisterUserFragment target, View source) {
        this.target = target;

        View view;
        // cbIsWheelChareRequire gets no listener, so its state changes call nothing, and unbind
        // only nulls its field.
        target.cbIsWheelChareRequire = Utils.findRequiredViewAsType(source, R.id.cb_isWheelChareRequire, "field 'cbIsWheelChareRequire'", CheckBox.class);
        // The lookup throws if et_DOB is absent or is not an EditText, and the message names the
        // field and method. The fragment is then only partly bound, and any listeners attached
        // earlier stay attached.
        view = Utils.findRequiredView(source, R.id.et_DOB, "field 'etDob' and method 'onDOBClick'");
        target.etDob = Utils.castView(view, R.id.et_DOB, "field 'etDob'", EditText.class);
        etDOBView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDOBClick();
            }
        });
        // Like the date field, the home address field forwards debounced clicks, here to
        // onHomeAddressClick.
        view = Utils.findRequiredView(source, R.id.et_HomeAddress, "field 'etHomeAddress' and method 'onHomeAddressClick'");
        target.etHomeAddress = Utils.castView(view, R.id.et_HomeAddress, "field 'etHomeAddress'", EditText.class);
        etHomeAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHomeAddressClick();
            }
        });
        // These five text fields are only assigned to fields, with no handler bound.
        target.etMedicaId = Utils.findRequiredViewAsType(source, R.id.et_MMIS, "field 'etMedicaId'", EditText.class);
        target.etParatransitClientName = Utils.findRequiredViewAsType(source, R.id.et_pt_name, "field 'etParatransitClientName'", EditText.class);
        target.etRlEmailId = Utils.findRequiredViewAsType(source, R.id.et_RlEmailId, "field 'etRlEmailId'", EditText.class);
        target.et_commId = Utils.findRequiredViewAsType(source, R.id.et_commId, "field 'et_commId'", EditText.class);
        target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
        // The debounce flag is shared by every debouncing listener. A tap on the image right after
        // a tap on the date or address field is dropped until the main thread runs the posted
        // re-enable.
        view = Utils.findRequiredView(source, R.id.iv_profilepic, "field 'iv_ProfilePic' and method 'onImageClick'");
        target.iv_ProfilePic = Utils.castView(view, R.id.iv_profilepic, "field 'iv_ProfilePic'", ImageView.class);
        ivProfilepicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_medicaid, "field 'mCheckBoxMedicaid' and method 'onMedicaIdCheckChange'");
        target.mCheckBoxMedicaid = Utils.castView(view, R.id.cb_medicaid, "field 'mCheckBoxMedicaid'", CheckBox.class);
        cbMedicaidView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onMedicaIdCheckChange();
            }
        });
        // The _pt boxes forward to their own PrimaryTransportationSelected handlers, which are
        // separate from the handlers of the plain-id boxes.
        view = Utils.findRequiredView(source, R.id.cb_medicaid_pt, "field 'mCheckBoxMedicaidPt' and method 'onMedicaidPrimaryTransportationSelected'");
        target.mCheckBoxMedicaidPt = Utils.castView(view, R.id.cb_medicaid_pt, "field 'mCheckBoxMedicaidPt'", CheckBox.class);
        cbMedicaidPtView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onMedicaidPrimaryTransportationSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_others, "field 'mCheckBoxOthers' and method 'onOthersCheckChanged'");
        target.mCheckBoxOthers = Utils.castView(view, R.id.cb_others, "field 'mCheckBoxOthers'", CheckBox.class);
        cbOthersView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onOthersCheckChanged();
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_others_pt, "field 'mCheckBoxOthersPt' and method 'onOtherPrimaryTransportationSelected'");
        target.mCheckBoxOthersPt = Utils.castView(view, R.id.cb_others_pt, "field 'mCheckBoxOthersPt'", CheckBox.class);
        cbOthersPtView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onOtherPrimaryTransportationSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_paratransit, "field 'mCheckBoxParatransit' and method 'onParatransitCheckChange'");
        target.mCheckBoxParatransit = Utils.castView(view, R.id.cb_paratransit, "field 'mCheckBoxParatransit'", CheckBox.class);
        cbParatransitView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onParatransitCheckChange();
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_pt_pt, "field 'mCheckBoxPratransitPt' and method 'onParatransitPrimaryTransportationSelected'");
        target.mCheckBoxPratransitPt = Utils.castView(view, R.id.cb_pt_pt, "field 'mCheckBoxPratransitPt'", CheckBox.class);
        cbPtPtView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onParatransitPrimaryTransportationSelected();
            }
        });
        // registerBtn gets no listener in this binding.
        target.registerBtn = Utils.findRequiredViewAsType(source, R.id.bt_letsgo, "field 'registerBtn'", Button.class);
        // The TextInputLayout around the date has its own click handler, onTiDOBClick, separate
        // from etDob's onDOBClick. Which method runs depends on which of the two views receives
        // the tap.
        view = Utils.findRequiredView(source, R.id.tiDOB, "field 'tiDOB' and method 'onTiDOBClick'");
        target.tiDOB = Utils.castView(view, R.id.tiDOB, "field 'tiDOB'", TextInputLayout.class);
        tiDOBView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTiDOBClick();
            }
        });
        target.tiEmailId = Utils.findRequiredViewAsType(source, R.id.tiEmailId, "field 'tiEmailId'", TextInputLayout.class);
        target.tiHomeAddress = Utils.findRequiredViewAsType(source, R.id.tiHomeAddress, "field 'tiHomeAddress'", TextInputLayout.class);
        target.tiRlEmailId = Utils.findRequiredViewAsType(source, R.id.tiRlEmailId, "field 'tiRlEmailId'", TextInputLayout.class);
        // The agreement text forwards debounced clicks to onAgreementClick.
        view = Utils.findRequiredView(source, R.id.tv_agreement, "field 'tvAgreement' and method 'onAgreementClick'");
        target.tvAgreement = Utils.castView(view, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
        tvAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAgreementClick();
            }
        });
        target.userEmailEt = Utils.findRequiredViewAsType(source, R.id.et_EmailId, "field 'userEmailEt'", EditText.class);
        target.userIdEt = Utils.findRequiredViewAsType(source, R.id.et_UserId, "field 'userIdEt'", EditText.class);
        target.userLastNameEt = Utils.findRequiredViewAsType(source, R.id.et_LastName, "field 'userLastNameEt'", EditText.class);
        target.userNameEt = Utils.findRequiredViewAsType(source, R.id.et_Name, "field 'userNameEt'", EditText.class);
        target.spBrokerage = Utils.findRequiredViewAsType(source, R.id.spinnerBrokerage, "field 'spBrokerage'", Spinner.class);
        target.spParatransit = Utils.findRequiredViewAsType(source, R.id.spinnerBrokerageParatransit, "field 'spParatransit'", Spinner.class);
        // rlSpinnerSelectAddress, spSelectedAddress and etSelectedAddress are only assigned; no
        // handler is bound to them here.
        target.rlSpinnerSelectAddress = Utils.findRequiredViewAsType(source, R.id.rlSpinnerSelectAddress, "field 'rlSpinnerSelectAddress'", RelativeLayout.class);
        target.spSelectedAddress = Utils.findRequiredViewAsType(source, R.id.spSelectedAddress, "field 'spSelectedAddress'", Spinner.class);
        target.etSelectedAddress = Utils.findRequiredViewAsType(source, R.id.etSelectedAddress, "field 'etSelectedAddress'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterUserFragment target = this.target;
        // target is cleared before anything else, so a second unbind fails here with an
        // IllegalStateException rather than calling methods on the nulled view references below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled, thirty in all, so the fragment holds none
        // of these views after unbinding.
        target.cbIsWheelChareRequire = null;
        target.etDob = null;
        target.etHomeAddress = null;
        target.etMedicaId = null;
        target.etParatransitClientName = null;
        target.etRlEmailId = null;
        target.et_commId = null;
        target.et_password = null;
        target.iv_ProfilePic = null;
        target.mCheckBoxMedicaid = null;
        target.mCheckBoxMedicaidPt = null;
        target.mCheckBoxOthers = null;
        target.mCheckBoxOthersPt = null;
        target.mCheckBoxParatransit = null;
        target.mCheckBoxPratransitPt = null;
        target.registerBtn = null;
        target.tiDOB = null;
        target.tiEmailId = null;
        target.tiHomeAddress = null;
        target.tiRlEmailId = null;
        target.tvAgreement = null;
        target.userEmailEt = null;
        target.userIdEt = null;
        target.userLastNameEt = null;
        target.userNameEt = null;
        target.spBrokerage = null;
        target.spParatransit = null;
        target.rlSpinnerSelectAddress = null;
        target.spSelectedAddress = null;
        target.etSelectedAddress = null;

        // Detaching the eleven listeners removes the views' hold on the fragment through each
        // listener's captured target. The casts are needed because these references are typed as
        // View, and only CompoundButton has setOnCheckedChangeListener.
        etDOBView.setOnClickListener(null);
        etDOBView = null;
        etHomeAddressView.setOnClickListener(null);
        etHomeAddressView = null;
        ivProfilepicView.setOnClickListener(null);
        ivProfilepicView = null;
        ((CompoundButton) cbMedicaidView).setOnCheckedChangeListener(null);
        cbMedicaidView = null;
        ((CompoundButton) cbMedicaidPtView).setOnCheckedChangeListener(null);
        cbMedicaidPtView = null;
        ((CompoundButton) cbOthersView).setOnCheckedChangeListener(null);
        cbOthersView = null;
        ((CompoundButton) cbOthersPtView).setOnCheckedChangeListener(null);
        cbOthersPtView = null;
        ((CompoundButton) cbParatransitView).setOnCheckedChangeListener(null);
        cbParatransitView = null;
        ((CompoundButton) cbPtPtView).setOnCheckedChangeListener(null);
        cbPtPtView = null;
        tiDOBView.setOnClickListener(null);
        tiDOBView = null;
        tvAgreementView.setOnClickListener(null);
        tvAgreementView = null;
    }
}
