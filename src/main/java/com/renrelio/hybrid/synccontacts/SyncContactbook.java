/*
 * Walks every phone row of the device contacts provider on a background thread, mirrors each row
 * into the local DataSource, then reports success through the shared SyncContactsApiLookup. Each
 * number is parsed with libphonenumber against the user's stored ISO code and reduced to its
 * national number. It then goes through HbssPhoneNumParser and gets a country prefix, which forms
 * the ISO-style number. The contact's photo, if there is one, is base64-encoded. A contact that
 * isContactExist does not find is passed to createContact; a found one is updated only when the
 * provider's data version differs from the stored one.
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

public class SyncContactbook extends AsyncTask<String, Void, Void> {

    private Activity context;
    private HbssPhoneNumParser hbssPhoneNumParser = new HbssPhoneNumParser();
    private SyncContactsApiLookup mSYSyncContactsApiLookup;
    private PreferencesManager mPreferencesManager;
    /**
     * Placeholder stored as the image when a contact has no photo.
     */
    private String rc_null = AppUtils.rc_null;
    private DataSource mDataSource;

    public SyncContactbook(Activity activity) {
        this.context = activity;
        mPreferencesManager = PreferencesManager.getInstance(activity);
        mSYSyncContactsApiLookup = SyncContactsApiLookup.getInstance();
        mDataSource = DataSource.getInstance(activity);

    }

    @Override
    protected Void doInBackground(String... strings) {
        hbssPhoneNumParser = new HbssPhoneNumParser();
        if (context != null && hbssPhoneNumParser != null) {

            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            // Defaults to an empty string when no code is stored; it is both the default region
            // for parsing and the prefix for numbers that fail to parse.
            String mISOCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
            String CountryName;

            ContentResolver cr = context.getContentResolver();
            // Rows are per phone number, not per contact, so a contact with two numbers is
            // processed twice; rows come sorted case-insensitively by display name.
            Cursor phones = cr
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
                            null, "UPPER(display_name) ASC");
            if (phones.getCount() > 0) {
                // Cancelling stops the loop between rows; rows already written stay in the
                // database.
                while (phones.moveToNext() && !isCancelled()) {

                    long id = phones
                            .getLong(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String name = phones
                            .getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    int DataVersion = phones.getInt(phones
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA_VERSION));
                    String phonenumber = phones
                            .getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String imgString = phones
                            .getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));

                    ContactBean contactBean = new ContactBean();

                    // Stays 0 when parsing throws, which selects the ISO-code fallback prefix
                    // below.
                    int mCountryCode = 0;
                    try {

                        Phonenumber.PhoneNumber phoneNumberFrom = phoneNumberUtil.parse(phonenumber, mISOCode);
                        mCountryCode = phoneNumberFrom.getCountryCode();
                        phoneNumberFrom.clearNumberOfLeadingZeros();
                        // The national number is a long, so the string carries no leading zero;
                        // for example +91 98765 43210 gives country code 91 and 9876543210.
                        phonenumber = String.valueOf(phoneNumberFrom.getNationalNumber());

                    } catch (NumberParseException e) {
                        System.err.println("NumberParseException was thrown: " + e.toString());
                    }

                    String ParsedPhonenumber = hbssPhoneNumParser.ParsePhoneNum(phonenumber);
                    // Unparsed numbers fall back to the user's own ISO code
                    if (mCountryCode == 0)
                        CountryName = mISOCode + ".";
                    else if (mCountryCode == 91)
                        CountryName = "IN.";
                    else if (mCountryCode == 1)
                        CountryName = "US.";
                    else
                        CountryName = "XX.";

                    // For the example above this is "IN." followed by the parser's result; an
                    // unparsable number with ISO code GB gets "GB." instead, and any other parsed
                    // country code gets "XX.".
                    String isoPhoneNo = CountryName + ParsedPhonenumber;

                    String bArray_image;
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
                        // Any failure while loading or encoding the photo stores this marker
                        // instead of an image.
                        bArray_image = "...";
                    }
                    // Apostrophes are removed from the stored name, and the existence check below
                    // uses this stripped name.
                    contactBean.setName(name.replaceAll("'", ""));
                    contactBean.setbArray_image(bArray_image);
                    contactBean.setPhoneNo(ParsedPhonenumber);
                    contactBean.setIsoPhoneNo(isoPhoneNo);
                    contactBean.setbArray_image(bArray_image);
                    contactBean.setRegistered(false);
                    contactBean.setDataVersion(DataVersion);

                    // Existence is checked with the parsed number and the name; when absent the
                    // contact goes to createContact, otherwise the stored data version decides
                    // whether an update is needed.
                    if (!mDataSource.isContactExist(contactBean.getPhoneNo(), contactBean.getName()))
                        mDataSource.createContact(contactBean);
                    else {
                        int oldDataVersion = mDataSource.getDataVersionFromContact(contactBean.getPhoneNo(), name);
                        // Equal versions mean the provider row is unchanged since the last sync,
                        // so no write happens.
                        if (DataVersion != oldDataVersion)
                            mDataSource.updateContactFromSync(contactBean);
                    }


                }
            }
            // Closed after the loop, whether the loop ran to the end or was cancelled.
            phones.close();
            return null;
        } else
            return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after doInBackground returns; AsyncTask calls onCancelled
        // instead when the task was cancelled, so a cancelled sync reports nothing here.
        mSYSyncContactsApiLookup.contactsSyncedSuccessfully();
    }
}
