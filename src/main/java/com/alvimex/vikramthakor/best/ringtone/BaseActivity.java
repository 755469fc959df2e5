/*
 * Base activity whose onCreate sets up what its subclasses share: an APIService built from
 * ApiClient's client, the private "Ringtone" preferences with one editor, the ad SDK request
 * configuration with one interstitial ad, and the process-wide CustomProgress instance. Subclasses
 * must let this onCreate run before calling any helper, since each helper dereferences these
 * fields. The helpers count downloads and reset that count after a rating, show or preload the
 * interstitial, toggle the progress dialog and show a snackbar at the top.
 */
package com.alvimex.vikramthakor.best.ringtone;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.material.snackbar.Snackbar;
import com.alvimex.vikramthakor.best.ringtone.network.APIService;
import com.alvimex.vikramthakor.best.ringtone.network.ApiClient;

import java.util.Arrays;

public class BaseActivity extends AppCompatActivity {
    public APIService apiService;
    SharedPreferences.Editor myEdit;
    SharedPreferences sharedPreferences;
    private InterstitialAd interstitialAd;
    private CustomProgress customProgress;

    /**
     * Builds apiService from a new ApiClient on every call; onCreate calls it once.
     */
    public void getclient() {
        this.apiService = new ApiClient().getClient().create(APIService.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getclient();
        // One editor is kept for the activity's lifetime and reused by updatedownload and the rate
        // dialog, and each write is committed with apply.
        this.sharedPreferences = getSharedPreferences("Ringtone", Context.MODE_PRIVATE);
        this.myEdit = this.sharedPreferences.edit();
        // Registers a single test device id, so ad requests made after this call from that device
        // are served as test ads.
        RequestConfiguration configuration = new RequestConfiguration.Builder()
                .setTestDeviceIds(Arrays.asList(new String[]{"F266FAE10202D1B17FEFA62928A512BD"}))
                .build();
        MobileAds.setRequestConfiguration(configuration);
        this.customProgress = CustomProgress.getInstance();
        interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.full));

        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            // Closing a shown ad resets the shared Constants.adcount to 1; the load and failure
            // callbacks do nothing, so a failed load goes unreported.
            @Override // com.google.android.gms.ads.AdListener
            public void onAdClosed() {
                Constants.adcount=1;
            }
        });

    }
    /**
     * Increments the stored "download" counter, which reads as 1 when absent: the first call
     * stores 2, the next one 3.
     */
    public void updatedownload(){
        int count = this.sharedPreferences.getInt("download", 1);
        this.myEdit.putInt("download", count + 1);
        this.myEdit.apply();
    }

    /**
     * The positive button records rate=1, resets the download counter to 1 and opens the app's
     * store page; cancel only closes the dialog.
     */
    public void showRateDialog() {
        new AlertDialog.Builder(this).setTitle("Rate application").setMessage("Please, rate the app at PlayStore").setPositiveButton("RATE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                myEdit.putInt("rate", 1);
                myEdit.putInt("download", 1);
                myEdit.apply();
                String url= "https://play.google.com/store/apps/details?id=";
                try {
                    getPackageManager().getPackageInfo("com.android.vending", 0);
                     url = "market://details?id=";
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url + getPackageName())));
            }
        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Shows the interstitial only when it is already loaded; otherwise it starts a load and shows
     * nothing, so a later call can display it.
     */
    public void  Show_FullAdd()
    {
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void LoadAds()
    {
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Skips the call while a dialog is already showing, so repeated calls do not stack dialogs.
     */
    public void showProgress(String message) {
        if (!this.customProgress.isShowing()) {
            this.customProgress.showProgress(this, message, false);
        }
    }

    public void showProgress() {
        if (!this.customProgress.isShowing()) {
            this.customProgress.showProgress(this, false);
        }
    }

    public void dismissProgress() {
        if (this.customProgress.isShowing()) {
            this.customProgress.hideProgress();
        }
    }

    /**
     * Moves the snackbar to the top of its parent by setting gravity on its layout params, which
     * are cast to FrameLayout.LayoutParams.
     */
    public void ShowSnackbar(View view, String msg) {
        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        layoutParams.gravity = Gravity.TOP;

        snackbarView.setLayoutParams(layoutParams);
        snackbar.show();
    }
}
