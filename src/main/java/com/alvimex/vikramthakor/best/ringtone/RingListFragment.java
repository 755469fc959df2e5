/*
 * Shows a paged list of ringtones for one fixed category and opens the player when a row is
 * tapped. Each page comes from base.apiService with the page number sent as "thread", and the rows
 * are appended to one list that the adapter also holds. The load-more listener asks for the next
 * page only while the last non-empty page held 20 items. A tap stores the list in
 * MainActivity.Ringtone_list and starts PlayerActivity. The shared Constants.adcount counter
 * decides whether an interstitial runs first, and onAdClosed then finishes the navigation. A
 * network failure moves ApiClient.BASE_URL to the backup server and repeats the request.
 */
package com.alvimex.vikramthakor.best.ringtone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.alvimex.vikramthakor.best.ringtone.model.Ringtone_Response;
import com.alvimex.vikramthakor.best.ringtone.network.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RingListFragment extends Fragment implements Listitem_Click {
    RingTone_ListAduptor listadb;
    /**
     * The adapter holds this same list object, so addAll followed by notifyDataSetChanged is
     * enough to show a new page. The same reference is also handed to MainActivity.Ringtone_list.
     */
    private ArrayList<Ringtone_Model> All_Ringtone_list;
    private InterstitialAd interstitialAd;
    /**
     * TotalCount stays 0 until a page with results arrives, and that is what makes the progress
     * dialog appear. avilibal keeps the count from the last non-empty page. Page is the number
     * sent to the server.
     */
    int TotalCount = 0, avilibal = 0, Page = 1;
    /**
     * Remembers the tapped row so that onAdClosed can open the player at it after the interstitial
     * has been dismissed.
     */
    int position = 0;
    LoadMoreListView lst;
    BaseActivity base;

    @Override
    public void onAttach(Context context) {
        // The host activity must be a BaseActivity, or this cast throws. base supplies apiService,
        // the progress dialog and snackbars.
        this.base = (BaseActivity) context;
        super.onAttach(context);
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loadmore_list, container, false);
        this.lst = view.findViewById(R.id.listview);
        this.All_Ringtone_list = new ArrayList<>();
        // The adapter is built on the container's context and wraps the empty list that later
        // responses fill.
        this.listadb = new RingTone_ListAduptor(container.getContext(), R.id.list_item, this.All_Ringtone_list);
        this.listadb.setItemClick(this);
        this.lst.setAdapter(this.listadb);
        this.Page = 1;
        this.TotalCount = 0;
        // Requests the first page. TotalCount was just reset to 0, so the progress dialog is
        // shown.
        Call_Service(0);
        this.lst.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                // A full page of 20 means more ringtones may follow
                if (RingListFragment.this.avilibal == 20) {
                    RingListFragment.this.Page++;
                    RingListFragment.this.Call_Service(1);
                    return;
                }
                // The last page held fewer than 20, or no page has filled avilibal yet, so the
                // listener finishes and stops further loading.
                RingListFragment.this.lst.onLoadMoreComplete();
                RingListFragment.this.lst.onLoadMoreStop();
            }
        });
        // Starts loading an interstitial now, so that one may be ready by the time the click
        // counter passes the threshold.
        refreshAd();
        return view;
    }


    private void refreshAd() {
        this.interstitialAd = new InterstitialAd(getActivity());
        this.interstitialAd.setAdUnitId(getString(R.string.full));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        Show_Ads_Lis();
    }

    private void Show_Ads_Lis() {
        this.interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            // Navigation was held back while the ad was on screen. The stored position opens the
            // player, and a fresh ad is requested for the next threshold.
            public void onAdClosed() {
                MainActivity.Ringtone_list = RingListFragment.this.All_Ringtone_list;
                Intent myIntent = new Intent(RingListFragment.this.getActivity(), PlayerActivity.class);
                myIntent.putExtra("Pos", RingListFragment.this.position);
                RingListFragment.this.startActivity(myIntent);
                RingListFragment.this.interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            public void onAdFailedToLoad(int errorCode) {
            }
        });
    }

    private void Call_Service(int position) {
        if (Utils.getInstance().isInternetAvailable(this.base)) {
            // Only the first load shows the dialog. Once TotalCount is positive, later pages are
            // fetched without it.
            if (this.TotalCount <= 0) {
                this.base.showProgress();
            }
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("category", "vikram_thakor");
            // The page number goes as text, so Page 3 is sent as "3".
            postParams.put("thread", "" + this.Page);
            this.base.apiService.getringtones(postParams).enqueue(new Callback<Ringtone_Response>() {
                @Override
                public void onResponse(Call<Ringtone_Response> call, Response<Ringtone_Response> response) {
                    // The dialog is dismissed before the success check, so it is closed whatever
                    // the outcome.
                    RingListFragment.this.base.dismissProgress();
                    if (response.isSuccessful()) {
                        Ringtone_Response ringtone_response = response.body();
                        // A result with nothing available leaves TotalCount and avilibal unchanged,
                        // ends loading as the load-more listener does, and falls through to the
                        // "No more ringtone" snackbar.
                        if (ringtone_response.getAvilable() > 0) {
                            RingListFragment.this.TotalCount = ringtone_response.getTotalcount();
                            RingListFragment.this.avilibal = ringtone_response.getAvilable();
                            RingListFragment.this.All_Ringtone_list.addAll(ringtone_response.getRingtones());
                            RingListFragment.this.listadb.notifyDataSetChanged();
                            RingListFragment.this.lst.onLoadMoreComplete();
                            // The same counter is read by the click handler. Here, once it is past
                            // the threshold, base.Show_FullAdd runs and the counter is left
                            // unchanged.
                            if (Constants.adcount > Constants.ShowAdds) {
                                RingListFragment.this.base.Show_FullAdd();
                                return;
                            } else {
                                Constants.adcount++;
                                return;
                            }
                        }
                        RingListFragment.this.lst.onLoadMoreComplete();
                        RingListFragment.this.lst.onLoadMoreStop();
                        RingListFragment.this.base.dismissProgress();
                        RingListFragment.this.base.ShowSnackbar(RingListFragment.this.lst, "No more ringtone");
                    }
                }

                @Override
                public void onFailure(Call<Ringtone_Response> call, Throwable t) {
                    RingListFragment.this.base.dismissProgress();
                    t.printStackTrace();
                    // Switch from the primary server to the backup one and retry
                    if (ApiClient.BASE_URL.equalsIgnoreCase("https://api.example/")) {
                        ApiClient.BASE_URL = "https://backup.example/api/";
                        // After the client is rebuilt by base.getclient, the same Page is
                        // requested again. Once BASE_URL already points at the backup, any further
                        // failure only shows the message.
                        RingListFragment.this.base.getclient();
                        RingListFragment.this.Call_Service(0);
                        return;
                    }
                    RingListFragment.this.base.ShowSnackbar(RingListFragment.this.lst, "Some Server Problem, Please try again");
                }
            });
            return;
        }
        this.base.dismissProgress();
        // On the first page the list is not attached yet, so the bar goes on the content frame.
        this.base.ShowSnackbar(this.base.findViewById(android.R.id.content), "No Internet Connection");
    }

    @Override
    public void onItemClickListner(int pos) {
        this.position = pos;
        // Past ShowAdds, a loaded ad is shown, navigation waits for onAdClosed, and the counter
        // restarts at 1. If the ad is not loaded yet, another is requested, the player opens
        // directly and the counter keeps growing, so the next click tries again.
        if (Constants.adcount > Constants.ShowAdds) {
            if (this.interstitialAd.isLoaded()) {
                this.interstitialAd.show();
                Constants.adcount = 1;
                return;
            }
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
            Constants.adcount++;
            // The list must be published before the player starts, because PlayerActivity receives
            // only the position.
            MainActivity.Ringtone_list = this.All_Ringtone_list;
            Intent myIntent = new Intent(getActivity(), PlayerActivity.class);
            myIntent.putExtra("Pos", pos);
            startActivity(myIntent);
            return;
        }
        Constants.adcount++;
        MainActivity.Ringtone_list = this.All_Ringtone_list;
        Intent myIntent = new Intent(getActivity(), PlayerActivity.class);
        myIntent.putExtra("Pos", pos);
        startActivity(myIntent);
    }
}
