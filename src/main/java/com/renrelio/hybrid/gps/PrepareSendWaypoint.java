/*
 * Builds and queues an outgoing "Waypoint" message in the background. doInBackground checks that
 * monitoring is active and that the first address entry wants heartbeat messages, then collects
 * recipient phones and reads the current position from the GPS singleton. It turns that position
 * into address text, first through the platform Geocoder and, when that yields nothing, through a
 * web reverse-geocoding request. The fields are joined with the AppUtils.char14 separator and
 * stored through DataSource as one outgoing row plus one pending acknowledgement row per
 * recipient, and the shared acknowledgement id is put into GlobalVar. A returned "update" makes
 * onPostExecute refresh the open heartbeat screen list.
 */
package com.renrelio.hybrid.gps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.heartbeat.HeartBeatScreen;
import com.renrelio.hybrid.parser.JSONParser;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrepareSendWaypoint extends AsyncTask<String, Void, String> {

    private Context mContext;
    /**
     * Comma-joined, punctuation-stripped recipient list, rebuilt on each run and used both in the
     * message text and in the stored rows.
     */
    private String registeredReceipients = "";
    /**
     * Latitude and longitude both equal to 0 are treated as "no fix" in doInBackground.
     */
    private double aUserLat = 0;
    private double aUserLng = 0;
    private PreferencesManager mPreferencesManager;
    private GlobalVar mGlobalVar;
    private LogHelper mLogHelper;
    private GPS mNewGPS;
    private DataSource mDataSource;
    /**
     * Field separator placed between the message fields.
     */
    private String char14 = AppUtils.char14;

    /**
     * Only caches the shared singletons; no work starts until the task is executed.
     */
    public PrepareSendWaypoint(Context context) {
        this.mContext = context;
        registeredReceipients = "";
        aUserLat = 0;
        aUserLng = 0;
        mPreferencesManager = PreferencesManager.getInstance(mContext);
        mGlobalVar = GlobalVar.getInstance(mContext);
        mDataSource = DataSource.getInstance(mContext);
        mNewGPS = GPS.getInstance(mContext);
        mLogHelper= LogHelper.getInstance(mContext);
    }

    // get user name from storage
    private String GetUserName() {
        // Yields "" when no user name is stored, and that value becomes the last message field.
        return mPreferencesManager.getStringValue("user_name", "");
    }


    /**
     * Asks the platform Geocoder, in the device locale, for at most one result and joins all its
     * address lines with a space after each, so lines "12 Main St" and "Springfield" give "12 Main
     * St Springfield ". Returns "" when either coordinate is exactly 0, when there is no result,
     * or after an IOException.
     */
    public String ConvertPointToLocation(double aLat, double aLng) {
        String address = "";
        if ((aLat != 0) && (aLng != 0)) {
            // Create a new geocoder
            Geocoder aGeoCoder = new Geocoder(mContext, Locale.getDefault());
            //Add a list to hold an address
            List<android.location.Address> aGeoList = null;
            try {
                // Call the geocoder and retrieve an address
                aGeoList = aGeoCoder.getFromLocation(aLat, aLng, 1);

                //Anything in the list?
                if (aGeoList.size() != 0) {
                    // Retrieve the address lines
                    for (int i = 0; i <= aGeoList.get(0).getMaxAddressLineIndex(); i++)
                        address += aGeoList.get(0).getAddressLine(i) + " ";

                }
            }
            catch (IOException e) {
                // The IOException is only logged; the caller sees the empty address and falls back
                // to the web lookup.
                mLogHelper.Msg("MapHandler","e from geoCoder: " + e.getMessage().toString());
            }
        }
        return address;
    }


    /**
     * Fetches JSON through JSONParser and returns the first result's formatted_address only when
     * the status field is "OK"; otherwise, or after a logged JSONException, it returns "".
     */
    public String ReverseGeocodeApi(String aLat, String aLng) {
        String address = "";
        // The "$" placeholder is replaced by "lat,lng", giving for example "?latlng=40.1,-74.2",
        // and any spaces then become %20.
        String strRequest = mContext.getString(R.string.geocode_url) + "?latlng=$";
        strRequest = strRequest.replace("$", aLat + "," + aLng);
        strRequest = strRequest.replaceAll(" ", "%20");
        // Create new parser instance
        JSONParser aParser = new JSONParser();


        try {
            // Reverse Geocoding - get JSON feed
            JSONObject aJson = aParser.getJSONFromUrl(strRequest);

            // Any data feed?
            if (aJson != null) {
                // Get status
                String status = aJson.getString("status");
                if ((status != null) && (status.length() != 0)) {
                    // Did it succeed?
                    if (status.equals("OK")) {
                        // Get results element
                        JSONArray results = aJson.getJSONArray("results");
                        // Any result
                        int aLength = 0;
                        if (results != null)
                            aLength = results.length();
                        JSONObject res = results.getJSONObject(0);
                        if (res != null)
                            aLength = res.length();
                        // Get formatted address
                        String formatted_address = res.getString("formatted_address");
                        // Format and return address
                        if ((formatted_address != null) && (formatted_address.length() != 0))
                            address = formatted_address;
                    }
                }
            }
        }
        catch (JSONException e) {
            mLogHelper.Msg("ReverseGeoGetAddresses","JSONException: " + e.getMessage().toString());
        }

        //Return address
        return address;
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            // Get the device current date time
            Date aDateTime = new Date();
            // Set the requested format
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Format the date object
            String created_at = fmt.format(aDateTime);

            // The first address entry drives recipients, label and the heartbeat setting. If
            // monitoring is stopped or paused, or that entry is missing or has heartbeat SMS off,
            // only the position is read (when permission is held) and nothing is sent.
            if (!mGlobalVar.isMonitoringStopped() && !mGlobalVar.isMonitoringPaused()
                    && (mGlobalVar.GetRydeAddrList() != null) && (mGlobalVar.GetRydeAddrList().size() > 0)
                    && mGlobalVar.GetRydeAddrArrListItem(0).getHeartbeatSMS()) {

                //  Create a list of strings to hold the registered receipients
                List <String> aRegReceipients = new ArrayList<String>();

                // Are there registered receipients
                if (mGlobalVar.GetRydeAddrArrListItem(0).getPhones() != null && mGlobalVar.GetRydeAddrArrListItem(0).getPhones().size() != 0) {
                    // Loop through the registered receipients list

                    for (int i = 0; i < mGlobalVar.GetRydeAddrArrListItem(0).getPhones().size(); i++) {
                        // Add the active single receipient
                        aRegReceipients.add(mGlobalVar.GetRydeAddrArrListItem(0).getPhones().get(i));
                    }
                }
                // The stored "phone_num" is used only when the first entry supplied no phones.
                if (aRegReceipients.size() == 0)
                    if (mPreferencesManager.getStringValue("phone_num", "") != null && mPreferencesManager.getStringValue("phone_num", "").length() != 0) {

                        aRegReceipients.add(mPreferencesManager.getStringValue("phone_num", ""));

                    }


                // Sending needs coarse location permission and at least one recipient; otherwise
                // the else branch logs and the task returns "".
                if ( (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (aRegReceipients.size() != 0)) {
                    // Acquire current Lat Lng of the mobile
                    aUserLat = mNewGPS.getCurrLat();
                    aUserLng = mNewGPS.getCurrLng();


                    // Starts location updates and reads again at once; both values can still be 0
                    // if no fix has arrived yet, and then the address lookup is skipped.
                    if ((aUserLat == 0) && (aUserLng == 0)) {
                        mNewGPS.startLocationUpdates();
                        aUserLat = mNewGPS.getCurrLat();
                        aUserLng = mNewGPS.getCurrLng();

                    }

                    // registered recipients holds the single receipient or
                    // receipients
                    // concatenated with the comma (,) separator
                    registeredReceipients = "";

                    // Loop through the registered receipients list
                    // in order to assign to registeredReceipients
                    // to be used in message
                    for (int i = 0; i < aRegReceipients.size(); i++) {

                        // Strips parentheses, dashes and spaces and joins with commas, so "(555)
                        // 123-4567" and "555 999" give "5551234567,555999".
                        if ((registeredReceipients != null)
                                && (registeredReceipients.length() != 0))
                            registeredReceipients = registeredReceipients
                                    + ","
                                    + aRegReceipients.get(i)
                                    .replace("(", "").replace(")", "")
                                    .replace("-", "").replace(" ", "");
                        else
                            // This is the case for a single (first)
                            // receipient
                            registeredReceipients = aRegReceipients.get(i)
                                    .replace("(", "").replace(")", "")
                                    .replace("-", "").replace(" ", "");
                    }

                    // The raw coordinates are kept as "lat,lng" even when they are 0,0.
                    String lastPoint = String.valueOf(aUserLat) + ","
                            + String.valueOf(aUserLng);
                    String destination = "";


                    String content;


                    // Check and translate last point to location
                    // address
                    if ((aUserLat * aUserLng) != 0) {
                        try {
                            destination = ConvertPointToLocation(aUserLat, aUserLng);
                        } catch (Exception aError) {
                            destination = "";
                        }
                        if (destination == null || destination.length() == 0) {
                            // Only on error try reverseGeocode
                            try {
                                destination = ReverseGeocodeApi(
                                        String.valueOf(aUserLat),
                                        String.valueOf(aUserLng));
                            } catch (Exception aError) {
                            }
                        }
                    } else {
                        destination = "";
                    }

                    // A found address becomes the content and is saved as the last waypoint.
                    // Otherwise the content is a "not found" resource string, with the last saved
                    // waypoint appended when one exists.
                    if ((destination != null) && (destination.length() != 0)) {
                        content = destination;
                        mGlobalVar.SetLastWayPoint(content);
                    }
                    else {
                        if (mGlobalVar.GetLastWayPoint() != null && mGlobalVar.GetLastWayPoint().length() != 0) {
                            content = mContext.getString(R.string.currentlocation_not_found_lastknown) + mGlobalVar.GetLastWayPoint();
                        } else {
                            content = mContext.getString(R.string.currentlocation_not_found);

                        }
                    }

                    // Format the message for sending
                    String startdel = char14;

                    // Message fields: user_phone, recipient_id, Waypoint, Lat,Lng, waypoint location name, timestamp, user name
                    String msg = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "") + startdel + // user_phone
                            registeredReceipients + startdel + // recipient_id
                            "Waypoint" + startdel + // Waypoint
                            lastPoint + startdel + // Lat,Lng
                            content + startdel + // waypoint location name
                            created_at + startdel + // timestamp
                            GetUserName(); // user name

                    long timestamp= 0;
                    // Whole seconds since the epoch; this is stored as the send time and is the
                    // basis of the acknowledgement id.
                    timestamp = System.currentTimeMillis()/1000;
                    String label = mGlobalVar.GetRydeAddrArrListItem(0).getLabel();
                    String image;
                    // A pending image in GlobalVar is used by this message only and then cleared,
                    // so the next message does not reuse it; without one, "..." is stored.
                    if(mGlobalVar.getMsgToSend_Image()!=null){
                        image =mGlobalVar.getMsgToSend_Image();
                        mGlobalVar.setMsgToSend_Image(null);
                    }else{
                        image="...";
                    }

                    mLogHelper.Msg("PrepareSendWaypoint","Send SMS created - " + created_at);

                    // the acknowledge id is the timestamp written as a double
                    String ackId = String.valueOf(Long.valueOf(timestamp).doubleValue());
                    // Double.toString turns the seconds into the id, so 12345 becomes "12345.0",
                    // while values of 10^7 and up appear in exponent form such as "1.7E9".
                    mDataSource.createSendingMsg("Waypoint", content,aUserLat,aUserLng, label, created_at,String.valueOf(timestamp), registeredReceipients, "OUT", ackId, image);
                    // Adds one pending ("N") acknowledgement row per recipient under the shared
                    // id, after removing any ":Q", ":M" or ":N" suffix.
                    String[] receipients = registeredReceipients.split(",");
                    for(int i = 0; i<receipients.length;i++){
                        mDataSource.create_AcknowledgeMsg(ackId,receipients[i].replace(":Q", "").replace(":M", "").replace(":N", ""), "N");
                    }
                    // Records this id in GlobalVar as the latest acknowledgement id.
                    mGlobalVar.setLatest_AckId(ackId);
                    //  if refresh screen
                    return "update";
                } else {
                    mLogHelper.Msg("PrepareSendWaypoint","No phone number was set or permission for location not found");
                }
            } else if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                aUserLat = mNewGPS.getCurrLat();
                aUserLng = mNewGPS.getCurrLng();
            }


        }
        catch (Exception aError) {
            mLogHelper.Msg("PrepareSendWaypoint","Send SMS failed - " + aError.getMessage());
        }

        return "";
    }


    @Override
    protected void onPostExecute(String file_url) {
        // Runs on the UI thread and refreshes the list only when the heartbeat screen's static
        // instance is set.
        if(file_url.equalsIgnoreCase("update")){
            HeartBeatScreen sHeartBeatScreen=HeartBeatScreen.sHeartBeatScreen;
            if(sHeartBeatScreen!=null)
                sHeartBeatScreen.updateList();
        }
    }

}
