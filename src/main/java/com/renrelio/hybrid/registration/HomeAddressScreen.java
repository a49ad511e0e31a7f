/*
 * Collects a home address, offers city/town and county pickers filled from a server lookup,
 * validates the fields, geocodes the address and stores the joined result in a shared AppUtils
 * field before closing the screen. When the view is created, ButterKnife binding and findViews
 * wire up the views and listeners. setDataOnView then starts GetCountyCityTwonData, whose
 * onPostExecute splits the server reply into records, removes duplicates and passes them to
 * setCityTownListData and setCountyListData. Picking a spinner item copies parts of its record
 * into the city, county and state fields. Saving, from the button or from the zip field losing
 * focus, runs the onRegisterBtnClick checks and then reverseGeoCode, which writes
 * AppUtils.mHomeAddressDetails and removes the fragment when a location is found.
 */
package com.renrelio.hybrid.registration;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Response;

import org.osmdroid.util.GeoPoint;

/**
 * The fragment is also the WebApiCallback: findViews registers it with the shared WebApiLookup
 * instance, so lookup results arrive at the three callback methods below.
 */
public class HomeAddressScreen extends BaseFragment implements WebApiCallback {

   @BindView(R.id.etAddressName)
    EditText etAddressName;
   @BindView(R.id.etStNumber)
    EditText etStNumber;

    @BindView(R.id.etStName)
    EditText etStName;

    @BindView(R.id.etApartmentName)
    EditText etApartmentName;

    @BindView(R.id.etCityTown)
    EditText etCityTown;
    @BindView(R.id.spSelectCityTown)
    Spinner spSelectCityTown;
    @BindView(R.id.etCounty)
    EditText etCounty;
    @BindView(R.id.spSelectCounty)
    Spinner spSelectCounty;
    @BindView(R.id.etState)
    EditText etState;

    @BindView(R.id.etZip) EditText etZip;

    @BindView(R.id.bt_save)
    Button btSave;

    private Activity mActivity;
    private LogHelper mLogHelper;
    private PreferencesManager mPreferencesManager;
    /**
     * Records behind the city/town spinner, with fields separated by char14. The record at index i
     * is shown at spinner position i+1, because position 0 is the select prompt.
     * setCityTownListData replaces it with the deduplicated list.
     */
    private ArrayList<String>  mCityTownArrayList=null;
    /**
     * County records, each built in onPostExecute as county, char14, state. Like the city list,
     * index i maps to spinner position i+1.
     */
    private ArrayList<String>  mCountyArrayList=null;
    /**
     * Last position chosen in the city/town spinner. It stays -1 until a selection event, and 0 is
     * the prompt. It is read again whenever the list is rebuilt.
     */
    private int mCityTownSelectedStatePosition=-1;
    private int mCountySelectedStatePosition=-1;

    /**
     * Field separator used both inside server records and in the saved address string.
     */
    private String char14= AppUtils.char14;
    public static ProgressDialog mProgressDialog;
    /**
     * Empty until reverseGeoCode gets a match; then it holds the formatted coordinate as text.
     */
    private String mLatitude="";
    private String mLongitude="";

    /**
     * Builds the fragment with the given bundle as its arguments.
     */
    public static HomeAddressScreen newInstance(Bundle bundle){
        HomeAddressScreen registrationScreen = new HomeAddressScreen();
        registrationScreen.setArguments(bundle);
        return registrationScreen;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // After the parent setup, hides the soft keyboard using the window token of the view
        // returned by onCreateView.
        super.onActivityCreated(savedInstanceState);
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_add_home_address, container, false);
        // The activity is cached first because the preferences, logger, listeners, dialogs and the
        // async task all use mActivity.
        mActivity = getActivity();
        // Binding must happen before findViews and setDataOnView, since both use the bound views.
        ButterKnife.bind(this,view);
        mPreferencesManager=PreferencesManager.getInstance(mActivity);
        mLogHelper=LogHelper.getInstance(mActivity);
        findViews();
        // Starts the background load that fills both spinners.
        setDataOnView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



