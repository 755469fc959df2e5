/*
 * Shows the ringtones stored by DBHelper. onCreateView inflates a plain list and starts GetList,
 * which opens DBHelper on the main thread, reads all rows in the background and then sets a
 * Download_ListAduptor on the list.
 */
package com.alvimex.vikramthakor.best.ringtone;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class DownloadedFragment extends Fragment {
    Context c;
    ArrayList<Ringtone_Model> Downloaded_Ringtone_list;
    LayoutInflater Linflater;
    ListView lst;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is taken from container, so this needs a non-null parent.
        this.c = container.getContext();
        this.Linflater = inflater;
        View view = inflater.inflate(R.layout.simple_list, container, false);
        this.lst = view.findViewById(R.id.listview);
        this.Downloaded_Ringtone_list = new ArrayList<>();
        new GetList().execute(new String[]{"database"});
        return view;
    }

    public class GetList extends AsyncTask<String, Void, Void> {
        DBHelper mydb;

        public GetList() {
        }

        protected void onPreExecute() {
            DownloadedFragment.this.Downloaded_Ringtone_list = new ArrayList<>();
            this.mydb = new DBHelper(c);
            super.onPreExecute();
        }

        protected Void doInBackground(String... params) {
            // Replaces the list on the worker thread; onPostExecute reads it on the main thread
            // after this returns.
            DownloadedFragment.this.Downloaded_Ringtone_list = this.mydb.getAllRingtones();
            return null;
        }

        protected void onCancelled() {
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The adapter inflates R.layout.list_item itself in getView, so the id passed here
            // only reaches ArrayAdapter's constructor.
            DownloadedFragment.this.lst.setAdapter(new Download_ListAduptor(c, R.id.list_item, DownloadedFragment.this.Downloaded_Ringtone_list));
        }
    }
}
