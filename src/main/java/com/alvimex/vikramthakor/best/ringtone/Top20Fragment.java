/*
 * Shows a fixed "top20" list of ringtones fetched in a single request, without paging, through
 * Top20_ListAduptor. A tap follows the same path as the category list: it publishes the list to
 * MainActivity.Ringtone_list and starts PlayerActivity. The shared Constants.adcount counter
 * decides whether the interstitial is shown first, and onAdClosed then opens the player.
 */
package com.alvimex.vikramthakor.best.ringtone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.alvimex.vikramthakor.best.ringtone.model.Ringtone_Response;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Top20Fragment extends Fragment implements Listitem_Click {
    BaseActivity base;
    LayoutInflater Linflater;
    Top20_ListAduptor listadb;
    ListView lst;
    ArrayList<Ringtone_Model> Top_Ringtone_list;
    private InterstitialAd interstitialAd;
    int position = 0;

    @Override
    public void onAttach(Context context) {
        this.base = (BaseActivity) context;

        super.onAttach(context);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.Linflater = inflater;
        View view = inflater.inflate(R.layout.simple_list, container, false);
        this.lst = view.findViewById(R.id.listview);
        // The interstitial is created and given its listener here but not loaded. The first
        // request for an ad comes from the first tap.
        this.interstitialAd = new InterstitialAd(getActivity());
        this.interstitialAd.setAdUnitId(getString(R.string.full));
        Show_Ads_Lis();
        Call_Service();
        return view;
    }

    private void Show_Ads_Lis() {
        this.interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdClosed() {
                // Completes the tap that was held back by the ad, using the stored position, and
                // then preloads the next ad.
                MainActivity.Ringtone_list = Top20Fragment.this.Top_Ringtone_list;
                Intent myIntent = new Intent(Top20Fragment.this.getActivity(), PlayerActivity.class);
                myIntent.putExtra("Pos", Top20Fragment.this.position);
                Top20Fragment.this.startActivity(myIntent);
                Top20Fragment.this.interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            public void onAdFailedToLoad(int errorCode) {
            }
        });
    }

    private void Call_Service() {
        // A new list and adapter are built on each call, so results never pile up across calls.
        this.Top_Ringtone_list = new ArrayList<>();
        this.listadb = new Top20_ListAduptor(this.base, R.id.list_item, this.Top_Ringtone_list);
        this.listadb.setItemClick(this);
        this.lst.setAdapter(this.listadb);
        if (Utils.getInstance().isInternetAvailable(this.base)) {
            // Without paging, every request shows the progress dialog.
            this.base.showProgress();

            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("category", "vikram_thakor");
            postParams.put("thread", "top20");
            this.base.apiService.getringtones(postParams).enqueue(new Callback<Ringtone_Response>() {
                @Override
                public void onResponse(Call<Ringtone_Response> call, Response<Ringtone_Response> response) {
                    Top20Fragment.this.base.dismissProgress();
                    if (response.isSuccessful()) {
                        Ringtone_Response ringtone_response = response.body();
                        // Appends whatever the body holds, without checking the available count
                        // that the other lists use.
                        Top20Fragment.this.Top_Ringtone_list.addAll(ringtone_response.getRingtones());
                        Top20Fragment.this.listadb.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<Ringtone_Response> call, Throwable t) {

                    Top20Fragment.this.base.dismissProgress();
                    t.printStackTrace();
                }
            });
            return;
        }
        // When offline, the dialog is dismissed and the list stays empty, with no message shown.
        this.base.dismissProgress();
    }

    @Override
    public void onItemClickListner(int pos) {
        this.position = pos;
        // Same threshold logic as the category list. An unloaded ad opens the player directly,
        // asks for another ad and leaves the counter growing.
        if (Constants.adcount > Constants.ShowAdds) {
            if (this.interstitialAd.isLoaded()) {
                this.interstitialAd.show();
                Constants.adcount = 1;
                return;
            }
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
            Constants.adcount++;
            // Like the category list, it publishes the list before starting the player, which
            // receives only the position.
            MainActivity.Ringtone_list = this.Top_Ringtone_list;
            Intent myIntent = new Intent(getActivity(), PlayerActivity.class);
            myIntent.putExtra("Pos", pos);
            startActivity(myIntent);
            return;
        }
        // This branch requests an ad too, so the interstitial is loaded during the clicks that
        // lead up to the threshold.
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        Constants.adcount++;
        MainActivity.Ringtone_list = this.Top_Ringtone_list;
        Intent myIntent = new Intent(getActivity(), PlayerActivity.class);
        myIntent.putExtra("Pos", pos);
        startActivity(myIntent);
    }
}
