/*
 * Opens the "data" database at version 1 and creates its single user table, which holds one saved
 * template per row.
 */
package com.quarovan.ftsm.garlarel.templet;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class TempletDatabaseHelper extends SQLiteOpenHelper {

    public TempletDatabaseHelper(final Context context) {
        super(context, "data", null, 1);
    }

    @Override
    public final void onCreate(final SQLiteDatabase database) {
        // CursorAdapter needs a column named _id, so this one is the autoincrement key. Every
        // setting is stored as TEXT, and the item click listener reads the values back with getInt
        // or getFloat.
        database.execSQL("CREATE TABLE user(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "title TEXT DEFAULT \"\",time TEXT DEFAULT \"\","
                + "titleHight TEXT DEFAULT \"\",roundPxSize TEXT DEFAULT \"\",mainImgShowWidth TEXT DEFAULT \"\",mainImgShowHight TEXT DEFAULT \"\",radiusSize TEXT DEFAULT \"\","
                + "oc TEXT DEFAULT \"\",hm TEXT DEFAULT \"\",ss TEXT DEFAULT \"\",sm TEXT DEFAULT \"\","
                + "picShadeStyle TEXT DEFAULT \"\",picStatShadeStyle TEXT DEFAULT \"\")");
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase database, final int oldVersion,
                                final int newVersion) {
    }
}
