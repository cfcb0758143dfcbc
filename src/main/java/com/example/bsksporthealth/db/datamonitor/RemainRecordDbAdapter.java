/*
 * Keeps one integer flag per calendar day in the bsk_sport_record table, keyed by separate year,
 * month and day columns. createRecord adds a row, changeRecord rewrites the flag of matching rows,
 * and selectRecord reads it back. selectRecord answers 2 for a day with no row. Like the other
 * adapters, it shares a static connection that openDataBase must set up first.
 */
package com.example.bsksporthealth.db.datamonitor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * 
 * 运动提醒的记录
 */
public class RemainRecordDbAdapter {

	private static OpenHelper mDbHelper;
	private final Context mCtx;

	public static final String KEY_ROWID = "_id";
	public static final String KEY_YEAR = "year";
	public static final String KEY_MONTH = "month";
	public static final String KEY_DAY = "day";
	public static final String KEY_FLAG = "flag";

	private static final String SPORT_RECORD = "bsk_sport_record";

	private static SQLiteDatabase mDb;

	public RemainRecordDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	public RemainRecordDbAdapter openDataBase() throws SQLException {
		try {
			if (mDb == null || !mDb.isOpen()) {
				mDbHelper = new OpenHelper(mCtx);
				mDb = mDbHelper.getWritableDatabase();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return this;

	}

	/**
	 * 关闭数据表
	 * 
	 * @return void
	 */
	public void close() {
		mDbHelper.close();
	}

	/**
	 * 添加记录
	 * 
	 * @return
	 */
	public long createRecord(int year, int month, int day, int flag) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_YEAR, year);
		initialValues.put(KEY_MONTH, month);
		initialValues.put(KEY_DAY, day);
		initialValues.put(KEY_FLAG, flag);
		// Returns the new row id, or -1 if the insert failed; the day columns carry no uniqueness,
		// so a repeated call adds another row for the same day.
		return mDb.insert(SPORT_RECORD, null, initialValues);
	}

	/**
	 * 更新记录
	 */
	public void changeRecord(int year, int month, int day, int flag) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_FLAG, flag);
		// Updates every row for that day and leaves the table unchanged when none exists, so the
		// first flag for a day has to go through createRecord.
		mDb.update(SPORT_RECORD, initialValues,
				" year=? and month=? and day=?", new String[] {
						String.valueOf(year), String.valueOf(month),
						String.valueOf(day) });
	}

	public int selectRecord(int year, int month, int day) {
		// 2 is the answer when no row matches; with several rows for the same day, the first one
		// the cursor returns wins.
		int flag = 2;
		String sql = "select * from " + SPORT_RECORD
				+ " where year=? and month=? and day=?";
		Cursor cursor = mDb.rawQuery(sql, new String[] {
				String.valueOf(year), String.valueOf(month),
				String.valueOf(day) });
		if ((cursor != null) && (cursor.moveToFirst())) {
			flag = cursor.getInt(cursor.getColumnIndex(KEY_FLAG));
		}

		return flag;
	}

}
