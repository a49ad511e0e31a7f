/*
 * Fetches GPS data for one vehicle through the same RenrelioApi form endpoint that ApiService
 * uses. getSegmentGps formats a payload from its ids and today(), posts it, takes the segment
 * after '~', and parses it with Gson into a GpsDataResponse for the callback. getInstance shares
 * one instance, whose proxy is built once in the constructor.
 */
package com.renrelio.hybrid.bustracking.services;

import android.util.Log;

import com.google.gson.Gson;
import com.renrelio.hybrid.bustracking.response.GpsDataResponse;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class GpsApiService {

    /**
     * This type is distinct from ApiService.ApiServiceCallback, so GPS callers must implement this
     * one.
     */
    public interface ApiServiceCallback<T> {
        void onSuccess(T data);

        void onFailure(Throwable tr);
    }

    private RenrelioApi api;
    private static GpsApiService instance;

    private final static String ENDPOINT = "https://api.service.example:10100/";
    private static final String TAG = GpsApiService.class.getSimpleName();

    public GpsApiService() {
        createApi();
    }

    /**
     * Same client setup as ApiService: a pass-through interceptor, 60-second timeouts and no
     * converter, so bodies arrive as raw ResponseBody.
     */
    private void createApi() {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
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
        Log.d(TAG, ENDPOINT);
        api = retrofit.create(RenrelioApi.class);
    }

    public static GpsApiService getInstance() {
        if (instance == null) {
            instance = new GpsApiService();
        }
        return instance;
    }

    /**
     * Reads an error body and logs it under the BusTracker tag. Reading consumes the one-shot
     * body, and an IOException is only printed.
     */
    private void logError(ResponseBody errorBody) {
        try {
            Log.e("BusTracker", errorBody.string());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike ApiService.today, no time zone is set here, so the date uses the device's default
     * zone.
     */
    private String today() {
        DateFormat dateFormat = new SimpleDateFormat("");
        return dateFormat.format(new Date());
    }

    public void getSegmentGps(String acctNr, String serviceNr, String vehicleId, final ApiServiceCallback<GpsDataResponse> callback) {
        String data = String.format("", acctNr, serviceNr, vehicleId, today());
        Log.d(TAG, "request " + ENDPOINT + "601S :: " + data);
        Call<ResponseBody> call = api.getData("", data);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // Takes the segment after the first '~'. A body without '~' throws
                        // ArrayIndexOutOfBoundsException, which is not caught here.
                        String[] arrayResponse = response.body().string().split("~");
                        String gpsDetails = arrayResponse[1];
                        Log.d(TAG, "response 601S :: " + gpsDetails);
                        // Error branch: the reply is only printed and the method returns without a
                        // callback. No dialog is touched, unlike in ApiService.
                        if (gpsDetails.contains("")) {
                            System.out.println("" + gpsDetails);
                            return;
                        } else {
                            Gson gson = new Gson();
                            // A JSON parse failure throws JsonSyntaxException, which the
                            // IOException handler does not catch.
                            GpsDataResponse segmentGpsResponse = gson.fromJson(gpsDetails, GpsDataResponse.class);
                            callback.onSuccess(segmentGpsResponse);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Non-2xx: the failure is only printed and callback is not called.
                    System.out.println("getSegmentGps 610S responce failled");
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
