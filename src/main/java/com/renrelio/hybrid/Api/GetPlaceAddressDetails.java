/*
 * Resolves a latitude/longitude pair into a PlaceAddress off the main thread and hands the result
 * to an onResponse callback. fetchById is the entry point for a chosen autocomplete suggestion: it
 * fetches the place, then starts this task with positional string parameters. doInBackground tries
 * an online lookup, by place id when the type is "GetById" and by reverse geocoding otherwise, and
 * falls back to ConvertPointToLocation when that returns null. A progress dialog covers the work
 * from onPreExecute until onPostExecute or onCancelled.
 */
package com.renrelio.hybrid.Api;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.utils.AppUtils;

import java.util.Arrays;

public class GetPlaceAddressDetails extends AsyncTask<String, String, PlaceAddress> {

    /**
     * The Response handler.
     */
    public onResponse mOnResponseHandler = null;
    /**
     * Starts as null and is only assigned inside the connectivity check, so when offline
     * doInBackground returns null.
     */
    PlaceAddress placeAddress;
    /**
     * Opened in onPreExecute and closed by whichever of onPostExecute or onCancelled runs;
     * dismissal errors are swallowed so the callback still fires.
     */
    private ProgressDialog progressd;
    private Context mContext;

    /**
     * Instantiates a new task resolving a place address.
     *
     * @param context         the Context
     * @param onResponseClass the on response class
     */
    public GetPlaceAddressDetails(Context context, onResponse onResponseClass) {
        this.mContext = context;
        this.mOnResponseHandler = onResponseClass;
    }

    /**
     * Fetches a chosen suggestion's place through HomeScreen's Places client, then looks its
     * address up by id ("GetById") under the suggestion's full text.
     */
    public static void fetchById(Context context, AutocompletePrediction item, onResponse onResponseClass) {
        // These four fields cover everything the success listener reads: id, name and coordinates.
        FetchPlaceRequest request = FetchPlaceRequest.builder(item.getPlaceId(),
                Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS)).build();
        // Only a success listener is attached, so if the fetch fails no task starts and the
        // callback is never called.
        HomeScreen.sHomeScreen.placesClient.fetchPlace(request).addOnSuccessListener(response -> {
            Place place = response.getPlace();
            // place.getName() lands at index 2, which doInBackground skips, so the stored name is
            // the suggestion's full text at index 3.
            AppUtils.executeAsyncTask(new GetPlaceAddressDetails(context, onResponseClass), String.valueOf(place.getLatLng().latitude),
                    String.valueOf(place.getLatLng().longitude), place.getName(), item.getFullText(null).toString(), place.getId(), "GetById");
        });
    }

    @Override
    protected PlaceAddress doInBackground(String... param) {
        String lat = "";
        String lng = "";
        String placeId = "";
        String placeName = "";
        String placeType = "";
        // param order: lat, lng, (not used), place name, place id, place type
        for (int i = 0; i < param.length; i++) {
            switch (i) {
                case 0:
                    lat = param[i];
                    break;
                case 1:
                    lng = param[i];
                    break;
                case 2:
                    break;
                case 3:
                    placeName = param[i];
                    break;
                case 4:
                    placeId = param[i];
                    break;
                case 5:
                    placeType = param[i];
                    break;
                default:
                    break;
            }
        }

        if (AppUtils.isConnectedToInternet(mContext)) {
            // Matching ignores case, and any other type, including an empty one, takes the
            // reverse-geocoding branch.
            if (placeType.equalsIgnoreCase("GetById")) {
                placeAddress = AppUtils.GetAddressApiDetailsByPlaceId(lat, lng, placeId, placeName);
                if (placeAddress == null) {
                    placeAddress = AppUtils.ConvertPointToLocation(mContext, Double.parseDouble(lat), Double.parseDouble(lng), placeName);
                }
            } else {

                placeAddress = AppUtils.ReverseGeocodeApi(lat, lng, placeName);
                if (placeAddress == null) {
                    placeAddress = AppUtils.ConvertPointToLocation(mContext, Double.parseDouble(lat), Double.parseDouble(lng), placeName);
                }
            }

        }


        // The caller's id and type are stamped onto whichever lookup produced the result, so the
        // callback can tell the two paths apart.
        if (placeAddress != null) {
            placeAddress.setPlaceId(placeId);
            placeAddress.setPlaceType(placeType);
        }

        return placeAddress;
    }

    @Override
    protected void onPostExecute(PlaceAddress place) {
        super.onPostExecute(place);

        try
        {
            if (progressd != null && progressd.isShowing()) {
                progressd.dismiss();
            }
        }
        catch (Exception ex)
        {

        }



        // Runs on the main thread and may receive null, either when offline or when both lookups
        // returned null.
        mOnResponseHandler.addressFetched(place);

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        try {
            if (progressd != null && progressd.isShowing()) {
                progressd.dismiss();
            }
        }
        catch (Exception ex)
        {

        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressd = ProgressDialog.show(mContext, "", "");
    }

    /**
     * Interface to handle the results
     */
    public interface onResponse {
        void addressFetched(PlaceAddress location);
    }


}
