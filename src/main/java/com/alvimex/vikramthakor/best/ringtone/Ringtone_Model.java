/*
 * Holds one ringtone as Gson maps it from the server's JSON, using the SerializedName keys. The
 * string fields default to "" when the key is missing, and Size is text that Utils.getSize formats
 * for display.
 */
package com.alvimex.vikramthakor.best.ringtone;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ringtone_Model {
    @Expose
    @SerializedName("albumname")
    String A_name = "";
    @Expose
    @SerializedName("artistname")
    String Artist = "";
    @Expose
    @SerializedName("titlesong")
    String Name = "";
    @Expose
    @SerializedName("mp3ringname")
    String Path = "";
    @Expose
    @SerializedName("filesize")
    String Size = "";
    @Expose
    @SerializedName("ringid")
    int id;
}
