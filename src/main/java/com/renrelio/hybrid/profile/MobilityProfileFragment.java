/*
 * Shows the user's saved mobility options as three checkboxes and four spinners, and sends back
 * the edited choice. When the view is created it requests the saved selection (reply tag 14MG).
 * process14MG then requests the option catalogue (17GM), so the saved codes are already in
 * mobilities when process17GM fills the four lists and spinners. Each spinner listener records its
 * index in a position field, and submitSelection builds a comma string from those indexes and the
 * checkboxes for the update request (14MU). The four lists share a layout: index 0 is the shared
 * "Select" placeholder, index 1 is "None", and real options start at index 2.
 */
package com.renrelio.hybrid.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bookride.objects.Mobility;
import com.renrelio.hybrid.profile.tasks.GetUserMobility_14MG;
import com.renrelio.hybrid.profile.tasks.UpdateUserMobility_14MU;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the WebApiCallback for its own requests, so every reply comes back through
 * onRequestSuccessful and is dispatched by its tag.
 */
public class MobilityProfileFragment extends BaseFragment implements WebApiCallback {
    @BindView(R.id.spSpecializedService)
    Spinner spSpecializedService;
    @BindView(R.id.cbVeterianOrMilitary)
    CheckBox cbVeterianOrMilitary;
    @BindView(R.id.spVehicleRequirement)
    Spinner spVehicleRequirement;
    @BindView(R.id.cbSenior)
    CheckBox cbSenior;
    @BindView(R.id.cbADAParatransit)
    CheckBox cbADAParatransit;
    @BindView(R.id.spOtherService)
    Spinner spOtherService;
    @BindView(R.id.spMedicalTravel)
    Spinner spMedicalTravel;
    @BindView(R.id.fragment_index)
    TextView tvFragmentIndex;
    @BindView(R.id.fragment_title)
    TextView tvFragmentTitle;
    private final int REQ_CODE_SPEECH_INPUT = 101;
    private FragmentActivity mContext;
    private WebApiLookup mWebApiLookup;
    /**
     * Used as the fallback user id when an update is sent.
     */
    private String rcNull = AppUtils.rc_null;
    private DataSource mDataSource;
    private LogHelper mLogHelper;
    private PreferencesManager mPreferencesManager;
    /**
     * Each position field is -1 until the matching spinner listener reports a selection;
     * submitSelection treats any value below 2 as no choice.
     */
    private int mSpecizeServicePosition = -1;
    private int mOtherServicePosition = -1;
    private int mMedicalTravelPosition = -1;
    private int mVehicleRequirementPosition = -1;
    /**
     * Filled in onCreateView with the "Select" placeholder and in process17GM with "None" and the
     * catalogue entries; spinner indexes map one to one onto these lists.
     */
    private ArrayList<Mobility> specializeServices;
    private ArrayList<Mobility> otherServices;
    private ArrayList<Mobility> vehicleRequirements;
    private ArrayList<Mobility> medicalTravels;
    /**
     * Reread from preferences in process17GM; any value other than "EN" (including the empty
     * default) makes translated labels win when present.
     */
    private String mAppLanguageCode = "EN";
    /**
     * Saved codes from the 14MG reply, kept without the outer commas; empty means nothing is
     * preselected.
     */
    private String mobilities = "";

    /**
     * @return new instance of fragment
     */
    static public MobilityProfileFragment newInstance(Bundle bundle) {
        // The bundle only becomes the fragment arguments; the instance is built later through the
        // normal fragment lifecycle.
        MobilityProfileFragment fragment = new MobilityProfileFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout, and hiding the keyboard uses its window token.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobility_profile, container, false);
        // The host activity is kept as the context for preferences, data source, requests and
        // dialogs, and is later cast to BaseActivity, so the host must be one.
        mContext = getActivity();
        ButterKnife.bind(this, view);
        mPreferencesManager = PreferencesManager.getInstance(mContext);
        // Read here only for the start state; process17GM reads it again before choosing labels.
        mAppLanguageCode = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
        mDataSource = DataSource.getInstance(mContext);
        mLogHelper = LogHelper.getInstance(mContext);
        mWebApiLookup = WebApiLookup.getInstance();
        // Registers this fragment as the callback on the instance returned by getInstance.
        mWebApiLookup.setWebApiCallback(this);

