/*
 * Retrofit interface whose two calls both POST form-encoded fields to the same api_2019.php path,
 * with each map entry becoming one form field; they differ only in the fields sent and the reply
 * type parsed.
 */
package com.alvimex.vikramthakor.best.ringtone.network;

import com.alvimex.vikramthakor.best.ringtone.model.Download_Response;
import com.alvimex.vikramthakor.best.ringtone.model.Ringtone_Response;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIService {

    @FormUrlEncoded
    @POST("api_2019.php")
    Call<Ringtone_Response> getringtones(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("api_2019.php")
    Call<Download_Response> updateDownload(@FieldMap Map<String, String> params);
}
