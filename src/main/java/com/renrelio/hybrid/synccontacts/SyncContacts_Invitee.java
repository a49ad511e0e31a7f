/*
 * Reads the device phone rows as SyncContactbook does, optionally capped at 200 rows, and passes
 * new contacts to createContact right away. It also collects each distinct parsed number into one
 * separator-joined string, which GetRegisteredContacts sends to the server through
 * ValidateContacts. Contacts already present are held in a list and checked for a changed data
 * version only after that request has been started. When no number was collected the task returns
 * "0" and onPostExecute reports success itself; otherwise the GetRegisteredContacts path reports
 * the outcome.
 */
package com.renrelio.hybrid.synccontacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.HbssPhoneNumParser;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class SyncContacts_Invitee extends AsyncTask<String, String, String> {

    private Activity context;
    /**
     * Read at construction and read again in doInBackground, so the value current at run time is
     * used.
     */
    String userIsoCode;
    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    /**
     * Contacts that already exist in the database, kept for the data-version check after the loop.
     */
    ArrayList<ContactBean> arr_contactBean = new ArrayList<>();
    /**
     * Accumulates the parsed numbers, each followed by the char14 separator.
     */
    private String contractStrElement = "";
    private String rc_null = AppUtils.rc_null;
    private HbssPhoneNumParser hbssPhoneNumParser = new HbssPhoneNumParser();
    private PreferencesManager mPreferencesManager;
    private SyncContactsApiLookup mSyncContactsApiLookup;
    private DataSource mDataSource;
    /**
     * When true the query stops after 200 rows.
     */
    private boolean mlimitData = false;
    private String char14 = AppUtils.char14;

    public SyncContacts_Invitee(Activity context) {
        this.context = context;
        mPreferencesManager = PreferencesManager.getInstance(context);
        mSyncContactsApiLookup = SyncContactsApiLookup.getInstance();
        mDataSource = DataSource.getInstance(context);
        userIsoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
    }

    public SyncContacts_Invitee(Activity context, boolean limitData) {
        this.context = context;
        mPreferencesManager = PreferencesManager.getInstance(context);
        mSyncContactsApiLookup = SyncContactsApiLookup.getInstance();
        mDataSource = DataSource.getInstance(context);
        userIsoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        mlimitData = limitData;
    }

    @Override
    protected void onPreExecute() {
        // Starts each run with an empty number list, on the main thread.
        contractStrElement = "";
    }

    @Override
    protected String doInBackground(String... params) {

        hbssPhoneNumParser = new HbssPhoneNumParser();

        if (context != null && hbssPhoneNumParser != null) {
            userIsoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");

            ContentResolver cr = context.getContentResolver();
            Cursor phones = cr
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
                            null, mlimitData ? "UPPER(display_name) ASC LIMIT 200 " : "UPPER(display_name) ASC");

            String CountryName;

            if (phones.getCount() > 0) {
                while (phones.moveToNext() && !isCancelled()) {

                    long id = phones.getLong(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    int DataVersion = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA_VERSION));
                    String phonenumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String bArray_image;

                    // Preset so the placeholder remains if the photo lookup throws before
                    // assigning.
                    bArray_image = rc_null;
                    ContactBean contactBean = new ContactBean();

                    // Stays 0 when parsing throws; the raw number then goes on to
                    // HbssPhoneNumParser unchanged.
                    int mCountryCode = 0;
                    try {

                        Phonenumber.PhoneNumber phoneNumberFrom = phoneNumberUtil.parse(phonenumber, userIsoCode);
                        mCountryCode = phoneNumberFrom.getCountryCode();
                        phoneNumberFrom.clearNumberOfLeadingZeros();
                        // The long national number drops any leading zero; for example +1 415 555
                        // 0100 becomes 4155550100 with country code 1, so the prefix is US.
                        phonenumber = String.valueOf(phoneNumberFrom.getNationalNumber());

                    } catch (NumberParseException e) {
                        System.err.println("NumberParseException was thrown: " + e.toString());
                    }

                    String ParsedPhonenumber = hbssPhoneNumParser.ParsePhoneNum(phonenumber);
                    // Unparsed numbers fall back to the user's own ISO code
                    if (mCountryCode == 0)
                        CountryName = userIsoCode + ".";
                    else if (mCountryCode == 91)
                        CountryName = "IN.";
                    else if (mCountryCode == 1)
                        CountryName = "US.";
                    else
                        CountryName = "XX.";


                    String isoPhoneNo = CountryName + ParsedPhonenumber;

                    try {
                        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
                        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
                        if (input == null) {
                            bArray_image = rc_null;
                        } else {
                            Bitmap contactPhoto = BitmapFactory.decodeStream(input);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            contactPhoto.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                            bArray_image = AppUtils.encodeContactImageTobase64(contactPhoto);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A null or empty display name is stored as Unknown Number; otherwise
                    // apostrophes are removed.
                    contactBean.setName((name != null && name.length() > 0) ? name.replaceAll("'", "") : "Unknown Number");
                    contactBean.setPhoneNo(ParsedPhonenumber);
                    contactBean.setIsoPhoneNo(isoPhoneNo);
                    contactBean.setRegistered(false);
                    contactBean.setDataVersion(DataVersion);
                    contactBean.setbArray_image(bArray_image);

                    // The test is a substring match on the joined string, so a number shared by
                    // several rows appears once, and a number already contained in a longer
                    // earlier entry is not added again.
                    if (!contractStrElement.contains(ParsedPhonenumber))
                        contractStrElement = contractStrElement + ParsedPhonenumber + char14;

                    // New contacts are written at once; existing ones wait in arr_contactBean
                    // until the server request has been made.
                    if (!mDataSource.isContactExist(ParsedPhonenumber, name))
                        mDataSource.createContact(contactBean);
                    else
                        arr_contactBean.add(contactBean);
                }
            }
            phones.close();

            if (contractStrElement.length() > 0) {
                // Drop the trailing separator
                contractStrElement = contractStrElement.substring(0, contractStrElement.length() - 1);
                // With numbers A and B, the string A<sep>B<sep> is sent as A<sep>B, where <sep> is
                // char14.
                GetRegisteredContacts(contractStrElement);

                // Compares each held contact's provider version with the stored one and rewrites
                // only the contacts whose versions differ.
                for (ContactBean contactBean : arr_contactBean) {

                    int oldDataVersion = mDataSource.getDataVersionFromContact(contactBean.getPhoneNo(), contactBean.getName());
                    if (contactBean.getDataVersion() != oldDataVersion)
                        mDataSource.updateContactFromSync(contactBean);
                }
            } else {
                // Signals that no number was collected, so onPostExecute reports success because
                // no request was made.
                return "0";
            }
            return null;
        }
        return null;
    }

    /**
     * Online, asks the server which of the numbers are registered (103G), which then reports the
     * sync; offline, it reports success and also shows the failure dialog.
     */
    private void GetRegisteredContacts(String contractStrElement) {
        // Online, a new ValidateContacts instance sends the joined numbers, and its reply handling
        // reports success or failure.
        if (AppUtils.isConnectedToInternet(context)) {
            new ValidateContacts(context).requestdata(contractStrElement);
        } else {
            // Offline, success is reported before the dialog, so listeners treat the sync as
            // finished.
            mSyncContactsApiLookup.contactsSyncedSuccessfully();
            if (context != null) {
                AppUtils.showInternetFailureDialog(context);
            }
        }
    }

    @Override
    protected void onPostExecute(String aVoid) {
        super.onPostExecute(aVoid);
        // Only the "0" result notifies here; the null result is reported through
        // GetRegisteredContacts.
        if (aVoid != null && aVoid.equalsIgnoreCase("0")) {
            mSyncContactsApiLookup.contactsSyncedSuccessfully();
        }
    }
}
