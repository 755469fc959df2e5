/*
 * Binds downloaded ringtones to list rows, showing each name, a size text from Utils and one of
 * five rotating background images. Tapping a row publishes this adapter's list as
 * MainActivity.Ringtone_list and starts PlayerActivity with the row's position as the "Pos" extra,
 * so the player indexes into the same list the user saw. Rows are recycled through a ViewHolder
 * stored in each row's tag.
 */
package com.alvimex.vikramthakor.best.ringtone;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class Download_ListAduptor extends ArrayAdapter<Ringtone_Model> {
    Context cm;
    /**
     * This is the same list handed to ArrayAdapter, and it is what a click publishes to
     * MainActivity.
     */
    private ArrayList<Ringtone_Model> Down_Ringtone_list;

    public Download_ListAduptor(Context c, int layoutResourceId, ArrayList<Ringtone_Model> down_Ringtone_list) {
        super(c, layoutResourceId, down_Ringtone_list);
        this.Down_Ringtone_list = down_Ringtone_list;
        this.cm = c;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = convertView;
        Ringtone_Model currentRingtone = getItem(position);
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
            holder.txtname = v.findViewById(R.id.txt_name);
            holder.vr = v.findViewById(R.id.view_ring);
            holder.txtdate = v.findViewById(R.id.txt_date);
            holder.img = v.findViewById(R.id.img);
            holder.progress = v.findViewById(R.id.progressBar1);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // The position is read from txtname's tag at click time, so a recycled row opens the item
        // it currently shows.
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MainActivity.Ringtone_list = Down_Ringtone_list;
                Intent intent = new Intent(cm, PlayerActivity.class);
                intent.putExtra("Pos", Integer.parseInt(((ViewHolder) view.getTag()).txtname.getTag().toString()));
                cm.startActivity(intent);
            }
        });
        // The background cycles through five images by position; for example, position 7 gives 7 %
        // 5 = 2 and image g3.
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
        holder.txtname.setText(currentRingtone.Name);
        holder.txtdate.setText(Utils.getInstance().getSize(currentRingtone.Size));
        // The click listener parses this tag into the "Pos" extra, so it must be set on every bind
        // for recycled rows to open the right item.
        holder.txtname.setTag(Integer.valueOf(position));
        holder.img.setTag(currentRingtone);
        return v;
    }

    public static class ViewHolder {
        private ImageView img;
        private ProgressBar progress;
        private TextView txtdate;
        private TextView txtname;
        LinearLayout vr;

        public ViewHolder() {
        }
    }
}
