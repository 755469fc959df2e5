/*
 * Gson model for the ringtone list reply: a total count, a thread string, an avilable count and
 * the ringtone entries. Each field is read from the JSON key named in its SerializedName.
 */
package com.alvimex.vikramthakor.best.ringtone.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.alvimex.vikramthakor.best.ringtone.Ringtone_Model;

import java.util.ArrayList;

public class Ringtone_Response {
    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    @SerializedName("totalcount")
    @Expose
    private int totalcount;
    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    @SerializedName("thread")
    @Expose
    private String thread;

    public int getAvilable() {
        return avilable;
    }

    public void setAvilable(int avilable) {
        this.avilable = avilable;
    }

    @SerializedName("avilable")
    @Expose
    private int avilable;

    /**
     * The JSON key is the singular ringtone; if it is absent, Gson leaves this list null, so
     * getRingtones can return null.
     */
    @SerializedName("ringtone")
    @Expose
    private ArrayList<Ringtone_Model> ringtones;

    public ArrayList<Ringtone_Model> getRingtones() { return ringtones;}

    public void setRingtones(ArrayList<Ringtone_Model> ringtones) {this.ringtones = ringtones;}

}
