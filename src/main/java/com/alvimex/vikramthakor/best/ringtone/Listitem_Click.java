/*
 * Callback that reports which list position was clicked.
 */
package com.alvimex.vikramthakor.best.ringtone;

public interface Listitem_Click {
    void onItemClickListner(int position);
}
