/*
 * Shows a booked trip's pickup address, pickup time, driver, vehicle number and trip id, taken
 * from the "data" and "tripid" arguments that AutoRideRequestFragment's success dialog supplies.
 * The close button finishes the hosting activity.
 */
package com.renrelio.hybrid.autoride;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;

public class AutorideInfoFragment extends BaseFragment {

	@BindView(R.id.btClose)
	Button mCloseButton;
	@BindView(R.id.tvAutoDriver)
	TextView mDriverNameTextView;
	@BindView(R.id.tvAutoNumber)
	TextView mAutoNumberTextView;
	@BindView(R.id.tvPickupAddress)
	TextView mPickupTextView;
	@BindView(R.id.tvPickupTime)
	TextView mPickupTimeTextView;
	@BindView(R.id.tvTripId)
	TextView mTripId;

	public AutorideInfoFragment() {
	}

	public static AutorideInfoFragment newInstance(Bundle bundle) {

		AutorideInfoFragment autoRideRequestFragment = new AutorideInfoFragment();
		autoRideRequestFragment.setArguments(bundle);
		return autoRideRequestFragment;
	}

	/**
	 * Fields are "~"-separated in a fixed order: pickup, time, driver, vehicle number. "A~B~C~D"
	 * fills the four views in that order. Fields beyond the fourth are ignored, and views without
	 * a field keep their layout text.
	 */
	private void setData(String readData) {

		String parts[] = readData.split("~");

		for (int i = 0; i < parts.length; i++) {

			switch (i) {
				case 0:
					mPickupTextView.setText(parts[i]);
					break;
				case 1:
					mPickupTimeTextView.setText(parts[i]);
					break;
				case 2:
					mDriverNameTextView.setText(parts[i]);
					break;

				case 3:
					mAutoNumberTextView.setText(parts[i]);
					break;
			}
		}
	}

	@OnClick(R.id.btClose)
	public void onCloseButtonClick() {
		// Finishes the whole host activity, not just this fragment.
		getActivity().finish();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_tripbooked, container, false);

		ButterKnife.bind(this, view);


		// Without arguments, every view keeps its layout text.
		if (getArguments() != null) {
			setData(getArguments().getString("data"));
			mTripId.setText(getArguments().getString("tripid"));
		}

		return view;
	}
}
