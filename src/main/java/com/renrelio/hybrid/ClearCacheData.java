/*
 * Performs a logout reset. On a background thread it stops the home screen's monitoring service if
 * a home screen exists, takes a snapshot of a fixed list of preference values, wipes all
 * preferences, writes the snapshot back and then clears the local database. Afterwards, on the
 * main thread, it sets the global logout flag, opens the login screen with clear-top, finishes the
 * calling activity and drops the static HomeScreen reference. The context given to the constructor
 * must be an Activity, because onPostExecute casts it to one before calling finish.
 */
package com.renrelio.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.renrelio.hybrid.registration.LoginActivity;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

/**
 * This Class for clearing user data
 */
public class ClearCacheData extends AsyncTask<String,String,String> {
    /**
     * Used both to launch LoginActivity and, cast to Activity, to finish the current screen, so
     * passing a non-Activity context throws ClassCastException in onPostExecute.
     */
    private Context mContext;
    private DataSource mDataSource;
    private PreferencesManager mPreferencesManager;

    /**
     * Both singletons are fetched on the calling thread, so they exist before doInBackground needs
     * them.
     */
    public ClearCacheData(Context mContext) {
        this.mContext = mContext;
        mPreferencesManager = PreferencesManager.getInstance(mContext);
        mDataSource = DataSource.getInstance(mContext);
    }

