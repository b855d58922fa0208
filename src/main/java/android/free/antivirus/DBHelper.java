/*
 * Stores scan results in a SQLite database of three tables, all created together on first open.
 * Scans add rows to infections through newInfection() and read them back with getAllInfections();
 * clearInfections() and threatDeleted() remove them. last_threat keeps a single row that
 * lastAppIsThreat() overwrites. info holds named strings through the private setInfo()/getInfo()
 * pair, which the last-safe-app and deletion-count methods share. Rows turn into Infection objects
 * and back through toValues() and toInfection(), which use one shared column list.
 */
package android.free.antivirus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the scan findings: the threats found, the last app that real-time protection found
 * infected or safe, and the deletion counts.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "av_infections.db";
	/**
	 * Shared by infections and last_threat so that toValues() and toInfection() fit both tables; a
	 * column added here needs a matching put and read in those two methods.
	 */
	private static final String COLUMNS = "title TEXT, package_name TEXT, version TEXT,"
			+ " version_code INTEGER, install_dir TEXT, infection_type TEXT";

	public DBHelper(Context context) {
		// Schema version 1: onCreate runs only for a new database file, and onUpgrade is called
		// only once this number is raised.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE infections (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMNS + ")");
		// Holds one row: the last app found infected
		db.execSQL("CREATE TABLE last_threat (" + COLUMNS + ")");
		// Named values: last_safe_app, last_deletions, stat_del
		db.execSQL("CREATE TABLE info (name TEXT PRIMARY KEY, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void newInfection(Infection infection) {
		getWritableDatabase().insert("infections", null, toValues(infection));
	}

	/**
	 * Every threat found, oldest first, each of type "Malware(s)".
	 */
	public List<Infection> getAllInfections() {
		List<Infection> infections = new ArrayList<Infection>();
		Cursor cursor = getReadableDatabase().query("infections", null, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			infections.add(toInfection(cursor));
		}
		cursor.close();
		return infections;
	}

	public int getInfectionsCount() {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "infections");
	}

	/**
	 * Drops the threats of this package (or file name).
	 */
	public void threatDeleted(String packageName) {
		// Matches package_name exactly; for file threats that column holds the file name, so every
		// stored file threat with the same name is removed together.
		getWritableDatabase().delete("infections", "package_name = ?", new String[] { packageName });
	}

	/**
	 * Drops every threat; a new scan starts from none.
	 */
	public void clearInfections() {
		getWritableDatabase().delete("infections", null, null);
	}

	public void lastAppIsThreat(Infection infection) {
		SQLiteDatabase db = getWritableDatabase();
		// Emptying the table first keeps at most one row, which getLastAppThreat() reads with
		// moveToFirst.
		db.delete("last_threat", null, null);
		db.insert("last_threat", null, toValues(infection));
	}

	/**
	 * The infection last given to lastAppIsThreat(), or null if none.
	 */
	public Infection getLastAppThreat() {
		Infection infection = null;
		Cursor cursor = getReadableDatabase().query("last_threat", null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			infection = toInfection(cursor);
		}
		cursor.close();
		return infection;
	}

	public void LastSafeApp(String packageName) {
		setInfo("last_safe_app", packageName);
	}

	public String getLastSafeApp() {
		return getInfo("last_safe_app");
	}

	/**
	 * The threats deleted in the last security screen session.
	 */
	public void updateLastDeletions(int deletions) {
		setInfo("last_deletions", String.valueOf(deletions));
	}

	/**
	 * Adds to the count of all threats deleted.
	 */
	public void updateStat_del(int deletions) {
		String total = getInfo("stat_del");
		// A missing row counts as 0; with "3" stored and 2 deletions, the stored value becomes
		// "5".
		int count = total == null ? 0 : Integer.parseInt(total);
		setInfo("stat_del", String.valueOf(count + deletions));
	}

	private void setInfo(String name, String value) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", value);
		// replace() relies on name being the primary key: a row with the same name is swapped for
		// the new one, so each name holds one value.
		getWritableDatabase().replace("info", null, values);
	}

	private String getInfo(String name) {
		String value = null;
		Cursor cursor = getReadableDatabase().query("info", new String[] { "value" }, "name = ?",
				new String[] { name }, null, null, null);
		if (cursor.moveToFirst()) {
			// Stays null when the name was never set, which updateStat_del turns into zero.
			value = cursor.getString(0);
		}
		cursor.close();
		return value;
	}

	private static ContentValues toValues(Infection infection) {
		ContentValues values = new ContentValues();
		values.put("title", infection.getTitle());
		values.put("package_name", infection.getPackageName());
		values.put("version", infection.getVersion());
		values.put("version_code", infection.getVersionCode());
		values.put("install_dir", infection.getInstallDir());
		values.put("infection_type", infection.getInfectionType());
		return values;
	}

	private static Infection toInfection(Cursor cursor) {
		// Columns are looked up by name, so this reads rows of infections (which has _id) and of
		// last_threat (which has not) alike.
		return new Infection(cursor.getString(cursor.getColumnIndex("title")),
				cursor.getString(cursor.getColumnIndex("package_name")),
				cursor.getString(cursor.getColumnIndex("version")),
				cursor.getInt(cursor.getColumnIndex("version_code")),
				cursor.getString(cursor.getColumnIndex("install_dir")), "Malware(s)",
				cursor.getString(cursor.getColumnIndex("infection_type")));
	}
}
