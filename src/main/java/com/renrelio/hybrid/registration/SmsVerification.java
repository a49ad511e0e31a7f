/*
 * Hosts the sign-up number form: it prefills number and country, validates the input, and opens
 * VerifyNumberDialog with this activity registered as the WebApiLookup callback. An OK reply to
 * 100UV pushes the code-entry screens with the number, ISD code and ISO code in one Bundle.
 * SelectCountryScreen calls setCountry directly on this activity, and the static _smsverification
 * lets other classes reach the live instance.
 */
package com.renrelio.hybrid.registration;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.HbssPhoneNumParser;

/**
 * Sign-up phone verification: the user enters the number (extras userPhone and isocode prefill
 * it), VerifyNumberDialog sends the code ("100UV"), then the code is awaited and entered
 * (EnterOTPScreen under WaitForSmsFragment), and the registration screens follow in this host.
 */
public class SmsVerification extends LoginActivity implements WebApiCallback {

    /**
     * Set in showStartScreen and cleared in onDestroy only while it still points at this instance,
     * so destroying an older instance never wipes a newer one's reference.
     */
    public static SmsVerification _smsverification;

    private EditText userNumEt;
    private EditText et_ISDCODE;
    private Button bt_countryName;
    /**
     * The ISO code sent with the request and passed to the code screens comes from here, while the
     * ISD code is read back from et_ISDCODE.
     */
    private Country country;
    private HbssPhoneNumParser phoneNumParser = new HbssPhoneNumParser();

    @Override
    protected void showStartScreen(Bundle extras) {
        mBaseEntries = 0;
        _smsverification = this;
        getLayoutInflater().inflate(R.layout.activity_sms_verification, (ViewGroup) findViewById(R.id.rlContainer), true);
        getLayoutInflater().inflate(R.layout.layout_smsverfication, (ViewGroup) findViewById(R.id.sms_verification_form), true);

        userNumEt = findViewById(R.id.et_Phone);
        et_ISDCODE = findViewById(R.id.et_ISDCode);
        // Disabled so the ISD code changes only through setCountry.
        et_ISDCODE.setEnabled(false);
        bt_countryName = findViewById(R.id.bt_chooseCountry);
        ((TextView) findViewById(R.id.tv_declaration)).setText(getString(R.string.app_name) + " " + getString(R.string.declaration));

        // The saved ISO code is the default; a non-null isocode extra replaces it.
        String isocode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        if (extras != null) {
            userNumEt.setText(extras.getString("userPhone"));
            if (extras.getString("isocode") != null) {
                isocode = extras.getString("isocode");
            }
        }
        Country found = new Country();
        found.setIsoCode(isocode);
        // Scans the whole list case-insensitively, so the last matching row wins; with no match
        // the placeholder Country carries only the ISO code.
        for (Country c : SelectCountryScreen.readCountries(this)) {
            if (c.getIsoCode().equalsIgnoreCase(isocode)) {
                found = c;
            }
        }
        setCountry(found);

        bt_countryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment(null, "selectcountry");
            }
        });
        findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitButtonClick();
            }
        });
        setPageTitle("Verify Phone Number");
    }

    public void setCountry(Country country) {
        this.country = country;
        bt_countryName.setText(country.getName());
        // Plus signs and hyphens are stripped, e.g. "+44" shows as "44".
        et_ISDCODE.setText(country.getIsdCode().replace("+", "").replace("-", ""));
    }

    private void onSubmitButtonClick() {
        String phone = userNumEt.getText().toString().trim();
        String isdCode = et_ISDCODE.getText().toString();
        // Needs a non-empty ISD code other than XX in any case and a trimmed number of exactly 10
        // characters; the callback is registered before the dialog opens so the 100UV reply comes
        // back here.
        if (isdCode.length() > 0 && !isdCode.equalsIgnoreCase("XX") && phone.length() == 10) {
            WebApiLookup.getInstance().setWebApiCallback(this);
            new VerifyNumberDialog(this, phoneNumParser.ParsePhoneNum(phone), isdCode, country.getIsoCode().toUpperCase(),
                    mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "")).show();
        } else if (phone.length() > 0 && (isdCode.length() <= 0 || isdCode.equalsIgnoreCase("XX"))) {
            // Reached with a typed number but no usable ISD code; an empty number, or a length
            // other than 10 with a good ISD code, gets the phone message below.
            AppUtils.showToast(getString(R.string.invalid_country_code), this);
        } else {
            AppUtils.showToast(getString(R.string.enter_valid_phone), this);
        }
    }

    public void startwaitingforsms() {
        Bundle b = new Bundle();
        // The number is reread from the field and parsed again rather than kept from the submit,
        // and both screens receive the same Bundle.
        b.putString(WaitForSmsFragment.sPHONE, phoneNumParser.ParsePhoneNum(userNumEt.getText().toString().trim()));
        b.putString(WaitForSmsFragment.sISDCODE, et_ISDCODE.getText().toString());
        b.putString(WaitForSmsFragment.sISOCODE, country.getIsoCode().toUpperCase());
        loadFragment(b, "enterotp");
        loadFragment(b, "waitforsms");
    }

    @Override
    public void onRequestSuccessful(String flag, String payload) {
        if (flag.equalsIgnoreCase("100UV")) {
            // OK must match whole, ignoring case, so a NOK reply falls to the second test; that
            // reply must carry a '^', and "NOK^text" shows "text".
            if (payload.equalsIgnoreCase("OK")) {
                startwaitingforsms();
            } else if (payload.contains("NOK")) {
                AppUtils.showAlertDialog(this, payload.split("\\^")[1]);
            }
        }
    }

    @Override
    public void onRequestFailed(String flag, String payload) {
        // Any failure, whatever its flag, shows the same connection alert.
        AppUtils.showAlertDialog(this, getString(R.string.could_not_connect_to_server));
    }

    @Override
    public void requestData(String flag, String payload) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (_smsverification == this) {
            _smsverification = null;
        }
    }
}
