/*
 * Declares the single Retrofit call: a form-encoded POST to Qmapp_api/{name}, with the payload
 * sent in field data and the raw body returned.
 */
package com.renrelio.hybrid.bustracking.services;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RenrelioApi {

    @FormUrlEncoded
    @POST("Qmapp_api/{name}")
    Call<ResponseBody> getData(@Path("name") String name,@Field("data") String data);
}