    private void findViews() {
        WebApiLookup.getInstance().setWebApiCallback(this);

        ((BaseActivity)mActivity).setPageTitle("Add Home Address");

        // When the zip field loses focus, the full save path runs, the same as pressing the
        // button. Leaving the field with valid data can therefore geocode the address and close
        // the screen.
        etZip.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus==false) {
                    onRegisterBtnClick();
                }
            }
        });


        // The listener hides the keyboard and returns false, so the spinner still gets the touch
        // and opens its dropdown.
        spSelectCityTown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                AppUtils.hideActivityKeyboard(mActivity);
                return false;
            }
        });

        spSelectCounty.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                AppUtils.hideActivityKeyboard(mActivity);
                return false;
            }
        });

    }


    /**
     * HomeAddressScreen_ViewBinding reaches this through the save button's click listener.
     */
    @OnClick(R.id.bt_save)
    void onDoneButtonClick() {
        onRegisterBtnClick();
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast; only when every
     * check passes does it geocode. The apartment and address-name fields are not checked. The
     * state code must be 1 to 4 characters and pass AppUtils.isAlphabet. For example, "IL" passes,
     * while "ILLINOIS" (8 > 4) fails on length.
     */
    private void onRegisterBtnClick() {

        String msg="";
        if (etStNumber.getText().toString().length() == 0){
            msg="Please enter street number.";
            AppUtils.showToast(msg, mActivity);
        } else if (etStName.getText().toString().length() == 0){
            msg="Please enter St Name/Apt.";
            AppUtils.showToast(msg, mActivity);
        }else if (etCityTown.getText().toString().length()<=0){
            msg="Please select city/town.";
            AppUtils.showToast(msg, mActivity);
        }else if (etCounty.getText().toString().length()<=0){
            msg="Please select county.";
            AppUtils.showToast(msg, mActivity);
        }else if (etState.getText().toString().length()<=0){
            msg="Please enter state code.";
            AppUtils.showToast(msg, mActivity);
        }else if (etState.getText().toString().length()>4){
            msg="State code should not be more than 4 character.";
            AppUtils.showToast(msg, mActivity);
        }
        else if (AppUtils.isAlphabet(etState.getText().toString())==false){
            msg="State code name should be in alphabets only.";
            AppUtils.showToast(msg, mActivity);
        }
        else  if (etZip.getText().toString().length() == 0){
            msg="Please enter zip.";
            AppUtils.showToast(msg, mActivity);
        }else{
            reverseGeoCode();
        }
    }

    /**
     * Called after save validation, which also runs when the zip field loses focus. A successful
     * lookup saves and closes the screen.
     */
    private void reverseGeoCode() {
        // Query order is number, street, apartment and city separated by spaces, then state and
        // zip after commas; county is left out. With an empty apartment, "12", "Main St", "",
        // "Springfield", "IL", "62701" gives "12 Main St  Springfield, IL, 62701".
        String address = etStNumber.getText().toString()+ " " + etStName.getText().toString() +
                " "+etApartmentName.getText().toString()+" " +
                etCityTown.getText().toString()+ ", " +
                etState.getText().toString()+", "+
                etZip.getText().toString();
        // Null means the geocoder found nothing or threw, and the screen stays open.
        GeoPoint geoPoint = getLocationFromAddress(address);
        if(geoPoint!=null){
            mLatitude = String.valueOf(geoPoint.getLatitude());
            mLongitude = String.valueOf(geoPoint.getLongitude());
            String spot_value=null;
            // The slot after the zip always holds AppUtils.rc_null.
            spot_value= AppUtils.rc_null;
            // Ten values joined by char14 in this fixed order: number, street, apartment, city,
            // county, state, zip, the rc_null value, latitude, longitude. Anything that splits
            // this string must use the same order.
            AppUtils.mHomeAddressDetails = etStNumber.getText().toString()+char14
                    +etStName.getText().toString()+char14
                    +etApartmentName.getText().toString()+char14
                    +etCityTown.getText().toString()+char14
                    +etCounty.getText().toString()+char14
                    +etState.getText().toString()+char14
                    +etZip.getText().toString()+char14
                    +spot_value+char14
                    +mLatitude+char14 +
                    mLongitude;
            ( (BaseActivity) mActivity).removeCurrentFragment();
        }else{
            // On failure nothing is saved and the fragment stays, so the user can edit the fields
            // and retry.
            AppUtils.showAlertDialog(mActivity,"Address details are not correct, Please correct and try again.");
        }
    }

    /**
     * Shows a progress dialog, asks the Android Geocoder for up to 5 matches and keeps only the
     * first. Both coordinates go through AppUtils.geoCodeFormatter. The result is null when the
     * geocoder returns null or any exception is thrown. The dialog is dismissed on every path.
     */
    private  GeoPoint getLocationFromAddress(String strAddress) {

        GeoPoint geoPoint = null;
        ProgressDialog progressDialog = ProgressDialog.show(mActivity, "", "");
        Geocoder coder = new Geocoder(mActivity);
        List<Address> address;
        try {
            address = coder.getFromLocationName(strAddress,5);
            if (address == null) {
                try {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            // An empty result list throws here; the catch below leaves geoPoint null, so no match
            // and an error look the same to the caller.
            Address location = address.get(0);
            double lat = AppUtils.geoCodeFormatter(location.getLatitude());
            double lng =  AppUtils.geoCodeFormatter(location.getLongitude()) ;
            geoPoint = new GeoPoint(lat , lng );

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismissal has its own try, so a failure while closing the dialog cannot replace a
        // coordinate that was already found.
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return geoPoint;
    }


    /**
     * Successful responses get no handling on this screen.
     */
    @Override
    public void onRequestSuccessful(String MethodName, String response) {

    }

    @Override
    public void onRequestFailed(String MethodName, String response) {
        // Any failed request shows the same could-not-connect alert, whatever the method name.
        AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_connect_to_server));
    }

    /**
     * Starts a Connection_Universal task only when there is a connection; offline, the call does
     * nothing and shows no message.
     */
    @Override
    public void requestData(String MethodName, String param) {
        if (AppUtils.isConnectedToInternet(mActivity)) {

            Connection_Universal connection = new Connection_Universal(mActivity, this,true, AppUtils.WebURI.wsURI_QTIP);
            AppUtils.executeAsyncTask(connection, MethodName, param);
        }
    }

    /**
     * Loads the address dropdown records in the background. The progress dialog opened in
     * onPreExecute is closed at the start of onPostExecute.
     */
    private class GetCountyCityTwonData extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        String nemtParam;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(mActivity, "", "");

        }

        @Override
        protected String doInBackground(String... strings) {
            // Base URL and client type come from preferences, and each defaults to an empty
            // string.
            String baseUrl =  mPreferencesManager.getStringValue(AppUtils.CONSUMERRYDELOGBASEURL, "");

            String ClientType =  mPreferencesManager.getStringValue(AppUtils.ClientType, "");

            // The tenant id is the third dot-separated segment of the fixed package string. It
            // replaces a {0} placeholder in the base URL and is also sent as tenantid.
            String appPackage="com.SampleApp.SampleTenant". split("\\.")[2];
            if(baseUrl.contains("{0}")){
                if(appPackage.length()>0){
                    baseUrl= baseUrl.replace("{0}", appPackage);
                }
            }
            // The parameter is the stored client type, a '^', then the literal "...".
            nemtParam = ClientType+"^"+"...";
            String url = baseUrl+"/nemt?cmd=getaddressddlitems&userid=hbss-cc&tenantid="+appPackage+"&nemtparam="+nemtParam;

            mLogHelper.Msg("rest request", url);
            RenreLioLogger.log(mActivity,"rest request ",url);
            try {
                // Posts an empty form body. A null response gives an empty string, and any
                // exception also returns "", which onPostExecute treats as no data.
                Response restApiResponse = AppUtils.post(url, (new FormBody.Builder()).build());
                String getResponseParam = "";
                if(restApiResponse!=null){
                    getResponseParam = restApiResponse.body().string();
                }
                mLogHelper.Msg("rest response", getResponseParam);
                RenreLioLogger.log(mActivity,"rest response ",getResponseParam);
                return getResponseParam;
            }catch (Exception e){
                return "";
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Closes the dialog before parsing; errors while closing are printed and parsing
            // continues.
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            catch (Exception e) {
                try{
                    e.printStackTrace();
                }catch (Exception ex){
                    ex.printStackTrace();
                    return;
                }
            }

            try {
                if (result != null && result.length() > 0) {
                    // Only the text before the first '^' is used, and it must be at least 2
                    // characters long. Records inside it are separated by AppUtils.char15. Within
                    // a record, separated by char14, field 0 is the county, field 1 the city/town
                    // and field 2 the state, as the spinner listeners read them.
                    String[] resultparam=result.split("\\^");
                    if(resultparam[0].length()>= 2){


                        String[] ResultArr = resultparam[0].split(AppUtils.char15);

                        mCityTownArrayList = new ArrayList<String>();
                        mCityTownArrayList.addAll(Arrays.asList(ResultArr));
                        ArrayList<String> cityTownUniqueList=new ArrayList<String>();
                        // A record is dropped when an earlier kept record has the same fields 0
                        // and 1, or is the same string. For example, county A, city X, state S1
                        // and then county A, city X, state S2 keeps only the first. A record with
                        // fewer than two fields throws, and the catch shows the list built so far.
                        try{
                            for(String cityTwonItem:mCityTownArrayList){
                                String []cityTwonItemArr=cityTwonItem.split(char14);
                                boolean valueExist=false;
                                for(String cityTownUniqueItem:cityTownUniqueList){
                                    String []cityTownUniqueArr=cityTownUniqueItem.split(char14);
                                    if((cityTownUniqueArr[0].equals(cityTwonItemArr[0]) && cityTownUniqueArr[1].equals(cityTwonItemArr[1])) || cityTownUniqueItem.equals(cityTwonItem)){
                                        valueExist=true;
                                        break;
                                    }
                                }
                                if(valueExist==false){
                                    cityTownUniqueList.add(cityTwonItem);
                                }
                            }
                            setCityTownListData(cityTownUniqueList);
                        }catch (Exception e){
                            e.printStackTrace();
                            setCityTownListData(cityTownUniqueList);
                        }

                        ArrayList<String> countyUniqueList=new ArrayList<String>();
                        try{
                            // County entries keep fields 0 and 2 (county and state). Deduplication
                            // compares only the county, so the same county listed with two states
                            // keeps the first pair it meets.
                            mCountyArrayList = new ArrayList<String>();
                            for (String locationItem : ResultArr) {
                                String [] locationArr=locationItem.split(char14);
                                mCountyArrayList.add(locationArr[0]+char14+locationArr[2]);
                            }
                            for(String countryItem:mCountyArrayList){
                               String []countryItemArr=countryItem.split(char14);
                                boolean valueExist=false;
                                for(String countyUniqueItem:countyUniqueList){
                                    String []countyUniqueArr=countyUniqueItem.split(char14);
                                    if((countyUniqueArr[0].equals(countryItemArr[0])) || countyUniqueItem.equals(countryItem)){
                                        valueExist=true;
                                        break;
                                    }
                                }
                                if(valueExist==false){
                                    countyUniqueList.add(countryItem);
                                }
                            }
                            setCountyListData(countyUniqueList);
                        }catch (Exception e){
                            e.printStackTrace();
                            setCountyListData(countyUniqueList);
                        }
                    }
                } else {
                    // An empty or failed reply leaves both spinners holding only the select
                    // prompt.
                    mCountyArrayList = new ArrayList<String>();
                    mCityTownArrayList = new ArrayList<String>();
                    setCityTownListData(mCityTownArrayList);
                    setCountyListData(mCityTownArrayList);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs the loader with no arguments; everything it needs comes from preferences and fields.
     */
    private void setDataOnView(){
        AppUtils.executeAsyncTask(new GetCountyCityTwonData(), new String[0]);
    }

    /**
     * Stores the list as mCityTownArrayList and builds the labels: the prompt, then field 1 of
     * each record. If the list is null or empty, the spinner gets only the prompt and no selection
     * listener. Any exception here is swallowed.
     */
    private void  setCityTownListData(ArrayList<String> cityTownList){

        try {
            mCityTownArrayList = cityTownList;

            if (mCityTownArrayList != null && mCityTownArrayList.size() > 0) {

                List<String> categories = new ArrayList<String>();
                categories.add(mActivity.getString(R.string.txt_select));
                for (String cityTownItem : mCityTownArrayList) {
                    categories.add(cityTownItem.split(char14)[1]);
                }

                ArrayAdapter<String> categoriesAdapter = new ArrayAdapter<String>(mActivity, R.layout.custom_spinner_item_registration,
                        categories) {
                    @Override
                    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                        View mView;
                        // Position 0 is the prompt. In the dropdown it is drawn as a zero-height,
                        // GONE TextView so it cannot be picked there, while the closed spinner can
                        // still show it.
                        if (position == 0) {
                            TextView textView = new TextView(getContext());
                            textView.setHeight(0);
                            textView.setVisibility(View.GONE);
                            mView = textView;
                        } else {
                            // convertView is passed as null so the hidden prompt view is never
                            // reused to draw a real row.
                            mView = super.getDropDownView(position, null, parent);
                        }

                        parent.setVerticalScrollBarEnabled(false);
                        return mView;
                    }
                };
                categoriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSelectCityTown.setAdapter(categoriesAdapter);

                AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
                    // Spinner position pos maps to record pos-1. Its fields fill city (1), county
                    // (0) and state (2), but only when the record contains char14.
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        mCityTownSelectedStatePosition = pos;
                        if (mCityTownSelectedStatePosition > 0) {
                            String selectedValues = mCityTownArrayList.get(mCityTownSelectedStatePosition - 1);
                            if (selectedValues != null && selectedValues.length() > 0 && selectedValues.contains(char14)) {
                                String[] values = selectedValues.split(char14);
                                etCityTown.setText(values[1]);
                                etCounty.setText(values[0]);
                                etState.setText(values[2]);
                            }
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                };


                // After the list is rebuilt, the saved position is selected again and the fields
                // are refilled from that record. The listener is attached only afterwards.
                if (mCityTownSelectedStatePosition != -1) {
                    spSelectCityTown.setSelection(mCityTownSelectedStatePosition);
                    String selectedValue = mCityTownArrayList.get(mCityTownSelectedStatePosition - 1);
                    if (selectedValue != null && selectedValue.length() > 0 && selectedValue.contains(char14)) {
                        String[] values = selectedValue.split(char14);
                        etCityTown.setText(values[1]);
                        etCounty.setText(values[0]);
                        etState.setText(values[2]);
                    }
                }
                spSelectCityTown.setOnItemSelectedListener(listener);


            } else {
                List<String> categories = new ArrayList<String>();
                categories.add(mActivity.getString(R.string.txt_select));
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mActivity, R.layout.custom_spinner_item_registration, categories);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSelectCityTown.setAdapter(dataAdapter);
            }

            spSelectCityTown.setVisibility(View.VISIBLE);

        } catch (Exception ex) {

        }

    }


    /**
     * Same pattern as setCityTownListData, but labels use field 0 (county), and a choice fills
     * only county (0) and state (1), leaving the city/town field unchanged.
     */
    private void setCountyListData(ArrayList<String> countydata) {
        try {
            mCountyArrayList = countydata;

            if (mCountyArrayList != null && mCountyArrayList.size() > 0) {

                List<String> categories = new ArrayList<String>();
                categories.add(mActivity.getString(R.string.txt_select));
                for (String cityTownItem : mCountyArrayList) {
                    categories.add(cityTownItem.split(char14)[0]);
                }

                ArrayAdapter<String> categoriesAdapter = new ArrayAdapter<String>(mActivity, R.layout.custom_spinner_item_registration,
                        categories) {
                    @Override
                    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                        View mView;
                        if (position == 0) {
                            TextView textView = new TextView(getContext());
                            textView.setHeight(0);
                            textView.setVisibility(View.GONE);
                            mView = textView;
                        } else {
                            mView = super.getDropDownView(position, null, parent);
                        }

                        parent.setVerticalScrollBarEnabled(false);
                        return mView;
                    }
                };
                categoriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSelectCounty.setAdapter(categoriesAdapter);

                // Position pos maps to county record pos-1, as in the city/town listener.
                AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        mCountySelectedStatePosition = pos;
                        if (mCountySelectedStatePosition > 0) {
                            String selectedValues = mCountyArrayList.get(mCountySelectedStatePosition - 1);
                            if (selectedValues != null && selectedValues.length() > 0 && selectedValues.contains(char14)) {
                                String[] values = selectedValues.split(char14);
                                etCounty.setText(values[0]);
                                etState.setText(values[1]);
                            }
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                };


                // Restores the earlier county choice after the list is replaced and refills county
                // and state from it.
                if (mCountySelectedStatePosition != -1) {
                    spSelectCounty.setSelection(mCountySelectedStatePosition);
                    String selectedValue = mCountyArrayList.get(mCountySelectedStatePosition - 1);
                    if (selectedValue != null && selectedValue.length() > 0 && selectedValue.contains(char14)) {
                        String[] values = selectedValue.split(char14);
                        etCounty.setText(values[0]);
                        etState.setText(values[1]);
                    }
                }
                spSelectCounty.setOnItemSelectedListener(listener);


            } else {
                // Null or empty data gives a prompt-only spinner with no listener.
                List<String> categories = new ArrayList<String>();
                categories.add(mActivity.getString(R.string.txt_select));
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mActivity, R.layout.custom_spinner_item_registration, categories);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSelectCounty.setAdapter(dataAdapter);
            }

            // Both branches make the spinner visible; exceptions in this method are swallowed.
            spSelectCounty.setVisibility(View.VISIBLE);

        } catch (Exception ex) {

        }


    }
}
