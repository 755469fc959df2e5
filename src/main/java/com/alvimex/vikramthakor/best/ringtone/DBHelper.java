/*
 * Stores downloaded ringtone metadata in a single SQLite table, "Ringtone", in ring.db at schema
 * version 1. insertRingtone writes one row per model, and getAllRingtones reads every row back
 * into Ringtone_Model objects. Both open the database through SQLiteOpenHelper, which calls
 * onCreate on first use.
 */
package com.alvimex.vikramthakor.best.ringtone;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
    public static final String RINGTONE_TABLE_NAME = "Ringtone";
    public static final String DATABASE_NAME = "ring.db";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table Ringtone (id integer primary key, name text,path text,size text, artist text,album text)");
    }

    /**
     * Any version change drops the table and recreates it, discarding all stored rows.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS Ringtone");
        onCreate(db);
    }

    /**
     * No id is supplied, so SQLite assigns the integer primary key; the row id returned by insert
     * is not checked, and true is returned.
     */
    public boolean insertRingtone(Ringtone_Model ringtone) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put("name", ringtone.Name);
        cV.put("path",ringtone.Path);
        cV.put("size",ringtone.Size);
        cV.put("artist",ringtone.Artist);
        cV.put("album",ringtone.A_name);
        db.insert("Ringtone", null, cV);
        return true;
    }

    public ArrayList<Ringtone_Model> getAllRingtones() {
        ArrayList<Ringtone_Model> array_list = new ArrayList<>();
        Cursor res =  getReadableDatabase().rawQuery( "select * from Ringtone", null );
        // On an empty table moveToFirst fails, isAfterLast is already true and an empty list is
        // returned.
        res.moveToFirst();

        while(res.isAfterLast() == false){
            Ringtone_Model ring_data = new Ringtone_Model();
            // Every model gets id 0; the stored primary key is not read.
            ring_data.id =0;
            ring_data.Name = res.getString(res.getColumnIndex("name"));
            ring_data.A_name = res.getString(res.getColumnIndex("album"));
            ring_data.Artist = res.getString(res.getColumnIndex("artist"));
            ring_data.Path = res.getString(res.getColumnIndex("path"));
            ring_data.Size = res.getString(res.getColumnIndex("size"));
            array_list.add(ring_data);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }
}
