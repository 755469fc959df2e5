/*
 * Adapts Ringtone_Model items to list_item rows and uses a view holder so recycled rows skip the
 * findViewById lookups. Each row's tap reads the position stored on its name view and forwards it
 * to the Listitem_Click callback set through setItemClick.
 */
package com.alvimex.vikramthakor.best.ringtone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class RingTone_ListAduptor extends ArrayAdapter<Ringtone_Model> {
    Listitem_Click itemClick;
    /**
     * Keeps the caller's list reference. The caller changes that list and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<Ringtone_Model> All_Ringtone_list;
    Context cm;

    public static class ViewHolder {
        private ImageView img;
        private ProgressBar progress;
        private TextView txtdate;
        private TextView txtname;
        LinearLayout vr;
    }

    public void setItemClick(Listitem_Click itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * getView inflates list_item on its own, so the id passed to ArrayAdapter is not used for
     * these rows.
     */
    public RingTone_ListAduptor(Context context, int id, ArrayList<Ringtone_Model> items) {
        super(context, id, items);
        this.All_Ringtone_list = items;
        this.cm = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Ringtone_Model item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
            holder.txtname = view.findViewById(R.id.txt_name);
            holder.vr = view.findViewById(R.id.view_ring);
            holder.txtdate = view.findViewById(R.id.txt_date);
            holder.img = view.findViewById(R.id.img);
            holder.progress = view.findViewById(R.id.progressBar1);
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is set again on every bind. The position is read from the tag at tap time,
        // so a recycled row reports the item it is currently showing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position is stored as the tag of the name view
                int pos = Integer.parseInt(((ViewHolder) v.getTag()).txtname.getTag().toString());
                // setItemClick must be called before any row is tapped, or itemClick is null here.
                RingTone_ListAduptor.this.itemClick.onItemClickListner(pos);
            }
        });
        // Cycles the row background through five drawables by position; for example, position 7
        // gives 7 % 5 = 2, which is g3. ListView positions are never negative, so the default
        // branch is not reached.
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
        holder.txtname.setText(item.Name);
        holder.txtdate.setText(Utils.getInstance().getSize(item.Size));
        // The click handler parses this tag, so it must be set on every bind. Integer 12
        // round-trips through "12" back to 12.
        holder.txtname.setTag(Integer.valueOf(position));
        holder.img.setTag(item);
        return convertView;
    }
}
