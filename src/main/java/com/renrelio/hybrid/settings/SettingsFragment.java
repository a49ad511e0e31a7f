/*
 * Settings screen with two buttons: one asks for confirmation and then sends a password reset
 * request identified by the stored ISO code and phone number, and the other shows the stored name
 * and phone and opens the phone-update fragment. While its view exists, the static
 * sSettingsActivity points at this instance. onDestroyView clears that pointer. On view creation
 * it also reads a stored app index that decides the page count.
 */
package com.renrelio.hybrid.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.settings.resetpassword.tasks.ResetPassword_106RP;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

public class SettingsFragment extends BaseFragment {

	@BindView(R.id.bt_ForgotPassword)
	Button bt_forgotPassword;
	@BindView(R.id.bt_yourphone)
	Button bt_yourphone;
	private Activity mActivity;
	/**
	 * Holds this fragment from onCreateView until onDestroyView and is null at other times.
	 */
	public static SettingsFragment sSettingsActivity = null;
	private PreferencesManager mPreferencesManager;

	private RelativeLayout mContainerLinearLayout;
	private View mView;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_settings, null);
		ButterKnife.bind(this,v) ;
		mActivity = getActivity();
                // Must be set before the index read and updatePhoneNumber, which both read
                // preferences.
                mPreferencesManager = PreferencesManager.getInstance(mActivity);
                // Default 4; any other stored value cuts NUM_PAGES from 3 to 1.
                APP_INDEX = mPreferencesManager.getIntValue(AppUtils.AppIndex,4);
                if(APP_INDEX !=4)
                {
                  NUM_PAGES =1;
                }
		updatePhoneNumber();
		sSettingsActivity = this;
		((BaseActivity)mActivity).setPageTitle("Settings");
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		sSettingsActivity = null;
	}

	public static SettingsFragment newInstance(Bundle extras) {
		SettingsFragment fragment = new SettingsFragment();
		fragment.setArguments(extras);
		return fragment;
	}

	@OnClick(R.id.bt_ForgotPassword) public void onForgotPasswordButtonClick(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.reset_login_password).setCancelable(false)
				.setPositiveButton(R.string.yes, resetPasswordListener)
				.setNegativeButton(R.string.no, resetPasswordListener).show();
	}

	@OnClick(R.id.bt_yourphone) public void onPhoneButtonClick(){
		((BaseActivity)mActivity).loadFragment(null, "updatephonefragment") ;
	}

	/**
	 * A single listener serves both confirmation buttons and tells them apart by which; No only
	 * closes the dialog.
	 */
	DialogInterface.OnClickListener resetPasswordListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// The request key is the ISO code and the phone joined by a dot, for example
					// IN and 9876543210 give IN.9876543210.
					new ResetPassword_106RP(mActivity).requestData(mPreferencesManager.getStringValue(AppUtils.USERISOCODE,"") + "." +
							mPreferencesManager.getStringValue(AppUtils.USERPHONE,""));
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
			}
		}
	};

	public void updatePhoneNumber(){
        // Shows the name followed by the phone in parentheses; missing values read as empty
        // strings.
        bt_yourphone.setText(mPreferencesManager.getStringValue(AppUtils.USERNAME,"") + " (" +
                mPreferencesManager.getStringValue(AppUtils.USERPHONE,"") + ")");
	}

	/**
	 * Field initialisers run at construction, so these defaults hold until onCreateView reads the
	 * stored index.
	 */
	private int APP_INDEX = 4;
	private int NUM_PAGES = 3;

}
