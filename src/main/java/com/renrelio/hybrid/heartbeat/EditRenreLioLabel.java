/*
 * Shows a HeartBeat's address and current label and lets the user save a new label. The item and
 * its list position are read from the arguments in initViews, which runs after ButterKnife binds
 * the views. Done writes the label through DataSource. On success it replaces the entry in
 * HeartBeatScreen's list and refreshes its adapter before closing. Back and the cancel button
 * close the fragment without saving.
 */
package com.renrelio.hybrid.heartbeat;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;

/**
 * Lets the user rename the label of a HeartBeat passed in the arguments under "RenreLioItem", with
 * its list index under "position".
 */
public class EditRenreLioLabel extends BaseFragment {

	@BindView(R.id.tv_address1)
	TextView mAddress1TextView;
	@BindView(R.id.tv_address2)
	TextView mAddress2TextView;
	@BindView(R.id.tv_wouldlike)
	TextView mWouldYouLikeTextView;
	@BindView(R.id.et_labelName)
	EditText mLabelNameText;
	@BindView(R.id.bt_done)
	Button mDoneButton;
	@BindView(R.id.bt_back)
	Button mBackButton;

	private Activity mActivity;
	private DataSource mDataSource;
	private HeartBeat renreLioItem;
	private int position;
	
	/**
	 * The bundle should carry the "RenreLioItem" and "position" keys that initViews reads.
	 */
	public static EditRenreLioLabel newInstance(Bundle bundle) {
		EditRenreLioLabel fragment = new EditRenreLioLabel();
		fragment.setArguments(bundle);
		return fragment;
	}

	@OnClick(R.id.ib_Cancel)
	public void onCloseButtonClick() {
		((BaseActivity) mActivity).removeCurrentFragment();
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_createlabel, container,
				false);
		ButterKnife.bind(this, view);
        initViews(view);
		return view;
	}
	
	/**
	 * The label is trimmed first, so whitespace-only input counts as empty. A nonzero result from
	 * updateHeartBeat counts as success. The open HeartBeatScreen, if there is one, then gets the
	 * item at the same position, which must still be a valid index in rydeObjList. A zero result
	 * keeps the fragment open and shows a toast.
	 */
	@OnClick(R.id.bt_done)
	public void onDoneButtonClick() {
		String new_label = mLabelNameText.getText().toString().trim();
		if (new_label != null && new_label.length()>0 ) {
			renreLioItem.setLabel(new_label);
			if (mDataSource.updateHeartBeat(renreLioItem) != 0) {
				HeartBeatScreen mHeartBeatScreen = HeartBeatScreen.sHeartBeatScreen;
				if (mHeartBeatScreen != null) {
					mHeartBeatScreen.rydeObjList.set(position, renreLioItem);
					mHeartBeatScreen.adapter.notifyDataSetChanged();
				}
				((BaseActivity) mActivity).removeCurrentFragment();
			}else
				AppUtils.showToast(getString(R.string.could_not_update_renrelio), mActivity);
		} else
			AppUtils.showToast(getString(R.string.please_enter_label), mActivity);
	}
	@OnClick(R.id.bt_back)
	public void onBackButtonClick() {
		((BaseActivity) mActivity).removeCurrentFragment();
	}
	
	
	/**
	 * Runs from onCreateView after binding, so every bound view is set before it is used here.
	 */
	private void initViews(View view) {
		mActivity = getActivity();
		mDataSource = DataSource.getInstance(mActivity);
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments renreLioItem stays null, and a later Done click with a non-empty
			// label would throw at setLabel.
			renreLioItem = (HeartBeat) bundle.getSerializable("RenreLioItem");
			position = bundle.getInt("position");
			// The cast fails if the argument is not a HeartBeat.
			mAddress1TextView.setText(renreLioItem.getAddressName());
			mAddress2TextView.setText(renreLioItem.getAddressLocation());
			mLabelNameText.setText(renreLioItem.getLabel());
		}

		// Before API 13 only the height is read, which is all that the check below needs.
		Point size = new Point();
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
		} else {
			size.y = display.getHeight();
		}
		// The height is in pixels, and setTextSize(float) takes scaled pixels. A display 480
		// pixels tall or less gets size 25 text.
		if (size.y <= 480) {
			mWouldYouLikeTextView.setTextSize(25);
		}

		mDoneButton.setVisibility(View.GONE);

		mDoneButton.setVisibility(View.VISIBLE);
	}

}
