/*
 * Records media inserts for the tests. insert keeps a copy of each ContentValues in the static
 * rows list and returns the given URI with the row count appended, so the first insert gets id 1
 * and the second id 2. Every other operation does nothing. onCreate empties the list, and
 * PlayerTest registers the provider before each test, so rows holds only the current test's
 * inserts.
 */
package com.alvimex.vikramthakor.best.ringtone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The device's media provider in the tests: it keeps the rows inserted and numbers them. */
public class MediaProvider extends ContentProvider {
    static final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        rows.clear();
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A copy is kept so later changes by the caller cannot alter the recorded row.
        rows.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
