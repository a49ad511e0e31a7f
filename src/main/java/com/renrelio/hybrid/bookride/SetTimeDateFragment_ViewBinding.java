/*
 * Connects a SetTimeDateFragment to its inflated layout. The constructor fills the fragment's
 * radio groups and buttons, the single-trip, recurring-trip and return-time date and time buttons,
 * their containing rows and a WeekdaysPicker. It then routes clicks on close and next to the
 * fragment. unbind must follow the constructor and may run only once; it nulls every field the
 * constructor set and detaches both listeners.
 */
package com.renrelio.hybrid.bookride;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.customwidgets.WeekdaysPicker;

/**
 * ButterKnife binding of SetTimeDateFragment's views and handlers;
 * ButterKnife.bind finds it by name.
 */
public class SetTimeDateFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already released.
     */
    private SetTimeDateFragment target;

    /**
     * Only the two views with click handlers are kept, because unbind has to reach them to remove
     * their listeners.
     */
    private View ivCloseView;
    private View btnNextView;

    @UiThread
    public SetTimeDateFragment_ViewBinding(final SetTimeDateFragment target, View source) {
        // Stored before any lookup; if a lookup throws, the exception leaves the constructor, no
        // Unbinder is returned, and the fields assigned so far keep their views.
        this.target = target;

        // Reused for each view that needs both a field and a listener, so one instance is cast for
        // the field and then wired.
        View view;
        // Each lookup throws if source lacks the id or the view is not of the named class, and the
        // quoted text names the field in that message.
        target.rgDepartArrive = Utils.findRequiredViewAsType(source, R.id.rgDepartArrive, "field 'rgDepartArrive'", RadioGroup.class);
        // ivClose is found as a View, cast to ImageView for the field, and kept as ivCloseView for
        // unbind.
        view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onCloseBtnClick'");
        target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
        ivCloseView = view;
        // The debouncing listener ignores a click while an earlier click's posted reset is still
        // pending, so a quick double tap closes the screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseBtnClick();
            }
        });
        target.iv_profilePics = Utils.findRequiredViewAsType(source, R.id.iv_profilePics, "field 'iv_profilePics'", ImageView.class);
        target.rbDepartBy = Utils.findRequiredViewAsType(source, R.id.rbDepartBy, "field 'rbDepartBy'", RadioButton.class);
        target.rbArriveBy = Utils.findRequiredViewAsType(source, R.id.rbArriveBy, "field 'rbArriveBy'", RadioButton.class);
        target.rbRecurring = Utils.findRequiredViewAsType(source, R.id.rbRecurring, "field 'rbRecurring'", RadioButton.class);
        target.rbSingleTrip = Utils.findRequiredViewAsType(source, R.id.rbSingleTrip, "field 'rbSingleTrip'", RadioButton.class);
        target.rgSingleRecurring = Utils.findRequiredViewAsType(source, R.id.rgSingleRecurring, "field 'rgSingleRecurring'", RadioGroup.class);
        target.btnSingleTripDate = Utils.findRequiredViewAsType(source, R.id.btnSingleTripDate, "field 'btnSingleTripDate'", Button.class);
        target.btnSingleTripMonth = Utils.findRequiredViewAsType(source, R.id.btnSingleTripMonth, "field 'btnSingleTripMonth'", Button.class);
        target.btnSingleTripYear = Utils.findRequiredViewAsType(source, R.id.btnSingleTripYear, "field 'btnSingleTripYear'", Button.class);
        target.btnSingleTripTime = Utils.findRequiredViewAsType(source, R.id.btnSingleTripTime, "field 'btnSingleTripTime'", Button.class);
        target.btnSingleTripAMPM = Utils.findRequiredViewAsType(source, R.id.btnSingleTripAMPM, "field 'btnSingleTripAMPM'", Button.class);
        // The recurring-trip start buttons are bound month, date, year, while the end buttons
        // below are bound date, month, year; the lookups are independent, so their order does not
        // change the result.
        target.btnRecurringTripStartDateMonth = Utils.findRequiredViewAsType(source, R.id.btnRecurringTripStartDateMonth, "field 'btnRecurringTripStartDateMonth'", Button.class);
        target.btnRecurringTripStartDateDate = Utils.findRequiredViewAsType(source, R.id.btnRecurringTripStartDateDate, "field 'btnRecurringTripStartDateDate'", Button.class);
        target.btnRecurringTripStartDateYear = Utils.findRequiredViewAsType(source, R.id.btnRecurringTripStartDateYear, "field 'btnRecurringTripStartDateYear'", Button.class);
        target.btnRecurringTripTime = Utils.findRequiredViewAsType(source, R.id.btnRecurringTripTime, "field 'btnRecurringTripTime'", Button.class);
        target.btnRecurringTripAMPM = Utils.findRequiredViewAsType(source, R.id.btnRecurringTripAMPM, "field 'btnRecurringTripAMPM'", Button.class);
        target.btnReturnTripTime = Utils.findRequiredViewAsType(source, R.id.btnReturnTripTime, "field 'btnReturnTripTime'", Button.class);
        target.btnReturnTripAMPM = Utils.findRequiredViewAsType(source, R.id.btnReturnTripAMPM, "field 'btnReturnTripAMPM'", Button.class);
        target.btnRecurringTripEndDateDate = Utils.findRequiredViewAsType(source, R.id.btnRecurringTripEndDateDate, "field 'btnRecurringTripEndDateDate'", Button.class);
        target.btnRecurringTripEndDateMonth = Utils.findRequiredViewAsType(source, R.id.btnRecurringTripEndDateMonth, "field 'btnRecurringTripEndDateMonth'", Button.class);
        target.btnRecurringTripEndDateYear = Utils.findRequiredViewAsType(source, R.id.btnRecurringTripEndDateYear, "field 'btnRecurringTripEndDateYear'", Button.class);
        target.llRecurringTripDateTime = Utils.findRequiredViewAsType(source, R.id.llRecurringTripDateTime, "field 'llRecurringTripDateTime'", LinearLayout.class);
        target.llSingleTripDateTime = Utils.findRequiredViewAsType(source, R.id.llSingleTripDateTime, "field 'llSingleTripDateTime'", LinearLayout.class);
        target.llReturnTime = Utils.findRequiredViewAsType(source, R.id.llReturnTime, "field 'llReturnTime'", LinearLayout.class);
        // The field is named materialDayPicker, but the view is found under recurringDayPicker and
        // must be a WeekdaysPicker.
        target.materialDayPicker = Utils.findRequiredViewAsType(source, R.id.recurringDayPicker, "field 'materialDayPicker'", WeekdaysPicker.class);
        // The id here is btnNext, not btn_next as in the location screen's binding, so each layout
        // must use the id its own binding expects.
        view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onNextClick'");
        target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
        btnNextView = view;
        // The handler calls the constructor's final target parameter, not the field, so it keeps
        // working after unbind until its listener is removed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SetTimeDateFragment target = this.target;
        // A second unbind throws here, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field the constructor assigned is reset here, so the fragment holds no views once
        // its view is gone; a field added to the constructor needs a matching line here.
        target.rgDepartArrive = null;
        target.ivClose = null;
        target.iv_profilePics = null;
        target.rbDepartBy = null;
        target.rbArriveBy = null;
        target.rbRecurring = null;
        target.rbSingleTrip = null;
        target.rgSingleRecurring = null;
        target.btnSingleTripDate = null;
        target.btnSingleTripMonth = null;
        target.btnSingleTripYear = null;
        target.btnSingleTripTime = null;
        target.btnSingleTripAMPM = null;
        target.btnRecurringTripStartDateMonth = null;
        target.btnRecurringTripStartDateDate = null;
        target.btnRecurringTripStartDateYear = null;
        target.btnRecurringTripTime = null;
        target.btnRecurringTripAMPM = null;
        target.btnReturnTripTime = null;
        target.btnReturnTripAMPM = null;
        target.btnRecurringTripEndDateDate = null;
        target.btnRecurringTripEndDateMonth = null;
        target.btnRecurringTripEndDateYear = null;
        target.llRecurringTripDateTime = null;
        target.llSingleTripDateTime = null;
        target.llReturnTime = null;
        target.materialDayPicker = null;
        target.btnNext = null;

        // Removing the listeners drops the anonymous handlers, which are the views' only link back
        // to the fragment.
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        btnNextView.setOnClickListener(null);
        btnNextView = null;
    }
}
