/*
 * Resolves a batch of place addresses on a background thread, then splits the results into pickup
 * and drop-off lists for a callback. Each input is reverse-geocoded in order, trying
 * AppUtils.multiModalReverseGeocodeApi first and AppUtils.ConvertPointToLocation as a fallback. An
 * entry stays null when no network is reported or both lookups give nothing. On the UI thread the
 * results are paired: even positions become pickups and the entries after them drop-offs.
 */
package com.renrelio.hybrid.Api;

import android.content.Context;
import android.os.AsyncTask;

import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.utils.AppUtils;

import java.util.ArrayList;

public class GetMultiplePlaceAddressDetails extends AsyncTask<PlaceAddress, PlaceAddress, ArrayList<PlaceAddress>> {


    /**
     * Rebuilt by each doInBackground run with one entry per input, in input order.
     */
    ArrayList<PlaceAddress> addresses;
    /**
     * The Response handler.
     */
    public onResponse mOnResponseHandler = null;
    private Context mContext;

    /**
     * Instantiates a new task resolving several place addresses.
     *
     * @param context         the Context
     * @param onResponseClass the on response class
     */
    public GetMultiplePlaceAddressDetails(Context context, onResponse onResponseClass) {
        this.mContext = context;
        this.mOnResponseHandler = onResponseClass;
    }

    @Override
    protected ArrayList<PlaceAddress> doInBackground(PlaceAddress... param) {
        addresses = new ArrayList<>();

        for (PlaceAddress pm:param) {
             String lat = pm.getLat();
             String lng = pm.getLng();
             String placeId =pm.getAddressLocation();
            PlaceAddress placeAddress = null;
            HomeScreen sHomeScreen = HomeScreen.sHomeScreen;
            // No lookup runs unless the home screen instance exists and reports a network;
            // otherwise this entry stays null.
            if (sHomeScreen != null && sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
                placeAddress = AppUtils.multiModalReverseGeocodeApi(lat, lng, placeId);

                if (placeAddress == null) {
                    placeAddress = AppUtils.ConvertPointToLocation(mContext, Double.parseDouble(lat), Double.parseDouble(lng), placeId);
                }

            }
            // Null entries are added too, so result positions keep matching the inputs.
            addresses.add(placeAddress);

        }


        return addresses;
    }

    @Override
    protected void onPostExecute(ArrayList<PlaceAddress> addresses) {
        super.onPostExecute(addresses);

        try {
            ArrayList<PlaceAddress> pickups = new ArrayList<>();
            ArrayList<PlaceAddress> dropOff = new ArrayList<>();

                for(int i = 0; i< addresses.size(); i++)
                {
                    System.out.println("REVERSE GEOCODES : "+ (addresses.get(i) != null ? addresses.get(i).getAddressName() : null));
                    pickups.add(addresses.get(i));
                    // The ++i consumes the next entry as this pickup's drop-off; with three
                    // results the pairs are (0,1) and (2,null).
                    dropOff.add(i + 1 < addresses.size() ? addresses.get(++i) : null);
                }


            // A null handler or any other exception in this block is only printed, so the callback
            // may not be reached.
            mOnResponseHandler.addressFetched(pickups, dropOff);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }




    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Interface to handle the results
     */
    public interface onResponse {
        /**
         * Both lists have the same length; a drop-off is null when its pickup had no following
         * entry.
         */
        void addressFetched(ArrayList<PlaceAddress> locations_from, ArrayList<PlaceAddress> locations_to);
    }


}
