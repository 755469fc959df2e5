package com.alvimex.vikramthakor.best.ringtone;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Values shared by all screens: the ad counter and its threshold, and the primary server.
 */
public class Constants {
    // Counts pages and taps across screens; past ShowAdds a screen asks for the full-screen ad.
    public static int adcount = 1;
    public static int ShowAdds = 3;
    public static String Path = "https://api.example/";

    public static boolean isOnline(Context context) {
        return Utils.getInstance().isInternetAvailable(context);
    }

    public static void Show_Banner_Big(Activity activity, LinearLayout container) {
        AdView adView = new AdView(activity);
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
