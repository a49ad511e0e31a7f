/*
 * Shows a fixed, non-cancelable message dialog on the given activity.
 */
package com.renrelio.hybrid.heartbeat;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.R;

public class ChangeRydeDialog {
	
	private Activity mActivity;
	
	public ChangeRydeDialog(Activity context) {
		mActivity = context;
	}
	
	/**
	 * Because setCancelable(false) is set, back presses and outside taps do not close the dialog.
	 * Only the positive button dismisses it, and its listener adds no action.
	 */
	public void GetStartRydeMonitorDialog() {

		new AlertDialog.Builder(mActivity)
				.setTitle(R.string.app_name)
				.setMessage(R.string.changerydedialog_cantchangeryde)
				.setCancelable(false)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();

	}

}
