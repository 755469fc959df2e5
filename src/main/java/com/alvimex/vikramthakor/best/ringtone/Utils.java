/*
 * Shared helpers in a lazily built singleton: a snackbar with white text, a size formatter, a
 * connectivity check, and showing or hiding the soft keyboard. Instance methods are reached
 * through getInstance, while hideKeyboard is static and needs no instance.
 */
package com.alvimex.vikramthakor.best.ringtone;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

    private static Utils mInstance;
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized Utils getInstance() {
        if (mInstance == null) {
            mInstance = new Utils();
        }
        return mInstance;
    }

    public void showSnackBar(View view, String message) {
        // Any failure while building or styling the snackbar is printed and swallowed, so callers
        // never see it.
        try {
            Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Treats the number as kilobytes: 2048 gives 2.00 MB and 512 gives 512.00 KB, while exactly
     * 1024 stays 1024.00 KB because the test is strictly greater than 1.
     */
    public String getSize(String size) {
        // Kept when the text is not a number, which is then shown as 10.00 KB.
        float Fsize = 10;
        try {
            Fsize = Float.parseFloat(size);
        } catch(NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        double megabytes = Fsize/(double)1024;
        DecimalFormat df = new DecimalFormat("0.00");
        if(megabytes>1) {
            return (df.format(megabytes)).concat(" MB");
        } else {
            return (df.format(Fsize)).concat(" KB");
        }
    }
    public boolean isInternetAvailable(Context context) {
        boolean isConnected = false;
        ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conman != null) {
            // Either network type may be absent on the device
            NetworkInfo mobile = conman.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // True if either mobile or Wi-Fi reports CONNECTED; a missing ConnectivityManager
            // leaves it false.
            isConnected = (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                    (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
        }
        return isConnected;
    }

    public static void hideKeyboard(Activity activity) {

        // With no focused view, a new View is used instead, so getWindowToken is not called on
        // null.
        View view = activity.getCurrentFocus();
        if (view == null)
            view = new View(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Show soft keyboard
     *
     */
    public void showKeyboard( Activity activity) {

        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shown for the focused view, so a keyboard already showing stays.
        View view = activity.getCurrentFocus();
        if (view == null)
            view = new View(activity);
        // SHOW_IMPLICIT asks for the keyboard without marking it as an explicit user request.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    @SuppressWarnings("unused")
    private static Date currentDate() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }
}