    /**
     * The string parameters are ignored. The preference reset and the database wipe both happen
     * here, off the main thread, and the method always returns null.
     */
    @Override
    protected String doInBackground(String... strings) {
        //We need to stop services before reseting
        if(HomeScreen.sHomeScreen != null)
            HomeScreen.sHomeScreen.stopMonitoringService();

        // Every value must be read before clear() runs. A key that was never set reads as the
        // default "" and is written back as an empty string, so it will not stay absent after the
        // reset.
        String USERPHONE = mPreferencesManager.getStringValue(AppUtils.USERPHONE,"");
        String UserID = mPreferencesManager.getStringValue(AppUtils.USERID,"");
        String wsuri_QTAP = mPreferencesManager.getStringValue(AppUtils.wsuri_QTAP,"");
        String wsuri_QTIP = mPreferencesManager.getStringValue(AppUtils.wsuri_QTIP,"");
        String url_website = mPreferencesManager.getStringValue(AppUtils.url_website,"");
        String website_version = mPreferencesManager.getStringValue(AppUtils.website_version,"");
        String nemt_version = mPreferencesManager.getStringValue(AppUtils.nemt_version,"");
        String wsuri_SMS = mPreferencesManager.getStringValue(AppUtils.wsuri_SMS,"");
        String BROKERAGELIST = mPreferencesManager.getStringValue(AppUtils.BROKERAGELIST,"");
        String resturi_QTAP = mPreferencesManager.getStringValue(AppUtils.resturi_QTAP,"");
        String resturi_QTIP = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP,"");
        String url_QMAP = mPreferencesManager.getStringValue(AppUtils.url_QMAP,"");
        String ImageData = mPreferencesManager.getStringValue(AppUtils.ImageData,"");
        String USERAFFILIATION = mPreferencesManager.getStringValue(AppUtils.USERAFFILIATION,"");
        String USERTENANT = mPreferencesManager.getStringValue(AppUtils.USERTENANT,"");
        String CONSUMERRYDELOGBASEURL = mPreferencesManager.getStringValue(AppUtils.CONSUMERRYDELOGBASEURL,"");
        String APPDEFAULTLANGUAGE = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE,"");
        String ConsumerAppCode = mPreferencesManager.getStringValue(AppUtils.ConsumerAppCode,"");
        String IsRydelogRegistrationEnabled = mPreferencesManager.getStringValue(AppUtils.IsRydelogRegistrationEnabled,"");
        String IsRydelogRegistrationRequireWC = mPreferencesManager.getStringValue(AppUtils.IsRydelogRegistrationRequireWC,"");
        String IsQRTRIPTYPE = mPreferencesManager.getStringValue(AppUtils.IsQRTRIPTYPE,"");
        String CpOperator = mPreferencesManager.getStringValue(AppUtils.CpOperator,"");
        String ClientType = mPreferencesManager.getStringValue(AppUtils.ClientType,"");
        String IsTypeAheadRequired = mPreferencesManager.getStringValue(AppUtils.IsTypeAheadRequired,"");
        String RenrelioTripType = mPreferencesManager.getStringValue(AppUtils.RenrelioTripType,"");
        String IsFundingSourceRequired = mPreferencesManager.getStringValue(AppUtils.IsFundingSourceRequired,"");
        String IsTripPurposeRequired = mPreferencesManager.getStringValue(AppUtils.IsTripPurposeRequired,"");
        String IsSameDayTripBookingAllowed = mPreferencesManager.getStringValue(AppUtils.IsSameDayTripBookingAllowed,"");
        String IsShowPublicTransit = mPreferencesManager.getStringValue(AppUtils.IsShowPublicTransit,"");
        String IsMobilityReadOnly = mPreferencesManager.getStringValue(AppUtils.IsMobilityReadOnly,"");
        String CONSUMERRYDELOGBOOKINGDAYTIME = mPreferencesManager.getStringValue(AppUtils.CONSUMERRYDELOGBOOKINGDAYTIME,"");
        String CONSUMERRYDELOGBOOKINGDAY_MON_FRI = mPreferencesManager.getStringValue(AppUtils.CONSUMERRYDELOGBOOKINGDAY_MON_FRI,"");
        String CONSUMERRYDELOGBOOKINGDAY_SAT = mPreferencesManager.getStringValue(AppUtils.CONSUMERRYDELOGBOOKINGDAY_SAT,"");
        String CONSUMERRYDELOGBOOKINGDAY_SUN = mPreferencesManager.getStringValue(AppUtils.CONSUMERRYDELOGBOOKINGDAY_SUN,"");
        String RyderMessage = mPreferencesManager.getStringValue(AppUtils.RyderMessage,"");
        String IsMsgShowAtRyder= mPreferencesManager.getStringValue(AppUtils.IsMsgShowAtRyder,"");

        // Removes every preference, including keys not captured above. To keep a new key across
        // logout, add both a read before this line and a matching setValue after it.
        mPreferencesManager.clear();

        //keeping a few values to persist after clearing
        mPreferencesManager.setValue(AppUtils.USERPHONE,USERPHONE);
        // Each setValue here must come after clear(). Moved above it, the restored values would be
        // wiped again.
        mPreferencesManager.setValue(AppUtils.USERID,UserID);
        mPreferencesManager.setValue(AppUtils.wsuri_QTAP,wsuri_QTAP);
        mPreferencesManager.setValue(AppUtils.wsuri_QTIP,wsuri_QTIP);
        mPreferencesManager.setValue(AppUtils.url_website,url_website);
        mPreferencesManager.setValue(AppUtils.website_version,website_version);
        mPreferencesManager.setValue(AppUtils.nemt_version,nemt_version);
        mPreferencesManager.setValue(AppUtils.wsuri_SMS,wsuri_SMS);
        mPreferencesManager.setValue(AppUtils.BROKERAGELIST,BROKERAGELIST);
        mPreferencesManager.setValue(AppUtils.resturi_QTAP,resturi_QTAP);
        mPreferencesManager.setValue(AppUtils.resturi_QTIP,resturi_QTIP);
        mPreferencesManager.setValue(AppUtils.url_QMAP,url_QMAP);
        mPreferencesManager.setValue(AppUtils.ImageData,ImageData);
        mPreferencesManager.setValue(AppUtils.USERAFFILIATION,USERAFFILIATION);
        mPreferencesManager.setValue(AppUtils.USERTENANT,USERTENANT);
        mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBASEURL,CONSUMERRYDELOGBASEURL);
        mPreferencesManager.setValue(AppUtils.APPDEFAULTLANGUAGE,APPDEFAULTLANGUAGE);
        mPreferencesManager.setValue(AppUtils.ConsumerAppCode,ConsumerAppCode);
        mPreferencesManager.setValue(AppUtils.IsRydelogRegistrationEnabled,IsRydelogRegistrationEnabled);
        mPreferencesManager.setValue(AppUtils.IsRydelogRegistrationRequireWC,IsRydelogRegistrationRequireWC);
        mPreferencesManager.setValue(AppUtils.IsQRTRIPTYPE,IsQRTRIPTYPE);
        mPreferencesManager.setValue(AppUtils.CpOperator,CpOperator);
        mPreferencesManager.setValue(AppUtils.ClientType,ClientType);
        mPreferencesManager.setValue(AppUtils.IsTypeAheadRequired,IsTypeAheadRequired);
        mPreferencesManager.setValue(AppUtils.RenrelioTripType,RenrelioTripType);
        mPreferencesManager.setValue(AppUtils.IsFundingSourceRequired,IsFundingSourceRequired);
        mPreferencesManager.setValue(AppUtils.IsTripPurposeRequired,IsTripPurposeRequired);
        mPreferencesManager.setValue(AppUtils.IsSameDayTripBookingAllowed,IsSameDayTripBookingAllowed);
        mPreferencesManager.setValue(AppUtils.IsShowPublicTransit,IsShowPublicTransit);
        mPreferencesManager.setValue(AppUtils.IsMobilityReadOnly,IsMobilityReadOnly);
        mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBOOKINGDAYTIME,CONSUMERRYDELOGBOOKINGDAYTIME);
        mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBOOKINGDAY_MON_FRI,CONSUMERRYDELOGBOOKINGDAY_MON_FRI);
        mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBOOKINGDAY_SAT,CONSUMERRYDELOGBOOKINGDAY_SAT);
        mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBOOKINGDAY_SUN,CONSUMERRYDELOGBOOKINGDAY_SUN);
        mPreferencesManager.setValue(AppUtils.RyderMessage,RyderMessage);
        mPreferencesManager.setValue(AppUtils.IsMsgShowAtRyder,IsMsgShowAtRyder);

        //clearing database
        mDataSource.clearAll();
        // The null result is passed unchanged to onPostExecute, which does not read it.
        return null;
    }

    /**
     * Runs on the main thread only after the preference reset and database wipe have finished, so
     * the login screen never opens over partly cleared data.
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        //setting flag to inform app that we are getting logout
        AppUtils.isLogoutTriggered = true;

        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing LoginActivity in the
        // task instead of stacking a new copy on top of them.
        Intent intent = new Intent(mContext,LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);

        //finishing the current activity and resetting the HomeScreen static
        ((Activity)mContext).finish();
        // Cleared after finish() so that later checks such as the null test in doInBackground no
        // longer reach the finished home screen.
        HomeScreen.sHomeScreen = null;

    }
}
