package android.free.antivirus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The virus definitions. They ship as the text file av/definitions.csv in the assets and
 * createDataBase() builds the definitions database from it on the device, once.
 */
public class VirusDefinationSqliteHelper {

	/**
	 * Token ids of the two signature groups.
	 */
	public static final int GROUP_1 = 175662436;
	public static final int GROUP_2 = 1179403647;

	private static final String DB_NAME = "av_definitions.db";
	private static final String ASSET_NAME = "av/definitions.csv";

	private Context mContext;
	private SQLiteDatabase mDataBase;

	public VirusDefinationSqliteHelper(Context context) {
		mContext = context;
	}

	/**
	 * Builds the definitions database from the asset unless it is already on the device. The
	 * asset is read in full first, so a failed read of it leaves no database behind.
	 */
	public void createDataBase() throws IOException {
		File dbFile = mContext.getDatabasePath(DB_NAME);
		if (dbFile.exists()) {
			return;
		}
		List<String[]> rows = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				mContext.getAssets().open(ASSET_NAME), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Skips comments and blank lines
				if (line.length() > 0 && !line.startsWith("#")) {
					rows.add(line.split(","));
				}
			}
		} finally {
			reader.close();
		}
		dbFile.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		db.beginTransaction();
		try {
			db.execSQL("CREATE TABLE definitions (token INTEGER, vid INTEGER, name TEXT, signature TEXT)");
			for (String[] row : rows) {
				ContentValues values = new ContentValues();
				values.put("token", Integer.parseInt(row[0]));
				values.put("vid", Integer.parseInt(row[1]));
				values.put("name", row[2]);
				values.put("signature", row[3]);
				db.insert("definitions", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public void openDataBase() {
		mDataBase = SQLiteDatabase.openDatabase(mContext.getDatabasePath(DB_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	/**
	 * The signatures of the group with this token id.
	 */
	public List<Signature> getStrings(int groupTokenId) {
		List<Signature> strings = new ArrayList<Signature>();
		Cursor cursor = mDataBase.rawQuery("SELECT vid, signature FROM definitions WHERE token = ?",
				new String[] { String.valueOf(groupTokenId) });
		while (cursor.moveToNext()) {
			strings.add(new Signature(cursor.getInt(0), hexToBytes(cursor.getString(1))));
		}
		cursor.close();
		return strings;
	}

	/**
	 * The name of the virus with this id, as FileScanEngine.scanFile() returns it; null for an
	 * unknown id.
	 */
	public String getVname(int code) {
		String name = null;
		Cursor cursor = mDataBase.rawQuery("SELECT name FROM definitions WHERE vid = ?",
				new String[] { String.valueOf(code) });
		if (cursor.moveToFirst()) {
			name = cursor.getString(0);
		}
		cursor.close();
		return name;
	}

	public void close() {
		mDataBase.close();
	}

	private static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
