/*
 * Lets JavaScript in the hosted WebView call into the app: each method marked with
 * JavascriptInterface takes plain strings from the page, splits them on separator constants from
 * AppUtils where needed, and forwards the parts to the HomeScreen activity. The driver-tracking
 * and ETA entry points first store the parsed ids in static AppUtils fields and only then call
 * HomeScreen. The date and time pickers are shown as dialog fragments, guarded by their static
 * instances. Work that must touch the UI, such as silent login and the coming-soon alert, is
 * posted with runOnUiThread, because bridge calls arrive off the main thread.
 */
package com.renrelio.hybrid;

import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.renrelio.hybrid.utils.AppUtils;

@SuppressWarnings("unused")
public class WebAppInterface {
    /**
     * The activity every bridge call delegates to; it is set once in the constructor.
     */
    HomeScreen homeScreen;

    public WebAppInterface(HomeScreen activity) {

        homeScreen = activity;
    }

    @JavascriptInterface
    public void openDriverTracking(String id) {

        System.out.println("DRIVER TRACKING DATA :: " + id);

        // The part count picks the format, and the parts are read by position.
        String[] dataValues = id.split(AppUtils.char14);


        String adapterID, visitTabID;

        // Four parts mean no service id, so AppUtils.rc_null is stored instead. With five or more
        // parts, the third is the service id and the rest shift by one. For example, parts s, d,
        // v, a, t give service v, adapter a and visit tab t. Parts after the fifth are ignored.
        if (dataValues.length <= 4) {
            AppUtils.driverTrackingSupplirId = dataValues[0];
            AppUtils.driverTrackingDriverId = dataValues[1];
            AppUtils.driverTrackingServiceId = AppUtils.rc_null;
            adapterID = dataValues[2];
            visitTabID = dataValues[3];
        } else {
            AppUtils.driverTrackingSupplirId = dataValues[0];
            AppUtils.driverTrackingDriverId = dataValues[1];
            AppUtils.driverTrackingServiceId = dataValues[2];
            adapterID = dataValues[3];
            visitTabID = dataValues[4];
        }

        //Open Driver Tracking
        homeScreen.openDriverTracking(adapterID, visitTabID);
    }

    @JavascriptInterface
    public void openDatePicker(String date, String source) {

        // A non-null static instance is taken to mean a picker is already open, so repeated calls
        // from the page do not stack a second dialog.
        if (DatePickerFragment.sDatePickerFragment != null)
            return;

        DatePickerFragment newFragment = new DatePickerFragment();

        Bundle args = new Bundle();
        // The date text and the caller's tag reach the fragment under these two keys.
        args.putString("message", date);
        args.putString("identifier", source);

        newFragment.setArguments(args);
        //Show Fragment
        newFragment.show(homeScreen.getSupportFragmentManager(), "datePicker");
    }

    @JavascriptInterface
    public void openTimePicker(String date) {

        // Uses the same single-dialog guard as the date picker.
        if (TimePickerFragment.sTimePickerFragment != null)
            return;

        TimePickerFragment newFragment = new TimePickerFragment();

        Bundle args = new Bundle();
        args.putString("message", date);

        newFragment.setArguments(args);
        //Show Fragment
        newFragment.show(homeScreen.getSupportFragmentManager(), "timePicker");


    }

    @JavascriptInterface
    public void clearSearchView() {

        homeScreen.clearSearch();
    }

    @JavascriptInterface
    public String nativeGetDeviceIdAndType() {

        return homeScreen.getDeviceIdandType();
    }

    @JavascriptInterface
    public void reloadCurrentPage() {
        // When the privacy policy fragment is on screen, it reloads its own page instead of the
        // main WebView. If its static instance is null, nothing is reloaded.
        if (AppUtils.getActiveFragment(homeScreen) instanceof PrivacyPolicyFragment) {
            if (PrivacyPolicyFragment.sPrivacyPolicyFragment != null) {
                PrivacyPolicyFragment.sPrivacyPolicyFragment.reloadCurrentPage();
            }
        } else {
            homeScreen.reloadCurrentPage();
        }
    }

    @JavascriptInterface
    public void nativeGetCurrentDateTime(String data) {
        // The page's data is passed through unchanged, alongside the current date and time from
        // AppUtils.
        homeScreen.sendCurrentDateTime(data, AppUtils.getCurrentDateTime());
    }

    @JavascriptInterface
    public void nativeSetPageTitle(String data) {
        homeScreen.pageTitleRequest(data);
    }

    @JavascriptInterface
    public void nativeClearWebSession() {
        homeScreen.clearWebViewHistory();
    }

    @JavascriptInterface
    public void nativeShowToast(String data) {
        homeScreen.showToast(data);
    }

