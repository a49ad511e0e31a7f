/*
 * Screen for changing the user's registered phone number. On view creation it registers itself for
 * web API results and fills the phone, ISD code and country name from preferences; when no country
 * is held yet, it loads the country's name and ISD code from the countries.dat asset in the
 * background. Submit checks for a 10-digit number and a country code, rejects the number already
 * on file, and makes sure READ_PHONE_STATE is granted before opening the verification dialog. A
 * successful "100UV" reply of OK moves on to the OTP fragment. The shared country object links the
 * loader, the country picker button, the verification step and onFragmentVisible.
 */
package com.renrelio.hybrid.settings;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.registration.Country;
import com.renrelio.hybrid.registration.VerifyNumberDialog;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.HbssPhoneNumParser;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class UpdatePhoneNumberFragment extends BaseFragment implements WebApiCallback{
    @BindView(R.id.et_Phone)
    EditText userNumEt;

    @BindView(R.id.bt_chooseCountry)
    Button bt_countryName;
    @BindView(R.id.et_ISDCode)
    EditText et_ISDCODE;
    @BindView(R.id.bt_submit)
    Button bt_submit;
    @BindView(R.id.tv_declaration)
    TextView tv_declare;


    private Activity mActivity;
    private WebApiLookup mWebApiLookup;
    private PreferencesManager mPreferencesManager;
    /**
     * Set to this instance in onCreateView.
     */
    public static UpdatePhoneNumberFragment sUpdatePhoneSmsVerification = null;

    private String phone_number;
    private String isocode;
    /**
     * Created in setData when null and filled in by getData; the submit path and onFragmentVisible
     * dereference it.
     */
    public Country country = null;
    public HbssPhoneNumParser phoneNumParser = new HbssPhoneNumParser();

    private ProgressDialog progressd;

    public UpdatePhoneNumberFragment()
    {

    }

    @OnClick(R.id.bt_chooseCountry) public void onCountryButtonClick()
    {
	    // The picker gets the current country only when one exists; otherwise it is opened with
	    // null arguments.
	    Bundle b = null ;
	    if (country != null)
	    {
		    b = new Bundle();
		    b.putSerializable("country", country);
	    }
	    ((BaseActivity)mActivity).loadFragment(b, "selectcountry");
    }

    @OnClick(R.id.bt_submit) public void onSubmitButtonClick() {
	    String phone = userNumEt.getText().toString();
	    String isdCode = et_ISDCODE.getText().toString();
	    String errorMsg = null;
	    // Checks run in order: empty phone, then a missing or "XX" ISD code, then a length other
	    // than 10.
	    if (phone == null || phone.length() == 0) {
		    errorMsg = getString(R.string.enter_valid_phone);
	    } else if (isdCode == null || isdCode.length() <= 0 ||
		    isdCode.equalsIgnoreCase("XX")) {
		    errorMsg = getString(R.string.invalid_country_code);
	    } else if (!(phone.length() < 10 || phone.length() > 10))
	    {
		    // Rejects the stored phone under the same stored ISO code, ignoring case; the same
		    // digits under another country pass.
		    if (phone.equalsIgnoreCase(mPreferencesManager.getStringValue(AppUtils.USERPHONE,"")) &&
				    country.getIsoCode().equalsIgnoreCase(mPreferencesManager.getStringValue(AppUtils.USERISOCODE,""))) {
			    AppUtils.showAlertDialog(mActivity, getString(R.string.number_already_associated));
			    return;
		    }else
		    {
			    // Without the permission, the flag is set so a later grant continues straight into
			    // verification.
			    if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				    verifyButtonClicked = true;
				    getReadPhoneStatePermission();
			    }else
			    {
				    processNumberVerification();
			    }
			    // Both branches return here, so the toast below is reached only on a validation
			    // failure; for example, a 9-digit number lands in the final else.
			    return;
		    }

	    } else {
		    errorMsg = getString(R.string.enter_valid_phone);
	    }
	    AppUtils.showToast(errorMsg, mActivity);
    }


    /**
     * Request codes are matched by name in onRequestPermissionsResult.
     */
    public final int REQUEST_MULTIPLE_FEATURES_PERMISSIONS = 36;

    /**
     * Loads the form data and then requests READ_PHONE_STATE if it is missing.
     */
    private void getNecessaryPermission() {
        int phoneStated = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE);
        List<String> permissionsNeeded = new ArrayList<String>();
        // Runs before any permission check, so the fields are filled whether or not permission is
        // granted.
        setData();

        if (phoneStated != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(android.Manifest.permission.READ_PHONE_STATE);
        }
        if (!permissionsNeeded.isEmpty()) {

            // Only READ_PHONE_STATE is ever collected, so a non-empty list always has size 1 and
            // takes this branch.
            if (permissionsNeeded.size() == 1) {
                if (phoneStated != PackageManager.PERMISSION_GRANTED) {
                    getReadPhoneStatePermission();
                }
            } else {

                ActivityCompat.requestPermissions(mActivity,
                        permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                        REQUEST_MULTIPLE_FEATURES_PERMISSIONS);
            }
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 45;
    /**
     * Stays false for the startup request, so a grant there does not open the verification dialog;
     * only a submit blocked by the missing permission sets it.
     */
    private boolean verifyButtonClicked = false;
    private void getReadPhoneStatePermission() {
        // When the system says a rationale is due, the explanation dialog is shown and its OK
        // button makes the same request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                Manifest.permission.READ_PHONE_STATE)) {

            provideReadPhoneStateExplanation();
        } else {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                // An empty result array means the request was interrupted, so nothing proceeds.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && verifyButtonClicked) {
                    processNumberVerification();
                }
                break;
            }
            case REQUEST_MULTIPLE_FEATURES_PERMISSIONS:
                // Multiple-permission results are only logged, one entry per permission.
                for(int i =0;i<permissions.length;i++){
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    }
                }
                break;
        }
    }

    public static UpdatePhoneNumberFragment newInstance(Bundle b) {
        UpdatePhoneNumberFragment fragment = new UpdatePhoneNumberFragment();
        fragment.setArguments(b);
        return fragment;
    }

    // Looks up the country's ISD code and name in the bundled countries.dat asset
    public class getData extends AsyncTask<String, String, String>{
        /**
         * ISO code matched against the second comma-separated column.
         */
        String countryCode = "" ;
        public getData(String code)
        {
            countryCode = code ;
        }
        @Override
        protected String doInBackground(String... params) {
            BufferedReader reader = null;
            try {
                reader =
                        new BufferedReader(
                                new InputStreamReader(mActivity.getAssets().open("countries.dat"), "UTF-8"));

                String mLine;
                // Each line splits into name, ISO code and ISD code, for example "India,IN,+91";
                // matching ignores case, and every matching line overwrites the shared country, so
                // the last match wins.
                while ((mLine = reader.readLine()) != null) {
                    String data[] = mLine.split(",") ;
                    if(countryCode.equalsIgnoreCase(data[1]))
                    {
                        country.setIsdCode(data[2]);
                        country.setName(data[0]);
                    }
                }
            } catch (IOException e) {
            } finally {
                // Closed in finally so the asset stream is released even after a read error; read
                // errors leave the country unchanged.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismisses the progress dialog that onPreExecute showed on the UI thread.
            progressd.dismiss();
            if(country !=null)
            {
	            et_ISDCODE.setText(country.getIsdCode());
	            bt_countryName.setText(country.getName());

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressd = new ProgressDialog(mActivity) ;
            progressd.show();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_smsverfication, null);
        ButterKnife.bind(this,v) ;
        // The ISD code can't be typed; it comes only from the country.
        et_ISDCODE.setEnabled(false);
        mWebApiLookup = WebApiLookup.getInstance();
        // Registers this fragment as the receiver of API results delivered to onRequestSuccessful.
        mWebApiLookup.setWebApiCallback(this) ;
        mActivity = getActivity();
        // Must precede getNecessaryPermission, whose setData call reads preferences.
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        getNecessaryPermission();
        tv_declare.setText(getString(R.string.app_name) + " " + getString(R.string.declaration));
        // setData has already set phone_number, so this writes the same saved number again.
        if ((phone_number != null) && (phone_number.length() > 0))	{
            userNumEt.setText(phone_number);
        }
        userNumEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                // The keyboard's Done action submits and consumes the event; other actions fall
                // through.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    onSubmitButtonClick();
                    return true;
                } else
                    return false;
            }
        });
        ((BaseActivity)mActivity).setPageTitle("Verify Phone Number");
        sUpdatePhoneSmsVerification = this;
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onRequestSuccessful(String TAG_EXECUTE_API,String output) {
        // Only "100UV" replies are handled; other tags are ignored.
        switch(TAG_EXECUTE_API){
            case "100UV":
                processData_100UV(output);
                break;
        }

    }

    private void processData_100UV(String output){
        // Null is ignored; an exact "OK" in any case continues, and a reply containing NOK shows
        // the text after '^', so "NOK^Number in use" shows "Number in use".
        if (output==null){}
        else if (output.equalsIgnoreCase("OK")) {
            startwaitingforsms();
        } else if (output.contains("NOK")) {
            AppUtils.showAlertDialog(mActivity,output.split("\\^")[1]);
        }

    }

    @Override
    public void onRequestFailed(String errorMsg, String TAG_EXECUTE_API) {

    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        bt_countryName.setText(country.getName());
        // Unlike the loader, this strips "+" and "-" and uppercases, so "+1-264" shows as 1264.
        et_ISDCODE.setText(country.getIsdCode().toUpperCase().replace("+", "").replace("-", ""));
    }


    @Override
    public void requestData(String TAG_API, String input) {}

    /**
     * Explains why the permission is needed; OK repeats the same request code so the result
     * handler still applies.
     */
    private void provideReadPhoneStateExplanation(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.require_permission);
        builder.setMessage("The " + getString(R.string.app_name) + " " +
                getString(R.string.read_phone_state_permission_explanation));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
            }
        });
        builder.show();
    }

    private void setData(){
        phone_number = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
        if ((phone_number != null) && (phone_number.length() > 0)) {
            userNumEt.setText(phone_number);
        }
        isocode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        // A country already held, for example after returning from the picker, is reused;
        // otherwise one is built from the stored ISO code.
        if(country!=null)
        {
	        et_ISDCODE.setText(country.getIsdCode());
	        bt_countryName.setText(country.getName());
        }
        else
        {
            country = new Country();
            // Only the ISO code is set now; name and ISD code arrive when getData finishes.
            country.setIsoCode(isocode);
            new getData(isocode).execute();
        }

    }

    private void processNumberVerification(){
        // Passes the entered text through phoneNumParser and hands the result, the ISD code and
        // the ISO code, all upper-cased, to VerifyNumberDialog.
        phone_number = phoneNumParser.ParsePhoneNum(userNumEt.getText().toString());
        isocode = country.getIsoCode().toUpperCase();
        VerifyNumberDialog numberDialog = new VerifyNumberDialog(mActivity, phone_number, country.getIsdCode().toUpperCase(),
                isocode.toUpperCase());
        numberDialog.show();
    }

    public void startwaitingforsms() {
        Bundle b = new  Bundle() ;
        // Trims the text before parsing, then passes phone, ISD code and upper-cased ISO code
        // under keys the OTP fragment reads; the ISD code is not upper-cased here.
        phone_number = phoneNumParser.ParsePhoneNum(userNumEt.getText().toString().trim());
        isocode = country.getIsoCode().toUpperCase();
        b.putString("phone", phone_number);
        b.putString("isdcode", country.getIsdCode());
        b.putString("isocode", isocode.toUpperCase());
        ((BaseActivity)mActivity).loadFragment(b,"UpdatePhoneSmsOTPSFragment");
    }
}
