/*
 * Static helpers for bus tracking. It turns coordinates into a PlaceAddress, either through the
 * platform Geocoder or through the Google geocoding JSON service. It also runs AsyncTasks on one
 * shared bounded thread pool, posts through one shared OkHttp client, checks connectivity, shows
 * one alert at a time and formats the current date. All of this state lives in static fields,
 * together with the route maps and the refresh flag that other code can read and set.
 */
package com.renrelio.hybrid.bustracking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.parser.JSONParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtilsBusTracker {

    public static String char14 = Character.toString((char) 14);
    public static String char15 = Character.toString((char) 15);
    private static AlertDialog mAlertDialog;
    /**
     * Placeholder stored in Geocoder-derived fields that came back null, and used in place of a
     * null long_name in the JSON path.
     */
    public static String rc_null = "...";
    public static Map<String, String> routeColors = new HashMap<String, String>();
    public static Map<String, Integer> routeWeight = new HashMap<String, Integer>();
    public static boolean isRoutesRefreshed = false;

    /**
     * The pool keeps 60 threads. It adds threads up to 80 only after the 80-slot queue fills, so
     * it holds at most 160 tasks (80 running plus 80 queued). A 161st concurrent task is rejected
     * with RejectedExecutionException under the executor's default policy.
     */
    private static int corePoolSize = 60;
    private static int maximumPoolSize = 80;
    /**
     * In seconds; only threads above the 60 core threads are ended after sitting idle this long.
     */
    private static int keepAliveTime = 10;

    private static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);
    private static ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);

    public static enum WebURI {
        wsURI_QMAP;
    }

    /**
     * Shared by every post call, with 60-second connect and read timeouts. The interceptor
     * forwards each request without changes.
     */
    public static OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    Request request = original.newBuilder()
                            .build();
                    return chain.proceed(request);
                }
            })
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public static PlaceAddress ConvertPointToLocation(Context context, double lat, double lng) {
        Geocoder geocoder;
        List<Address> addresses = null;

        // A zero latitude or longitude counts as no position, so points exactly on the equator or
        // prime meridian also return null.
        if (lat == 0 || lng == 0) {
            return null;
        }

        PlaceAddress mPlaceAddress = null;

        geocoder = new Geocoder(context, Locale.getDefault());

        try {
            // At most one result is requested, and only the first one is read below. An I/O
            // failure from the geocoder returns null.
            addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses.size() <= 0) {
                return null;
            }
        } catch (IOException e1) {
            return null;
        }

        // An exception here is swallowed, so the fields set before it stay filled and the address
        // lines are still added.
        try {
            mPlaceAddress = new PlaceAddress();
            String city = addresses.get(0).getLocality();
            if (city == null)
                city = rc_null;
            String country = addresses.get(0).getCountryName();
            if (country == null)
                country = rc_null;
            String zipCode = addresses.get(0).getPostalCode();
            if (zipCode == null)
                zipCode = rc_null;
            String state = addresses.get(0).getAdminArea();
            if (state == null)
                state = rc_null;
            mPlaceAddress.setCity(city);
            mPlaceAddress.setCountry(country);
            mPlaceAddress.setZipcode(zipCode);
            mPlaceAddress.setState(state);
            String countryCode = addresses.get(0).getCountryCode();
            if (countryCode == null)
                countryCode = rc_null;
            mPlaceAddress.setCountryCode(countryCode);
        } catch (Exception xx) {

        }

        String CompleteAddressName = "";
        // getMaxAddressLineIndex() is the last valid index
        for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
            CompleteAddressName += addresses.get(0).getAddressLine(i) + " ";
        }
        // The same joined text serves as both the name and the location.
        mPlaceAddress.setAddressName(CompleteAddressName);
        mPlaceAddress.setAddressLocation(CompleteAddressName);
        return mPlaceAddress;
    }

    public static PlaceAddress ReverseGeocodeApi(String lat, String lng) {
        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=$";
        // The '$' is replaced with "lat,lng" and spaces become %20, so "40.7" and "-74.0" give
        // latlng=40.7,-74.0.
        url = url.replace("$", lat + "," + lng);
        url = url.replaceAll(" ", "%20");
        JSONParser jParser = new JSONParser();
        JSONObject json;
        PlaceAddress mPlaceAddress = null;
        JSONArray jsonArray = null;

        try {
            json = jParser.getJSONFromUrl(url);
            // A null from JSONParser ends the lookup with null.
            if (json == null)
                return null;
            String status = json.getString("status");
            // For any status other than "OK", mPlaceAddress stays null and null is returned.
            if (status != null && status.length() > 0 && status.equals("OK")) {
                JSONArray jRresults = json.getJSONArray("results");
                // Only the first result is read; an empty results array throws JSONException and
                // returns null through the outer catch.
                jsonArray = jRresults.getJSONObject(0).getJSONArray("address_components");

                JSONObject jFRess = jRresults.getJSONObject(0);
                String FA = jFRess.getString("formatted_address");
                if (FA == null || FA.length() == 0)
                    FA = "";
                mPlaceAddress = new PlaceAddress();
                // a failure while reading the components keeps what was filled in so far
                try {
                    mPlaceAddress.setAddressLocation(FA);
                    mPlaceAddress.setAddressName(FA);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String long_String = jsonObject.getString("long_name");
                        String short_String = jsonObject.getString("short_name");
                        JSONArray types = jsonObject.getJSONArray("types");
                        // A component is classified by its first type only.
                        String types_String = types.getString(0);
                        if (long_String == null)
                            long_String = rc_null;
                        // Components typed street_number, route or sublocality are skipped,
                        // because formatted_address already supplies the street text.
                        if ((TextUtils.isEmpty(long_String) && long_String.equals(null) && long_String.length() <= 0 && long_String == "")
                                || types_String.equalsIgnoreCase("street_number") || types_String.equalsIgnoreCase("route")
                                || types_String.equalsIgnoreCase("sublocality")) {
                            continue;
                        }

                        if (types_String.equalsIgnoreCase("locality"))
                            mPlaceAddress.setCity(long_String);
                        else if (types_String.equalsIgnoreCase("administrative_area_level_2")) {
                            // county level is not used
                        } else if (types_String.equalsIgnoreCase("administrative_area_level_1")) {
                            // The state takes the short form of the name, while the country keeps
                            // its long name and stores the short form as the code.
                            mPlaceAddress.setState(short_String);
                        } else if (types_String.equalsIgnoreCase("country"))// country
                        {
                            mPlaceAddress.setCountry(long_String);
                            mPlaceAddress.setCountryCode(short_String);
                        } else if (types_String.equalsIgnoreCase("postal_code"))// zipcode
                        {
                            mPlaceAddress.setZipcode(long_String);
                        }
                    }
                } catch (JSONException e) {
                }
            }
        } catch (JSONException e) {
            // Outer parse errors give null. An error inside the component loop is caught earlier
            // and keeps the partial address.
            return null;
        }

        return mPlaceAddress;
    }

    public static <P, T extends AsyncTask<P, ?, ?>> void executeAsyncTask(T task) {

        executeAsyncTask(task, null);
    }

    @SuppressLint("NewApi")
    public static <P, T extends AsyncTask<P, ?, ?>> void executeAsyncTask(T task, P... params) {
        try {
            // From API 11, AsyncTask.execute runs tasks one after another. Using the shared pool
            // instead lets them run concurrently, subject to the 160-task cap.
            if (Build.VERSION.SDK_INT >= 11)
                task.executeOnExecutor(threadPoolExecutor, params);
            else
                task.execute(params);
        } catch (OutOfMemoryError ex) {
            // Only OutOfMemoryError is caught here, so a rejection from a full pool reaches the
            // caller.
            ex.printStackTrace();
        }
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // Returns true as soon as any network reports CONNECTED; having no service or
                    // no networks gives false.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

                }
            }
        }

        return false;
    }

    public static Response post(String url, RequestBody requestBody) throws IOException {
        Request request = new Request.Builder().url(url).post(requestBody).build();
        // The call runs synchronously, so it must not run on the main thread. The caller owns the
        // returned Response and must close it.
        return client.newCall(request).execute();
    }

    public static void showAlertDialog(Context context, String Message) {
        if (context == null) {
            return;
        }
        try {
            // Dismissing the previous dialog keeps at most one alert from this class on screen,
            // because mAlertDialog holds only the latest one.
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.alert)
                    .setMessage(Message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }
                    });
            // The OK button only closes the dialog. Any exception while building or showing it is
            // ignored.
            mAlertDialog = builder.show();
        } catch (Exception xx) {

        }
    }

    public static String today() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        // Java treats "EST" as a fixed UTC-5 offset with no daylight shift. At 00:30 Eastern
        // daylight time, the eight-digit year-month-day string still gives the previous day.
        formatter.setTimeZone(TimeZone.getTimeZone("EST"));
        return formatter.format(new Date());
    }
}
