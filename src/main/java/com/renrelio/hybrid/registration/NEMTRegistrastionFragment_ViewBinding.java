/*
 * Binds NEMTRegistrastionFragment's date field, submit button, two spinners, two text fields and
 * six check boxes, and wires click and check handlers to the fragment's methods. The constructor
 * stores each view in the fragment and keeps its own reference to every view that gets a listener.
 * unbind clears the fragment's fields, then removes those listeners and drops the references. The
 * check boxes form two groups of three, one with plain ids and one with ids ending in _pt, and
 * each box calls its own handler.
 */
package com.renrelio.hybrid.registration;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

/**
 * ButterKnife binding of NEMTRegistrastionFragment's views and handlers;
 * ButterKnife.bind finds it by name.
 */
public class NEMTRegistrastionFragment_ViewBinding implements Unbinder {
    private NEMTRegistrastionFragment target;

    /**
     * Views with listeners are kept apart from the fragment's fields so that unbind can still
     * reach them after nulling those fields.
     */
    private View etDOBView;
    private View btSubmitView;
    private View cbMedicaidView;
    private View cbParatransitView;
    private View cbOthersView;
    private View cbMedicaidPtView;
    private View cbPtPtView;
    private View cbOthersPtView;

    @UiThread
    public NEMTRegistrastionFragment_ViewBinding(final NEMTRegistrastionFragment target, View source) {
        this.target = target;

        View view;
        // Clicks on the date field go to onDOBClick through a debouncing listener. It ignores
        // further clicks on any such listener until a posted re-enable runs, so a double tap
        // reaches the handler once.
        view = Utils.findRequiredView(source, R.id.et_DOB, "field 'etDob' and method 'onDOBClick'");
        target.etDob = Utils.castView(view, R.id.et_DOB, "field 'etDob'", EditText.class);
        etDOBView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDOBClick();
            }
        });
        // The debounce flag is shared by every debouncing listener, so a submit tap that comes
        // right after a date tap, before the re-enable runs, is dropped.
        view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onSubmitButtonClick'");
        target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", Button.class);
        btSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitButtonClick();
            }
        });
        // These spinners and text fields get no listener here. Only the fragment's field is set,
        // and unbind has nothing to detach for them.
        target.spBrokerage = Utils.findRequiredViewAsType(source, R.id.spinnerBrokerage, "field 'spBrokerage'", Spinner.class);
        target.etMedicaId = Utils.findRequiredViewAsType(source, R.id.et_MMIS, "field 'etMedicaId'", EditText.class);
        view = Utils.findRequiredView(source, R.id.cb_medicaid, "field 'mCheckBoxMedicaid' and method 'onMedicaIdCheckChange'");
        target.mCheckBoxMedicaid = Utils.castView(view, R.id.cb_medicaid, "field 'mCheckBoxMedicaid'", CheckBox.class);
        cbMedicaidView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onMedicaIdCheckChange();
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
        view = Utils.findRequiredView(source, R.id.cb_others, "field 'mCheckBoxOthers' and method 'onOthersCheckChanged'");
        target.mCheckBoxOthers = Utils.castView(view, R.id.cb_others, "field 'mCheckBoxOthers'", CheckBox.class);
        cbOthersView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onOthersCheckChanged();
            }
        });
        // The second group forwards the same way, but to separate handlers for the _pt boxes.
        view = Utils.findRequiredView(source, R.id.cb_medicaid_pt, "field 'mCheckBoxMedicaidPt' and method 'onMedicaidPrimaryTransportationSelected'");
        target.mCheckBoxMedicaidPt = Utils.castView(view, R.id.cb_medicaid_pt, "field 'mCheckBoxMedicaidPt'", CheckBox.class);
        cbMedicaidPtView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onMedicaidPrimaryTransportationSelected();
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
        view = Utils.findRequiredView(source, R.id.cb_others_pt, "field 'mCheckBoxOthersPt' and method 'onOtherPrimaryTransportationSelected'");
        target.mCheckBoxOthersPt = Utils.castView(view, R.id.cb_others_pt, "field 'mCheckBoxOthersPt'", CheckBox.class);
        cbOthersPtView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onOtherPrimaryTransportationSelected();
            }
        });
        target.spParatransit = Utils.findRequiredViewAsType(source, R.id.spinnerBrokerageParatransit, "field 'spParatransit'", Spinner.class);
        target.etParatransitClientName = Utils.findRequiredViewAsType(source, R.id.et_pt_name, "field 'etParatransitClientName'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NEMTRegistrastionFragment target = this.target;
        // A second unbind throws here, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields stops it from holding these views after unbinding.
        target.etDob = null;
        target.btSubmit = null;
        target.spBrokerage = null;
        target.etMedicaId = null;
        target.mCheckBoxMedicaid = null;
        target.mCheckBoxParatransit = null;
        target.mCheckBoxOthers = null;
        target.mCheckBoxMedicaidPt = null;
        target.mCheckBoxPratransitPt = null;
        target.mCheckBoxOthersPt = null;
        target.spParatransit = null;
        target.etParatransitClientName = null;

        // Detaching each listener removes the views' references to the fragment, which the
        // anonymous listeners captured. The check boxes need the CompoundButton cast because these
        // references are typed as View, and only CompoundButton has setOnCheckedChangeListener.
        etDOBView.setOnClickListener(null);
        etDOBView = null;
        btSubmitView.setOnClickListener(null);
        btSubmitView = null;
        ((CompoundButton) cbMedicaidView).setOnCheckedChangeListener(null);
        cbMedicaidView = null;
        ((CompoundButton) cbParatransitView).setOnCheckedChangeListener(null);
        cbParatransitView = null;
        ((CompoundButton) cbOthersView).setOnCheckedChangeListener(null);
        cbOthersView = null;
        ((CompoundButton) cbMedicaidPtView).setOnCheckedChangeListener(null);
        cbMedicaidPtView = null;
        ((CompoundButton) cbPtPtView).setOnCheckedChangeListener(null);
        cbPtPtView = null;
        ((CompoundButton) cbOthersPtView).setOnCheckedChangeListener(null);
        cbOthersPtView = null;
    }
}
