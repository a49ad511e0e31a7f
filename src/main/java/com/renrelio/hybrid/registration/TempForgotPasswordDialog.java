/*
 * Shows a non-cancelable dialog that asks for a user id and, when the positive button is pressed,
 * passes the trimmed id to the login fragment through its static instance. getDialog builds and
 * shows the dialog and stores the input field that validateUserId later reads, so getDialog must
 * run before validateUserId.
 */
package com.renrelio.hybrid.registration;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

public class TempForgotPasswordDialog {
	private EditText mUseridView;
	private Activity mContext;

	public TempForgotPasswordDialog(Activity context) {
		mContext = context;
	}

	public void getDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		LayoutInflater Inflater = mContext.getLayoutInflater();
		View customView = Inflater.inflate(R.layout.layout_tempforgotpassword, null);

		// Kept in a field because the button listener reads it after this method has returned.
		mUseridView = customView.findViewById(R.id.send_userid);
		builder.setTitle(mContext.getString(R.string.forgot_password));
		builder.setMessage(mContext.getString(R.string.enter_userid_text));
		builder.setPositiveButton(mContext.getString(R.string.send_request), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				validateUserId();
			}
		});

		builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		// Back presses and outside touches do not dismiss the dialog, so only the two buttons
		// close it.
		dialog.setCancelable(false);
		// Converts dp insets to pixels for setView's left, top, right and bottom spacing; at
		// density 2.0 the left inset 19 becomes 38 px and the top inset 5 becomes 10 px.
		final float scale = mContext.getResources().getDisplayMetrics().density;
		int pixels = (int) (19 * scale);
		int pixels1 = (int) (5 * scale);
		int pixels2 = (int) (14 * scale);
		int pixels3 = (int) (5 * scale);
		dialog.setView(customView, pixels, pixels1, pixels2, pixels3);
		dialog.show();

	}

	public void validateUserId() {
		Editable text = mUseridView.getText();
		if (text == null) {
			AppUtils.showToast("Please enter userid", mContext);
			return;
		}
		// Whitespace-only input such as "  " passes this length check but trims to empty below and
		// gets the same toast.
		if(text.toString().length()>0) {
			String toString = mUseridView.getText().toString().trim();
			if (toString != null && toString.length() <= 0) {
				AppUtils.showToast("Please enter userid", mContext);
				return;
			}

			// Requires LoginFragment.sLoginFragment to be set when the button is pressed.
			LoginFragment.sLoginFragment.sendUserId(toString);


		}else {
			AppUtils.showToast("Please enter userid", mContext);
		}

	}

}
