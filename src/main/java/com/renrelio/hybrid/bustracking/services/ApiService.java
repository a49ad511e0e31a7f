/*
 * Fetches route lists, vehicle lists and route polylines with stops through a shared Retrofit
 * proxy. Each public method formats a payload from its ids and today(), posts it through
 * RenrelioApi.getData, and handles the reply asynchronously. The reply is split on '~' and its
 * second segment is either shown as an error through MapActivity's static dialogs or parsed and
 * handed to the callback. getInstance shares one instance, whose proxy is built once in createApi.
 */
package com.renrelio.hybrid.bustracking.services;

import android.util.Log;

import com.google.gson.Gson;
import com.renrelio.hybrid.bustracking.response.RouteInfoResponse;
import com.renrelio.hybrid.bustracking.response.RoutesInfoResponse;
import com.renrelio.hybrid.bustracking.response.VehicleResponse;
import com.renrelio.hybrid.bustracking.ui.map.MapActivity;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class ApiService {
    /**
     * Result channel for the three fetch methods. onFailure fires only for transport failures;
     * HTTP errors and error replies end without any callback.
     */
    public interface ApiServiceCallback<T> {
        void onSuccess(T data);

        void onFailure(Throwable tr);
    }

    private RenrelioApi api;
    private static ApiService instance;

    /**
     * Retrofit requires a base URL ending in '/' so that relative paths such as Qmapp_api/{name}
     * resolve under it.
     */
    private final static String ENDPOINT = "https://api.service.example:10100/";
    private static final String TAG = ApiService.class.getSimpleName();

    public ApiService() {
        createApi();
    }

    /**
     * Builds an OkHttp client with 60-second connect and read timeouts and a pass-through
     * interceptor, then creates the RenrelioApi proxy on it. No converter factory is added, so
     * replies stay raw ResponseBody and are parsed by hand in each callback.
     */
    private void createApi() {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The interceptor rebuilds the request with no changes, so each call
                        // proceeds exactly as sent.
                        Request original = chain.request();
                        Request.Builder requestBuilder = original.newBuilder();
                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                })
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ENDPOINT)
                .client(httpClient)
                .build();
        api = retrofit.create(RenrelioApi.class);
    }

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static ApiService getInstance() {
        if (instance == null) {
            instance = new ApiService();
        }
        return instance;
    }

    /**
     * Formats the current time with the pattern and time zone set here. Every request payload
     * carries this value.
     */
    private String today() {
        DateFormat dateFormat = new SimpleDateFormat("");
        dateFormat.setTimeZone(TimeZone.getTimeZone(""));
        return dateFormat.format(new Date());
    }

    /**
     * Fetches the route list for an account and service. The payload is formatted from acctNr,
     * serviceNr and today(), and id/name pairs are delivered to callback.onSuccess.
     */
    public void getAllRoutes(String acctNr, String serviceNr, final ApiServiceCallback<List<RouteInfoResponse>> callback) {
        String data =
                String.format("", acctNr, serviceNr, today());
        Log.d(TAG, "request " + ENDPOINT + "601R :: " + data);
        Call<ResponseBody> call = api.getData("", data);
        // enqueue runs the request off the calling thread. On Android, Retrofit delivers
        // onResponse and onFailure on the main thread, which lets them touch MapActivity's
        // dialogs.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    List<RouteInfoResponse> responseList = new ArrayList<>();
                    try {
                        // Takes the segment after the first '~'. A body with no '~' makes index 1
                        // throw ArrayIndexOutOfBoundsException, which the IOException handler does
                        // not catch.
                        String[] arrayResponse = response.body().string().split("~");
                        String allRoutesDetails = arrayResponse[1];
                        // Error branch: the loading dialog is dismissed and the error text is
                        // shown, but callback is never called, so the caller gets no result.
                        if (allRoutesDetails.contains("")){
                            Log.d(TAG, "getAllRoutes response 601R :: " + allRoutesDetails);
                            Log.d(TAG, "NOK Returned");
                            MapActivity.loadingDialog.dismiss();
                            MapActivity.showErrorDialogAll(allRoutesDetails.replace("", ""));
                            return;
                        } else {
                            // Splits the payload into route entries, then each entry into fields.
                            // Field 0 is the route id and field 1 the name, passed in the
                            // constructor's name-then-id order.
                            arrayResponse = allRoutesDetails.split("");
                            Log.d(TAG, "getAllRoutes response 601R :: " + allRoutesDetails);
                            for (int i = 0; i < arrayResponse.length; i++) {
                                String[] routeDetails = arrayResponse[i].split("");
                                RouteInfoResponse details = new RouteInfoResponse(routeDetails[1], routeDetails[0]);
                                responseList.add(details);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(responseList);
                } else {
                    MapActivity.loadingDialog.dismiss();
                    System.out.println("getAllRoutes 601R Failed :: " + response.raw().message());
                    return;
                }
                Log.d(TAG, "onResponse");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "onFailure");
                callback.onFailure(t);
            }
        });
    }

    /**
     * Fetches the vehicles on one route and delivers route/vehicle id pairs. It follows the same
     * request and error flow as getAllRoutes, except that onSuccess runs only when reading the
     * body succeeds.
     */
    public void getAllVehicles(String acctNr, String serviceNr, String routeId, final ApiServiceCallback<List<VehicleResponse>> callback) {
        String data = String.format("", acctNr, serviceNr, routeId, today());

        Log.d(TAG, "request " + ENDPOINT + "601R :: " + data);
        Call<ResponseBody> call = api.getData("", data);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // Non-2xx: the dialog is dismissed and the method stops without making a callback.
                if (!response.isSuccessful()) {
                    MapActivity.loadingDialog.dismiss();
                    return;
                }
                List<VehicleResponse> responseList = new ArrayList<>();
                try {
                    String[] arrayResponse = response.body().string().split("~");
                    String allVehicleIDs = arrayResponse[1];
                    if (allVehicleIDs.contains("")){
                        Log.d(TAG, "getAllVehicles response 601R :: " + allVehicleIDs);
                        Log.d(TAG, "NOK Returned");
                        MapActivity.loadingDialog.dismiss();
                        MapActivity.showErrorDialogAll(allVehicleIDs.replace("", ""));
                        return;
                    } else {
                        Log.d(TAG, "getAllVehicles response 601R :: " + allVehicleIDs);
                        arrayResponse = allVehicleIDs.split("");
                        for (int i = 0; i < arrayResponse.length; i++) {
                            // Field 0 is the route id and field 1 the vehicle id, matching the
                            // constructor's order.
                            String[] routeVehiclePair = arrayResponse[i].split("");
                            VehicleResponse pair = new VehicleResponse(routeVehiclePair[0], routeVehiclePair[1]);
                            responseList.add(pair);
                        }
                        callback.onSuccess(responseList);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "onResponse");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "onFailure");
                callback.onFailure(t);
            }
        });
    }

    /**
     * Fetches polylines and stops for a vehicle on a route, and parses the payload with Gson into
     * a RoutesInfoResponse.
     */
    public void getPolyAndStops(String acctNr, String serviceNr, String vehicleId, String routeId, final ApiServiceCallback<RoutesInfoResponse> callback) {
        String data = String.format("", acctNr, serviceNr, vehicleId, routeId, today());
        Log.d(TAG, "request " + ENDPOINT + "601R :: " + data);
        Call<ResponseBody> call = api.getData("", data);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // Only status 200 is accepted here. Other 2xx codes take the failure branch,
                // unlike the isSuccessful checks in the other two methods.
                if (response.code() == 200) {
                    try {
                        String[] arrayResponse = response.body().string().split("~");
                        String routePolyAndStops = arrayResponse[1];
                        if (routePolyAndStops.contains("")){
                            Log.d(TAG, "NOK Returned");
                            MapActivity.loadingDialog.dismiss();
                            MapActivity.showErrorDialogAll(routePolyAndStops.replace("", ""));
                            return;
                        } else {
                            Log.d(TAG, "getPolyAndStops response 601R :: " + routePolyAndStops);
                            Gson gson = new Gson();
                            // Gson maps JSON keys through the SerializedName annotations on the
                            // response classes. Malformed JSON throws JsonSyntaxException, which
                            // the IOException handler does not catch.
                            RoutesInfoResponse routesInfoResponse = gson.fromJson(routePolyAndStops, RoutesInfoResponse.class);
                            callback.onSuccess(routesInfoResponse);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    MapActivity.loadingDialog.dismiss();
                    System.out.println("getPolyAndStops 610R responce failled");
                    return;
                }
                Log.d(TAG, "onResponse");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "onFailure");
                callback.onFailure(t);
            }
        });
    }
}