    @JavascriptInterface
    public void nativeShowAlert(String data) {

        // The limit of 2 splits only at the first separator. For example, "T<sep>a<sep>b" gives
        // the status "T" and the message "a<sep>b".
        String[] dataValues = data.split(AppUtils.char15, 2);
        homeScreen.handleShowAlertStatus(dataValues[0], dataValues[1]);
    }

    @JavascriptInterface
    public void nativeNavigationResponse(String data) {
        homeScreen.handleNavigation(data);
    }

    @JavascriptInterface
    public void nativeInviteFriendsQuOn() {
        homeScreen.loadInviteFriendsQuon();
    }

    @JavascriptInterface
    public void nativeUpdateQuOnInvitees(String data) {
        homeScreen.updateQuonRecipients(data);
    }

    @JavascriptInterface
    public void nativeShowScreen(String screenName) {
        homeScreen.showScreen(screenName);
    }

    @JavascriptInterface
    public void nativeShowHeartlines() {
        homeScreen.showHeartlineScreen();
    }

    @JavascriptInterface
    public void nativeShowQBeats() {
        homeScreen.showQBeatsScreen();
    }

    @JavascriptInterface
    public void sendTripfeedBack(String data) {

        System.out.println("paymentData :: " + data);
        homeScreen.sendTripFeedBack(data);
    }

    @JavascriptInterface
    public int nativeGetOSVersion() {

        // Returns the device's Android API level as a plain int.
        return Build.VERSION.SDK_INT;
    }

    @JavascriptInterface
    public void loginStatus(String status) {

        // Only the exact strings "5G~OK" and "5G~FAIL" have any effect; any other status is
        // ignored.
        if (status.equals("5G~OK")) {
            //Sucessfully logged in
            //Get Country ISO COde
            homeScreen.setCountryISOCode();
            // Cancel the Timer
            homeScreen.cancelTimer();
            // Hide the Progress Dialog
            homeScreen.dismissProgressDialog();
        } else if (status.equals("5G~FAIL")) {
            //Failure
            if (!homeScreen.mTimerRunning)
                return;
            // A failure is reported only while the login timer is still running, so a failure that
            // arrives after success or cancellation does nothing.
            homeScreen.cancelTimer();
            homeScreen.loginFailed(false);
        }
    }

    @JavascriptInterface
    public void AndroidLoginCheck(String status) {

        if (status.equals("AndroidUserNotLoggedIn")) {

            // The bridge thread is not the main thread, so the silent login is posted to the UI
            // thread.
            homeScreen.runOnUiThread(homeScreen::doSilentLogin);
        }
    }

    @JavascriptInterface
    public void loadPaymentScreen(String serviceId) {

        homeScreen.loadPayment(serviceId);
    }

    @JavascriptInterface
    public void openComingSoonModal(String data) {
        // The data argument is not read; the call only shows the alert on the UI thread.
        homeScreen.runOnUiThread(homeScreen::showComingSoonAlert);
    }

    @JavascriptInterface
    public void getNemtRequestData() {

        homeScreen.setMMISandTenantId();
    }

    @JavascriptInterface
    public void loadStopsData() {

        homeScreen.setStops();
    }

    @JavascriptInterface
    public void createNEMTTrip(String tripData) {

        homeScreen.createNEMTTrip(tripData);
    }

    @JavascriptInterface
    public void getNemtRides() {

        homeScreen.getNEMTTrips();
    }

    @JavascriptInterface
    public void sendRequestToAndroid(String command, String data) {

        String url = null, message = null;
        // The limit of 2 keeps everything after the first separator in the message. With no
        // separator, the message stays null.
        String[] dataValues = data.split(AppUtils.char15, 2);

        url = dataValues[0];

        if (dataValues.length > 1)
            message = dataValues[1];

        // Only the command "openpage", in any letter case, acts; it opens the URL part as a hybrid
        // page.
        if (command.equalsIgnoreCase("openpage")) {
            homeScreen.openHybridPage(url);
        }
    }

    @JavascriptInterface
    public void startServiceForEta(String data) {

        System.out.println("DRIVER TRACKING DATA :: " + data);

        // Expects four parts: supplier id, driver id, pickup lat/lng text and the id of the track
        // button.
        String[] dataValues = data.split(AppUtils.char14);

        String adapterID;

        AppUtils.driverTrackingSupplirId = dataValues[0];
        AppUtils.driverTrackingDriverId = dataValues[1];
        adapterID = dataValues[2];
        AppUtils.tripPickUpLatLng = adapterID;
        adapterID = dataValues[3];
        // All four values are stored in AppUtils before startServiceForEta is called.
        AppUtils.tripTrackBtnId = adapterID;

        homeScreen.startServiceForEta();
    }

    @JavascriptInterface
    public void nativeGetCurrentLocation() {

        // The location is not returned here; the request goes through HomeScreen's permission
        // check, with true as its flag.
        homeScreen.getReadLocationPermission(true);

    }


}
