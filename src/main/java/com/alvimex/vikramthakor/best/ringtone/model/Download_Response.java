/*
 * Gson model for the download-update reply, holding only its Msg string.
 */
package com.alvimex.vikramthakor.best.ringtone.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Download_Response {
    @SerializedName("Msg")
    @Expose
    private String Msg;



}
