/*
 * Requests live vehicle positions for a route with command 601S through Connection_Universal and
 * feeds them to the map. Process checks the "601S~" prefix and resends the same request on a bad
 * reply. Otherwise it parses the rest with Gson into GpsDataResponse and turns each entry into a
 * Vehicle tagged with the stored routeId before passing it to MapActivity's static instance.
 * routeId and vehicleId are kept from requestData, so a retry and the parsed vehicles use the same
 * values.
 */
package com.renrelio.hybrid.bustracking.Api.task;

import android.app.Activity;

import com.google.gson.Gson;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.Api.Connection_Universal;
import com.renrelio.hybrid.bustracking.Api.WebApiLookup;
import com.renrelio.hybrid.bustracking.AppUtilsBusTracker;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.model.Vehicle;
import com.renrelio.hybrid.bustracking.response.GpsDataResponse;
import com.renrelio.hybrid.bustracking.response.VehicleGpsDataResponse;
import com.renrelio.hybrid.bustracking.ui.map.MapActivity;

public class GetRouteList_601S {

    private Activity context;
    private Connection_Universal ws = null;
    private static String cmd = "601S";
    private String themsg;
    /**
     * Same budget as GetRouteList_601R: the constructor sets 1, so two posts fit before the limit
     * of 3.
     */
    private int attempt_count = 0;
    private String[] params = new String[2];
    private boolean showProgress;

    private String routeId;
    private String vehicleId;

    private WebApiLookup mWebApiLookup;
    private RealmManager realmManager = RealmManager.getInstance();

    public void Process(String data) {
        String _cmd = "";
        String[] parts = data.split("~", 2);
        _cmd = parts[0];
        String payload = parts.length > 1 ? parts[1] : "";
        // An empty reply, which Connection_Universal publishes when the POST returns nothing,
        // splits into one part and is resent.
        if (parts.length < 2 || !_cmd.equalsIgnoreCase(cmd)) {
            requestData(themsg, showProgress, routeId, vehicleId);
            return;
        }
        data = data.split("~", 2)[1];
        GpsDataResponse response = new Gson().fromJson(data, GpsDataResponse.class);
        for (VehicleGpsDataResponse vehicleDataResponse : response.getGpsDataResponses()) {
            // An entry without a vehicle ends the whole loop, so later entries in the same reply
            // are skipped.
            if (vehicleDataResponse.getVehicle() == null) {
                return;
            }
            Vehicle vehicle = new Vehicle(routeId, vehicleDataResponse.getVehicle(),
                    vehicleDataResponse.getLatitude(), vehicleDataResponse.getLongitude(), vehicleDataResponse.getSpeed(),
                    vehicleDataResponse.getHeading(), vehicleDataResponse.getAdid());

            // Calls through the static MapActivity.mMapActivity, so a map screen instance must be
            // held there when the reply arrives.
            MapActivity.mMapActivity.onGpsLocationReceived(vehicle, routeId, vehicleId);
        }
    }

    public void requestData(String themsg, boolean showp, String routeId, String vehicleId) {
        showProgress = showp;
        if (attempt_count < 3) {
            attempt_count++;
            this.themsg = themsg;
            this.routeId = routeId;
            this.vehicleId = vehicleId;
            ws = new Connection_Universal(context, this, showp, AppUtilsBusTracker.WebURI.wsURI_QMAP);
            if (ws == null) {
                return;
            }
            params = new String[]{cmd, themsg};

            AppUtilsBusTracker.executeAsyncTask(ws, params);
        } else {
            if (showProgress == true) {
                AppUtilsBusTracker.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
            }
        }
    }

    public GetRouteList_601S(Activity param) {
        context = param;
        attempt_count++;
        mWebApiLookup = WebApiLookup.getInstance();
    }
}
