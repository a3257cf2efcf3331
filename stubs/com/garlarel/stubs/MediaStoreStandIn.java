package com.garlarel.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

/**
 * Stand-in for the phone's MediaStore provider (authority "media"), which Robolectric lacks.
 * It keeps an in-memory SQLite table of the image files on external storage, with the columns
 * MediaStore has (_id, _data, mime_type by the file's extension, date_modified in seconds); a
 * file keeps its _id while it exists. A query rescans storage, then runs the caller's projection,
 * selection and sort order on the table; on an item Uri (.../images/media/N) only on row N.
 * openFile opens an item's file with the mode asked ("r" to read, "w" or "rw" to write, as a
 * camera handed that Uri does). The "scan_file" call (MediaStore.scanFile, which Android
 * makes when an app hands a file:// EXTRA_OUTPUT to the camera) adds one file and answers its
 * content Uri.
 * Register it with Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY).
 */
public class MediaStoreStandIn extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, mime_type TEXT, date_modified INTEGER)");
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor rows = db.query("images", new String[] { "_data" }, null, null, null, null, null);
		while (rows.moveToNext())
			if (!new File(rows.getString(0)).exists())
				db.delete("images", "_data=?", new String[] { rows.getString(0) });
		rows.close();
		scan(Environment.getExternalStorageDirectory());
		if (uri.getLastPathSegment().matches("\\d+")) {
			selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		}
		return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor row = db.query("images", new String[] { "_data" }, "_id=?", new String[] { uri.getLastPathSegment() }, null, null, null);
		try {
			if (!row.moveToFirst())
				throw new FileNotFoundException("No image row for " + uri);
			return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
		} finally {
			row.close();
		}
	}

	@Override
	public synchronized Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method))
			return null;
		Bundle out = new Bundle();
		long id = add(new File(arg));
		out.putParcelable(Intent.EXTRA_STREAM, id < 0 ? null : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
		return out;
	}

	private void scan(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory())
				scan(file);
			else
				add(file);
		}
	}

	/** Adds or refreshes one image file's row; returns its _id, or -1 for a file that is no image. */
	private long add(File file) {
		String mime = URLConnection.guessContentTypeFromName(file.getName());
		if (mime == null || !mime.startsWith("image/"))
			return -1;
		ContentValues row = new ContentValues();
		row.put("mime_type", mime);
		row.put("date_modified", file.lastModified() / 1000);
		String[] path = { file.getAbsolutePath() };
		if (db.update("images", row, "_data=?", path) == 0) {
			row.put("_data", path[0]);
			return db.insert("images", null, row);
		}
		Cursor id = db.query("images", new String[] { "_id" }, "_data=?", path, null, null, null);
		id.moveToFirst();
		long result = id.getLong(0);
		id.close();
		return result;
	}

	@Override
	public String getType(Uri uri) {
		// This stub always answers null, where the real MediaStore gives the item's MIME type.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// This stub adds no row and answers null, unlike MediaStore, which inserts a row and
		// returns its Uri.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// This stub changes no row and answers 0.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
