/*
 * Stand-in for the stock browser's history and searches provider, which this host lacks.
 */
package com.android.browser;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the stock browser's history and searches provider (authority "browser"), which
 * this host lacks. A small content provider over an in-memory SQLite database with the two
 * tables the app's commands read and delete from through android.provider.Browser:
 * content://browser/bookmarks (_id, title, url, favicon, date, bookmark; bookmark 0 is a history
 * row) and content://browser/searches (_id, search, date). Runs and tests register it with
 * Robolectric.setupContentProvider(BrowserProvider.class, "browser") and give it rows with
 * insert().
 */
public class BrowserProvider extends ContentProvider {

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	private static final String[] TABLES = { "bookmarks", "searches" };

	static {
		MATCHER.addURI("browser", "bookmarks", 0);
		MATCHER.addURI("browser", "searches", 1);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// No file name: the database lives in memory as long as the provider does
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
						+ " url TEXT, favicon BLOB, date INTEGER, bookmark INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE searches (_id INTEGER PRIMARY KEY AUTOINCREMENT, search TEXT,"
						+ " date INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(table(uri), null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	private static String table(Uri uri) {
		int match = MATCHER.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return TABLES[match];
	}
}
