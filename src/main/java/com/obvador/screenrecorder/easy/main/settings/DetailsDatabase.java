/*
 * Stores feedback entries in the "Easy" table of a SQLite database named "details", and reads and
 * removes them. One instance per process holds a DetailsOpenHelper built from the application
 * context, and each call opens the database through that helper. SQLite errors are caught and
 * dropped, so a failed write leaves no trace and a failed read returns null or only the rows read
 * so far.
 */
package com.obvador.screenrecorder.easy.main.settings;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

class DetailsDatabase {
	private static volatile DetailsDatabase instance = null;

	private DetailsOpenHelper helper;

	private DetailsDatabase() {
		
	}

	public static DetailsDatabase getInstance(Context context) {
		// Uses the application context so the long-lived helper does not keep a caller's activity
		// alive.
		Context appContext = context.getApplicationContext();

		if (instance == null) {
			synchronized (DetailsDatabase.class) {
				if (instance == null) {
					// Published only once its helper is set, so no thread sees it without one.
					DetailsDatabase database = new DetailsDatabase();
					database.helper = new DetailsOpenHelper(appContext, "details",
							null, 1);
					instance = database;
				}
			}
		}
		return instance;
	}

	public void addRecord(String packageName, String versionName, String body) {
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			if (db != null) {
				db.execSQL("INSERT INTO Easy (app_name,app_version,message) values (?,?,?)",
						new Object[] {packageName, versionName, body});
			}
		}catch (android.database.sqlite.SQLiteException e) {

		}
	}

	public ArrayList getRecords() {
		ArrayList records = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			if (db != null) {
				records = new ArrayList();
				// Columns are read by index, so 0 to 3 must stay _id, app_name, app_version and
				// message, in the order DetailsOpenHelper creates them.
				cursor = db.query("Easy", null, null, null, null, null, null);
				while (cursor.moveToNext()) {
					FeedbackRecord record = new FeedbackRecord();
					record.recordId = cursor.getInt(0);
					record.packageName = cursor.getString(1);
					record.versionName = cursor.getString(2);
					record.body = cursor.getString(3);

					records.add(record);
				}
			}
		}catch (android.database.sqlite.SQLiteException e) {

		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Null when no readable database was obtained or the failure came before the list was
		// made; rows read before a later failure are kept.
		return records;
	}

	public void deleteRecord(int recordId) {
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			if (db != null) {
				// Deleting an id that is not present removes nothing and raises no error.
				db.delete("Easy", "_id = ?", new String[] {String.valueOf(recordId)});
			}
		}catch (android.database.sqlite.SQLiteException e) {

		}
	}

}
