/*
 * Binds a list of ringtone models to rows of the list_item layout, showing each one's name, its
 * formatted size and one of five rotating background images. Rows are recycled through a
 * ViewHolder kept as the row's tag. Taps are passed on as the row position to the listener given
 * by setItemClick, which must be set before a row is tapped.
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

public class Top20_ListAduptor extends ArrayAdapter<Ringtone_Model> {
    private ArrayList<Ringtone_Model> Top20_Ringtone_list;
    Context cm;
    /**
     * Receives the tapped row's position; stays null until setItemClick is called.
     */
    Listitem_Click ls;

    public Top20_ListAduptor(Context context, int textViewResourceId, ArrayList<Ringtone_Model> objects) {
        super(context, textViewResourceId, objects);
        Top20_Ringtone_list = objects;
        cm = context;
    }

    public void setItemClick(Listitem_Click l) {
        this.ls = l;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; the click handler reads it
     * back from the row tag.
     */
    public static class ViewHolder {
        private TextView txtname;
        private ProgressBar progress;
        private TextView txtdate;
        private ImageView img;
        LinearLayout vr;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Ringtone_Model ringtone = getItem(position);
        final ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // views are looked up once.
        if (convertView == null) {

            viewHolder = new ViewHolder(); // view lookup cache stored in tag

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
            viewHolder.txtname = convertView.findViewById(R.id.txt_name);
            viewHolder.vr = convertView.findViewById(R.id.view_ring);
            viewHolder.txtdate = convertView.findViewById(R.id.txt_date);
            viewHolder.img = convertView.findViewById(R.id.img);
            viewHolder.progress = convertView.findViewById(R.id.progressBar1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position comes from the name view's tag, which is reset to the current
                // position on every bind, so a recycled row reports the item it now shows.
                ViewHolder vwtag = (ViewHolder) v.getTag();
                int pos = Integer.parseInt(vwtag.txtname.getTag().toString());
                ls.onItemClickListner(pos);
            }
        });

        // Images cycle every five rows, e.g. position 7 gives 7 % 5 = 2 and so g3.
        switch (position % 5) {
            case 0:
                viewHolder.img.setBackgroundResource(R.drawable.g1);
                break;
            case 1:
                viewHolder.img.setBackgroundResource(R.drawable.g2);
                break;
            case 2:
                viewHolder.img.setBackgroundResource(R.drawable.g3);
                break;
            case 3:
                viewHolder.img.setBackgroundResource(R.drawable.g4);
                break;
            case 4:
                viewHolder.img.setBackgroundResource(R.drawable.g5);
                break;
            default:
                viewHolder.img.setBackgroundResource(R.drawable.g3);
                break;
        }

        viewHolder.txtname.setText(ringtone.Name);
        viewHolder.txtdate.setText(Utils.getInstance().getSize(ringtone.Size));

        // Read back by the click handler above to report this row's position.
        viewHolder.txtname.setTag(position);
        viewHolder.img.setTag(ringtone);

        return convertView;
    }
}
