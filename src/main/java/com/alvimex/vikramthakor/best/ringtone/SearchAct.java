/*
 * Searches ringtones through a search view in the action bar. A non-empty submitted query resets
 * the paging state and sends "thread"="search" with the query as "q". Results are appended to the
 * static Ringtone_list, which the inner adapter reads directly. Tapping a row opens
 * SearchPlayerActivity at that position. Collapsing the search view closes the activity.
 */
package com.alvimex.vikramthakor.best.ringtone;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.alvimex.vikramthakor.best.ringtone.model.Ringtone_Response;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchAct extends BaseActivity {
    /**
     * Static, so both the inner adapter and other classes can reach it without an instance.
     * onclicksearch replaces it with a new list for each query.
     */
    public static ArrayList<Ringtone_Model> Ringtone_list;
    BaseActivity base;
    LayoutInflater linf;
    RingTone_ListAduptor listadb;
    LoadMoreListView lst;
    String search;
    /**
     * Used by Call_Service for the progress dialog and by the load-more listener for paging, in
     * the same way as the category list.
     */
    int TotalCount = 0, avilibal = 0, Page = 1;

    /**
     * Every call to getCount, getItem and getView reads SearchAct.Ringtone_list afresh, so a
     * replaced static list is what the adapter sees from then on.
     */
    public class RingTone_ListAduptor extends BaseAdapter {
        Context cm;
        LayoutInflater inflater;
        MediaPlayer mp;

        class ViewHolder {
            public ImageView img;
            public ProgressBar progress;
            public TextView txtdate;
            public TextView txtname;

            ViewHolder() {
            }
        }

        public RingTone_ListAduptor(Context context, LayoutInflater inflater, ArrayList<Ringtone_Model> items) {
            // Logs the size of the static list at construction, which is 0 when onCreate builds
            // the adapter.
            Log.e("Ringtone_list", "" + SearchAct.Ringtone_list.size());
            this.inflater = inflater;
            this.cm = context;
        }

        public int getCount() {
            return SearchAct.Ringtone_list.size();
        }

        public Object getItem(int position) {
            return SearchAct.Ringtone_list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated with a null parent, so the row's root layout parameters are not
                // resolved against the list.
                convertView = this.inflater.inflate(R.layout.list_item, null);
                ViewHolder holder = new ViewHolder();
                holder.txtname = convertView.findViewById(R.id.txt_name);
                holder.txtdate = convertView.findViewById(R.id.txt_date);
                holder.img = convertView.findViewById(R.id.img);
                holder.progress = convertView.findViewById(R.id.progressBar1);
                convertView.setTag(holder);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row position is stored as the tag of the name view
                    int pos = Integer.parseInt(((ViewHolder) v.getTag()).txtname.getTag().toString());
                    // cm is the activity that created the adapter, so starting the activity from
                    // it needs no new-task flag.
                    Intent intent = new Intent(RingTone_ListAduptor.this.cm, SearchPlayerActivity.class);
                    intent.putExtra("Pos", pos);
                    RingTone_ListAduptor.this.cm.startActivity(intent);
                }
            });
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Uses the same five-way background cycle as the category adapter: position 11 gives
            // 1, which is g2.
            switch (position % 5) {
                case 0:
                    holder.img.setBackgroundResource(R.drawable.g1);
                    break;
                case 1:
                    holder.img.setBackgroundResource(R.drawable.g2);
                    break;
                case 2:
                    holder.img.setBackgroundResource(R.drawable.g3);
                    break;
                case 3:
                    holder.img.setBackgroundResource(R.drawable.g4);
                    break;
                case 4:
                    holder.img.setBackgroundResource(R.drawable.g5);
                    break;
                default:
                    holder.img.setBackgroundResource(R.drawable.g3);
                    break;
            }
            holder.txtname.setText(SearchAct.Ringtone_list.get(position).Name);
            holder.txtdate.setText(Utils.getInstance().getSize(SearchAct.Ringtone_list.get(position).Size));
            // Stores the position for the click handler, which parses it back from its text form.
            holder.txtname.setTag(Integer.valueOf(position));
            holder.img.setTag(SearchAct.Ringtone_list.get(position));
            return convertView;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchscreen);
        this.base = this;
        this.lst = findViewById(R.id.listview);
        // Created before the adapter, so getCount returns 0 instead of failing until a search
        // runs.
        Ringtone_list = new ArrayList<>();
        this.linf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listadb = new RingTone_ListAduptor(this, this.linf, Ringtone_list);
        this.lst.setAdapter(this.listadb);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_serch, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The search view fills the action bar and starts expanded and not iconified, so the user
        // can type at once.
        searchView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        searchView.setIconified(false);
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        MenuItemCompat.expandActionView(myActionMenuItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                // An empty query only shows a toast and sends nothing. Both paths return true,
                // marking the submit as handled.
                if (TextUtils.isEmpty(query)) {
                    Toast.makeText(SearchAct.this.base, "Please Type Something", Toast.LENGTH_LONG).show();
                } else {
                    SearchAct.this.search = query;
                    SearchAct.this.onclicksearch();
                }
                return true;
            }

            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });
        MenuItemCompat.setOnActionExpandListener(myActionMenuItem, new MenuItemCompat.OnActionExpandListener() {
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search view ends the activity.
                SearchAct.this.finish();
                return false;
            }

            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });
        return true;
    }


    public void onclicksearch() {
        // Each new query starts again from page 1 with TotalCount 0, so the progress dialog
        // appears.
        Page = 1;
        TotalCount = 0;
        // The adapter reads this static field, so from here on it works against the new empty list
        // instead of the previous results.
        Ringtone_list = new ArrayList<>();
        Call_Service();
        // The load-more listener is set again for each search and uses the same rule of 20 per
        // page as the category list.
        this.lst.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                if (SearchAct.this.avilibal == 20) {
                    SearchAct.this.Page++;
                    SearchAct.this.Call_Service();
                    return;
                }
                SearchAct.this.lst.onLoadMoreComplete();
                SearchAct.this.lst.onLoadMoreStop();
            }
        });
    }

    private void Call_Service() {
        if (Utils.getInstance().isInternetAvailable(this.base)) {
            if (this.TotalCount <= 0) {
                this.base.showProgress();
            }
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("category", "vikram_thakor");
            postParams.put("thread", "search");
            postParams.put("q", this.search);
            this.base.apiService.getringtones(postParams).enqueue(new Callback<Ringtone_Response>() {
                @Override
                public void onResponse(Call<Ringtone_Response> call, Response<Ringtone_Response> response) {

                    SearchAct.this.base.dismissProgress();
                    if (response.isSuccessful()) {
                        Ringtone_Response ringtone_response = response.body();
                        // Only a positive available count appends results. Anything else falls
                        // through to the "No more ringtone" snackbar.
                        if (ringtone_response.getAvilable() > 0) {
                            SearchAct.Ringtone_list.addAll(ringtone_response.getRingtones());
                            SearchAct.this.listadb.notifyDataSetChanged();
                            SearchAct.this.lst.onLoadMoreComplete();
                            // Shares the global ad counter with the other lists, so searching also
                            // moves the counter toward an interstitial.
                            if (Constants.adcount > Constants.ShowAdds) {
                                SearchAct.this.base.Show_FullAdd();
                                return;
                            } else {
                                Constants.adcount++;
                                return;
                            }
                        }
                        SearchAct.this.base.dismissProgress();
                        Utils.getInstance().showSnackBar(SearchAct.this.lst, "No more ringtone");
                    }
                }

                @Override
                public void onFailure(Call<Ringtone_Response> call, Throwable t) {

                    // Unlike the category list, a failure here has no backup-server retry; it only
                    // shows a snackbar.
                    SearchAct.this.base.dismissProgress();
                    t.printStackTrace();
                    Utils.getInstance().showSnackBar(SearchAct.this.lst, "Some Server Problem, Please try again");
                }
            });
            return;
        }
        this.base.dismissProgress();
        // The snackbar is attached to the list, which exists from onCreate onward.
        Utils.getInstance().showSnackBar(this.lst, "No Internet Connection");
    }


    public void PlaySong(View v) {
    }
}
