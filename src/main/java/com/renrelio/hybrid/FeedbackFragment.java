/*
 * Rating screen for a ride. onCreateView fills in pickup, drop-off and provider from the TripItem
 * argument and wires the five star buttons. Submit joins the trip id, the tag "RM", the rating and
 * the trimmed note with AppUtils.char14 and sends them through Connection_Universal. The fragment
 * registers itself as the WebApiLookup callback, and the server's answer arrives in
 * onRequestSuccessful or onRequestFailed.
 */
package com.renrelio.hybrid;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.futuretrips.objects.TripItem;
import com.renrelio.hybrid.utils.AppUtils;

/**
 * Rates a ride (argument "tripItem") with one to five stars and a note, sent as "7RF".
 */
public class FeedbackFragment extends BaseFragment {

    @BindView(R.id.ibStar1)
    ImageButton ibStar1;
    @BindView(R.id.ibStar2)
    ImageButton ibStar2;
    @BindView(R.id.ibStar3)
    ImageButton ibStar3;
    @BindView(R.id.ibStar4)
    ImageButton ibStar4;
    @BindView(R.id.ibStar5)
    ImageButton ibStar5;
    @BindView(R.id.etnote)
    EditText etNote;
    @BindView(R.id.btSubmit)
    Button btSubmit;
    @BindView(R.id.tvRating)
    TextView tvRating;
    @BindView(R.id.tvSource)
    TextView tvSource;
    @BindView(R.id.tvDestination)
    TextView tvDestination;
    @BindView(R.id.tvServiceName)
    TextView tvServiceName;

    private Activity mActivity;
    private TripItem mTripItem;
    /**
     * Stays 0 until a star is tapped; submit refuses to send while it is 0.
     */
    private int mRating = 0;

    public static BaseFragment newInstance(Bundle bundle) {
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        ButterKnife.bind(this, view);
        mActivity = getActivity();
        WebApiLookup.getInstance().setWebApiCallback(this);
        setRequireActionBar(true);
        ((BaseActivity) mActivity).setPageTitle(getString(R.string.txt_Rate_the_ride));

        // The "tripItem" argument is required; without it, getArguments or the cast below throws.
        mTripItem = (TripItem) getArguments().getSerializable("tripItem");
        tvSource.setText(mTripItem.getPuAddress());
        tvDestination.setText(mTripItem.getDoAddress());
        tvServiceName.setText(mTripItem.getProviderName());

        final ImageButton[] stars = {ibStar1, ibStar2, ibStar3, ibStar4, ibStar5};
        for (int i = 0; i < stars.length; i++) {
            // A final copy for each star, so each listener keeps its own value: star index i sets
            // rating i + 1.
            final int rating = i + 1;
            stars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRating = rating;
                    for (int j = 0; j < stars.length; j++) {
                        // Stars up to the chosen one turn on and the rest turn off; e.g. tapping
                        // the third lights stars 1 to 3 and shows "3/5".
                        stars[j].setImageResource(j < rating ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
                    }
                    tvRating.setText(rating + "/5");
                }
            });
        }
        return view;
    }

    @OnClick(R.id.btSubmit)
    public void onSubmitButtonClick() {
        if (mRating == 0) {
            AppUtils.showToast(getString(R.string.txt_please_select_rating), mActivity);
            return;
        }
        // E.g. trip id T, rating 4 and note " late " give T, RM, 4 and "late", joined by char14.
        String data = mTripItem.getTripId() + AppUtils.char14 + "RM" + AppUtils.char14 + mRating + AppUtils.char14 + etNote.getText().toString().trim();
        requestData("7RF", data);
    }

    @Override
    public void requestData(String type, String data) {
        new Connection_Universal(mActivity, this, true, AppUtils.WebURI.wsURI_QTIP).execute(type, data);
    }

    @Override
    public void onRequestSuccessful(String requestFrom, String response) {
        if (requestFrom.equalsIgnoreCase("7RF")) {
            // Success needs exactly two "~"-separated parts, with the second equal to the ok
            // string ignoring case; the screen then pops itself off the back stack.
            String[] s = response.split("~");
            if (s.length == 2 && s[1].equalsIgnoreCase(getString(R.string.ok))) {
                AppUtils.showAlertDialog(mActivity, getString(R.string.txt_feedback_submitted));
                ((BaseActivity) mActivity).removeCurrentFragment();
            } else {
                AppUtils.showAlertDialog(mActivity, getString(R.string.txt_cant_feedback_submitted));
            }
        }
    }

    @Override
    public void onRequestFailed(String requestFrom, String error) {
        // Any failed request shows the same "could not submit" message as a rejected answer.
        AppUtils.showAlertDialog(mActivity, getString(R.string.txt_cant_feedback_submitted));
    }
}
