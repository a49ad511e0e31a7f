package com.renrelio.hybrid.bustracking.application;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.renrelio.hybrid.bustracking.model.RouteToggle;
import com.renrelio.hybrid.bustracking.ui.map.MapActivity;
import com.renrelio.hybrid.utils.AppUtils;

import org.json.JSONException;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Response;

/**
 * Weekly periodic job that requires a network connection. It refreshes what the bus tracker keeps
 * for the chosen transit system with the tracker's own requests and handlers: the routes, and the
 * stops and ETAs of the routes turned on, which ScheduleNotificationJob reads.
 */
public class FetchDataJob extends Job {

    public static final String TAG = "FetchDataJob";
    /**
     * 7*24*60*60*1000 = 604,800,000 ms, which still fits in an int.
     */
    private static final int SEVEN_DAYS_INTERVAL = 7 * 24 * 60 * 60 * 1000;

    public static void scheduleJob() {
        // schedule periodic job
        // this requires network connectivity
        new JobRequest.Builder(FetchDataJob.TAG)
                .setPeriodic(SEVEN_DAYS_INTERVAL)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setUpdateCurrent(true)
                .setRequirementsEnforced(true)
                .build()
                .schedule();
    }

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        Context context = getContext();
        if (SharedPreferencesManager.getInstance().getSelectedSystem(context) == null) {
            return Result.SUCCESS;
        }
        try {
            if (!MapActivity.saveRouteList601AR(context, get("GetAllRoutes"))) {
                return Result.FAILURE;
            }
            String routeIds = "";
            for (RouteToggle routeToggle : RealmManager.getInstance().getToggledRoutes()) {
                routeIds = routeIds + (routeIds.isEmpty() ? "" : ",") + routeToggle.getRouteId();
            }
            if (!routeIds.isEmpty() && MapActivity.keepRoutePolyLines601RP(context, get("GetRoutePolyline?data=" + routeIds))) {
                MapActivity.processStopsAndETA601SE(context, get("GetAllStopsWithETAForRoute?data=" + routeIds));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return Result.FAILURE;
        }
        return Result.SUCCESS;
    }

    /**
     * A GET on the tracker's REST host, as the map's requests make it.
     */
    private static String get(String request) throws IOException {
        Response response = AppUtils.get(AppUtils.QMapRestUrl + request, new FormBody.Builder().build());
        return response != null ? response.body().string() : "";
    }
}