        tvFragmentTitle.setText(R.string.Advanced_Options);
        tvFragmentIndex.setText("1/1");
        setRequireActionBar(true);
        intiview(view);
        // The lists must exist before loadUserDefaultMobilities starts the request chain, because
        // process17GM appends to them.
        specializeServices = new ArrayList<Mobility>();
        otherServices = new ArrayList<Mobility>();
        medicalTravels = new ArrayList<Mobility>();
        vehicleRequirements = new ArrayList<Mobility>();
        // One Mobility object is shared as index 0 by all four lists; it has no equipment id and
        // is hidden from every drop-down.
        Mobility mobility = new Mobility();
        mobility.setDescription(getString(R.string.txt_select));
        specializeServices.add(mobility);
        otherServices.add(mobility);
        medicalTravels.add(mobility);
        vehicleRequirements.add(mobility);
        spSpecializedService.setPrompt(getString(R.string.txt_select));
        spVehicleRequirement.setPrompt(getString(R.string.txt_select));
        spMedicalTravel.setPrompt(getString(R.string.txt_select));
        spOtherService.setPrompt(getString(R.string.txt_select));
        // Starts the chain 14MG, then 17GM, which ends in the spinners being filled and
        // preselected.
        loadUserDefaultMobilities();
        return view;
    }

    public void intiview(View mContentView) {
        // Status bar styling and the page title are applied only on API 21 and above; on older
        // versions the title is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mContext.getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.darkgrey));
            ((BaseActivity) mContext).setPageTitle(getString(R.string.app_name));
        }
    }

    private void loadUserDefaultMobilities() {
        // The request value is the user id, the char14 separator, then rc_null in place of a
        // mobility list.
        String mUserId = mPreferencesManager.getStringValue(AppUtils.USERID, "...");
        String requestValue = mUserId + AppUtils.char14 + AppUtils.rc_null;
        GetUserMobility_14MG userMobility14MG = new GetUserMobility_14MG(mContext);
        userMobility14MG.requestData(requestValue, true);
    }

    private void loadMobilityData() {
        // Goes through requestData, so the reply arrives as tag 17GM and is handled by
        // process17GM.
        requestData("17GM", "renrelio");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.btnNext)
    public void onNextClick() {
        submitSelection();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void submitSelection() {
        // Example: ADA and senior checked and the specialized spinner at index 2 with equipment id
        // "31" gives "22,24,31,", always ending with a comma when not empty.
        String requestValue = "";
        if (cbADAParatransit.isChecked()) {
            requestValue += "22,";
        }
        if (cbVeterianOrMilitary.isChecked()) {
            requestValue += "23,";
        }
        if (cbSenior.isChecked()) {
            requestValue += "24,";
        }
        String description = "";
        // Index 0 is "Select" and index 1 is "None", so only real options (index 2 and up) add
        // their equipment id.
        if (mSpecizeServicePosition > 1) {
            requestValue += specializeServices.get(mSpecizeServicePosition).getEquipmentId() + ",";
            description += specializeServices.get(mSpecizeServicePosition).getDescription() + ",";
        }
        if (mOtherServicePosition > 1) {
            requestValue += otherServices.get(mOtherServicePosition).getEquipmentId() + ",";
            description += otherServices.get(mOtherServicePosition).getDescription() + ",";
        }
        if (mMedicalTravelPosition > 1) {
            requestValue += medicalTravels.get(mMedicalTravelPosition).getEquipmentId() + ",";
            description += medicalTravels.get(mMedicalTravelPosition).getDescription() + ",";
        }
        if (mVehicleRequirementPosition > 1) {
            requestValue += vehicleRequirements.get(mVehicleRequirementPosition).getEquipmentId() + ",";
            description += vehicleRequirements.get(mVehicleRequirementPosition).getDescription() + ",";
        }
        // Only the id string is sent; the description text built above is not part of the request.
        submitMobilitySelection(requestValue);
    }

    private void submitMobilitySelection(String mobilities) {
        String mUserId = mPreferencesManager.getStringValue(AppUtils.USERID, rcNull);
        // An empty mobilities string is still sent, giving just the user id followed by char14.
        String requestValue = mUserId + AppUtils.char14 + mobilities;
        UpdateUserMobility_14MU updateMobility = new UpdateUserMobility_14MU(mContext);
        updateMobility.requestData(requestValue, true);

    }

    @Override
    public void onRequestFailed(String from, String message) {
        // Every failure, whichever request tag, shows the same alert; after a failed 14MG or 17GM
        // the catalogue request chain stops and the spinners keep only the "Select" entry.
        AppUtils.showAlertDialog(mContext, getString(R.string.could_not_process_request));
    }

    @Override
    public void onRequestSuccessful(String from, String result) {
        // Replies with any other tag are ignored.
        switch (from) {
            case "17GM": //fetching mobility data from server
                process17GM(result);
                break;
            case "14MG": //fetching the user's mobility selection from server
                process14MG(result);
                break;
            case "14MU": //updating mobility selection at server
                process14MU(result);
                break;
        }
    }

    @Override
    public void requestData(String code, String data) {
        // Each call creates a new connection bound to this fragment as callback and the wsURI_QTIP
        // endpoint, then runs it with the code and data as a two-element array.
        Connection_Universal apiRequest = new Connection_Universal(mContext, this, true, AppUtils.WebURI.wsURI_QTIP);
        AppUtils.executeAsyncTask(apiRequest, new String[]{code, data});
    }

    private void process17GM(String result) {
        // Reread so a language changed since the view was created is used for the labels.
        mAppLanguageCode = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
        // Reply layout: the payload comes after the first "~". Records are split by char15, and
        // fields within a record by char14. Fields are category code, equipment id, English label
        // and language, with an optional fifth field holding a translated label. Records with
        // fewer than four fields are skipped.
        String items[] = result.split("~");
        // If the reply has no "~", the payload is empty and splitting it yields one empty record,
        // which the length check skips.
        String itemList[] = (items.length > 1 ? items[1] : "").split(AppUtils.char15);
        // "None" is appended after "Select", making it index 1 in every list; the index-2
        // thresholds in submitSelection and setUsersMobilityDefaultSelected rely on this.
        Mobility mobility = new Mobility();
        mobility.setDescription(getString(R.string.txt_none));
        specializeServices.add(mobility);
        otherServices.add(mobility);
        vehicleRequirements.add(mobility);
        medicalTravels.add(mobility);

        for (String string : itemList) {
            Mobility mobilityItem = null;
            String[] items1 = string.split(AppUtils.char14);
            if (items1.length < 4)
                continue;
            String code = items1[0];
            String codeType = items1[1];
            String label = items1[2];
            String language = items1[3];
            // Example: with mAppLanguageCode "FR" and five fields, the fifth field replaces the
            // third as the label; with "EN" the third field is kept even when a fifth exists.
            if (items1.length >= 5) {
                if (!mAppLanguageCode.equalsIgnoreCase("EN"))
                    label = items1[4];
            }

            mobilityItem = new Mobility();
            mobilityItem.setDescription(label);
            mobilityItem.setEquipmentId(codeType);
            // Category codes 4, 5, 6 and 10 go to the specialized, other, vehicle and medical
            // lists; 7, 8, 9 and any unknown code drop the entry.
            switch (code) {
                case "4":
                    specializeServices.add(mobilityItem);
                    break;
                case "5":
                    otherServices.add(mobilityItem);
                    break;
                case "6":
                    vehicleRequirements.add(mobilityItem);
                    break;
                case "7":
                    break;
                case "8":
                    break;
                case "9":
                    break;
                case "10":
                    medicalTravels.add(mobilityItem);
                    break;
            }
        }
        // The medical adapter is built last because it also applies the saved selection, which
        // needs all four lists filled.
        loadSpecialServiceAdapter();
        loadOtherSpecialServiceAdapter();
        loadVehicleRequirementServiceAdapter();
        loadMedicalServiceAdapter();

    }

    private void process14MU(String result) {
        String items[] = result.split("~");
        // A reply without "~" leaves status null, and then no dialog is shown.
        String status = items.length > 1 ? items[1] : null;
        // Status values other than the ok and nok resource strings are ignored without feedback.
        if (status != null && status.length() > 0) {
            if (status.equalsIgnoreCase(getString(R.string.nok))) {
                AppUtils.showAlertDialog(mContext, getString(R.string.could_not_process_request));
            } else if (status.equalsIgnoreCase(getString(R.string.ok))) {
                // The success dialog cannot be dismissed by back or outside touch, so the user
                // must press OK, which clears the fragment stack through the host BaseActivity.
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                dialog.setTitle(R.string.app_name)
                        .setMessage(getString(R.string.txt_mobility_updated_sussess))
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        ((BaseActivity)mContext).clearFragmentStack(1);

                                    }
                                });
                dialog.show();
            }
        }
    }

    private void process14MG(String result) {
        try {
            String items[] = result.split("~");
            // A reply without "~" throws here; the catch leaves mobilities unchanged and the
            // catalogue request still runs below.
            String selectedValues = items[1];
            if (selectedValues != null && selectedValues.length() > 0) {

                // The nok and no-data replies both mean the user has no saved codes, so nothing
                // will be preselected.
                if (selectedValues.equalsIgnoreCase(getString(R.string.nok)) || selectedValues.equalsIgnoreCase(getString(R.string.no_data_found))) {
                    mobilities = "";
                } else {
                    mobilities = selectedValues;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try so the catalogue is requested whether or not the 14MG reply parsed.
        loadMobilityData();
    }

    private void loadOtherSpecialServiceAdapter() {
        List<String> spinnerArray = new ArrayList<String>();
        // Builds the adapter items in the same order as otherServices, so a spinner index is also
        // a list index.
        for (int i = 0; i < otherServices.size(); i++) {
            spinnerArray.add(otherServices.get(i).getDescription());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                spinnerArray) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view;
                // The closed spinner still shows "Select" because only the drop-down view is
                // replaced; a zero-height, gone view keeps it from being picked in the list.
                if (position == 0) {
                    // Hide the placeholder entry in the drop-down
                    TextView tv = new TextView(getContext());
                    view = tv;
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                } else {
                    // Passing null instead of convertView keeps the placeholder's plain TextView
                    // from being reused as a real row.
                    view = super.getDropDownView(position, null, parent);
                    TextView tv = (TextView) view;
                    // Sets the same text the adapter already holds for this index.
                    tv.setText(otherServices.get(position).getDescription());
                }
                // Vertical scrollbar is disabled on the drop-down list each time a row is built.
                parent.setVerticalScrollBarEnabled(false);
                return view;
            }
        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The adapter is set before the listener, so any selection event from this first set does
        // not reach mOtherServicePosition.
        spOtherService.setAdapter(adapter);
        AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selectedItemPosition, long id) {
                // The index stored here is what submitSelection maps back into otherServices.
                mOtherServicePosition = selectedItemPosition;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        };

        // Applies an index kept from earlier; -1 means the listener has never run.
        if (mOtherServicePosition != -1)
            spOtherService.setSelection(mOtherServicePosition);

        // From here on selection changes update mOtherServicePosition, including those from
        // setUsersMobilityDefaultSelected.
        spOtherService.setOnItemSelectedListener(selectedListener);
        spOtherService.setVisibility(View.VISIBLE);
        // The same adapter is set a second time, now with the listener attached.
        spOtherService.setAdapter(adapter);
    }


    private void loadVehicleRequirementServiceAdapter() {
        List<String> spinnerArray = new ArrayList<String>();
        for (int i = 0; i < vehicleRequirements.size(); i++) {
            spinnerArray.add(vehicleRequirements.get(i).getDescription());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                spinnerArray) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view;
                if (position == 0) {
                    TextView tv = new TextView(getContext());
                    view = tv;
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                } else {
                    view = super.getDropDownView(position, null, parent);
                    TextView tv = (TextView) view;
                    // Same text the adapter already holds for this index, read from
                    // vehicleRequirements.
                    tv.setText(vehicleRequirements.get(position).getDescription());
                }
                parent.setVerticalScrollBarEnabled(false);
                return view;
            }
        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spVehicleRequirement.setAdapter(adapter);
        AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selectedItemPosition, long id) {
                mVehicleRequirementPosition = selectedItemPosition;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        };

        if (mVehicleRequirementPosition != -1)
            spVehicleRequirement.setSelection(mVehicleRequirementPosition);

        spVehicleRequirement.setOnItemSelectedListener(selectedListener);
        spVehicleRequirement.setVisibility(View.VISIBLE);
        spVehicleRequirement.setAdapter(adapter);
    }

    private void loadSpecialServiceAdapter() {
        List<String> spinnerArray = new ArrayList<String>();
        for (int i = 0; i < specializeServices.size(); i++) {
            spinnerArray.add(specializeServices.get(i).getDescription());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                spinnerArray) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view;
                if (position == 0) {
                    // Hide the placeholder entry in the drop-down
                    TextView tv = new TextView(getContext());
                    view = tv;
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                } else {
                    // No text override here: the default row already shows spinnerArray's entry,
                    // which is the same description.
                    view = super.getDropDownView(position, null, parent);
                }
                parent.setVerticalScrollBarEnabled(false);
                return view;
            }
        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSpecializedService.setAdapter(adapter);
        AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selectedItemPosition, long id) {
                mSpecizeServicePosition = selectedItemPosition;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        };

        if (mSpecizeServicePosition != -1)
            spSpecializedService.setSelection(mSpecizeServicePosition);

        spSpecializedService.setOnItemSelectedListener(selectedListener);
        spSpecializedService.setVisibility(View.VISIBLE);
        spSpecializedService.setAdapter(adapter);
    }

    private void loadMedicalServiceAdapter() {
        List<String> spinnerArray = new ArrayList<String>();
        for (int i = 0; i < medicalTravels.size(); i++) {
            spinnerArray.add(medicalTravels.get(i).getDescription());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                spinnerArray) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view;
                if (position == 0) {
                    // Hide the placeholder entry in the drop-down
                    TextView tv = new TextView(getContext());
                    view = tv;
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                } else {
                    view = super.getDropDownView(position, null, parent);
                    TextView tv = (TextView) view;
                    tv.setText(medicalTravels.get(position).getDescription());
                }
                parent.setVerticalScrollBarEnabled(false);
                return view;
            }
        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMedicalTravel.setAdapter(adapter);
        AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selectedItemPosition, long id) {
                mMedicalTravelPosition = selectedItemPosition;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        };

        if (mMedicalTravelPosition != -1)
            spMedicalTravel.setSelection(mMedicalTravelPosition);

        spMedicalTravel.setOnItemSelectedListener(selectedListener);

        spMedicalTravel.setVisibility(View.VISIBLE);
        spMedicalTravel.setAdapter(adapter);
        // Preselection runs only here, after all four adapters and listeners are set, so the
        // listeners record the saved indexes.
        setUsersMobilityDefaultSelected();
    }

    /**
     * Marks a spinner entry or checkbox when its code appears as an entry in the saved comma string.
     * If several entries in one list match, the last index wins. It starts at 2 so that "Select"
     * and "None" are never preselected.
     */
    private void setUsersMobilityDefaultSelected() {
        // With no saved codes, every spinner and checkbox keeps its current state.
        if (mobilities != null && mobilities.length() > 0) {
            // Wrapping in commas lets each lookup match whole entries: with mobilities "22,31",
            // ",31," matches but ",3," does not.
            String codes = "," + mobilities + ",";
            // Example: if specializeServices holds ids "31" and "32" at indexes 2 and 3 and codes
            // is ",31,32,", the spinner ends on index 3.
            for (int i = 2; i < specializeServices.size(); i++) {
                if (codes.contains("," + specializeServices.get(i).getEquipmentId() + ","))
                    spSpecializedService.setSelection(i);
            }
            for (int i = 2; i < otherServices.size(); i++) {
                if (codes.contains("," + otherServices.get(i).getEquipmentId() + ","))
                    spOtherService.setSelection(i);
            }
            for (int i = 2; i < vehicleRequirements.size(); i++) {
                if (codes.contains("," + vehicleRequirements.get(i).getEquipmentId() + ","))
                    spVehicleRequirement.setSelection(i);
            }
            for (int i = 2; i < medicalTravels.size(); i++) {
                if (codes.contains("," + medicalTravels.get(i).getEquipmentId() + ","))
                    spMedicalTravel.setSelection(i);
            }

            // Checkboxes are only ever checked here, never cleared, and use the same fixed codes
            // that submitSelection writes for them.
            if (codes.contains(",22,"))
                cbADAParatransit.setChecked(true);
            if (codes.contains(",23,"))
                cbVeterianOrMilitary.setChecked(true);
            if (codes.contains(",24,"))
                cbSenior.setChecked(true);
        }
    }
}
