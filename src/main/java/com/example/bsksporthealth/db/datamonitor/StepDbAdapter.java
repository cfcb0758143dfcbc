/*
 * Keeps one row of daily activity per day and per cid in bsk_sport_steps, holding a step count
 * plus distance and calorie values stored as text. updateStep is the main write path: it uses
 * checkTime to choose between updating the existing row and inserting a new one. getStepByTime,
 * getDistenceByTime and getCalorieByTime each read one column of that row and fall back to zero
 * when it is missing. All lookups filter on year, month, day and cid together, so one day can hold
 * separate rows for different cid values, and the static handle must first be set by openDataBase.
 */
package com.example.bsksporthealth.db.datamonitor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * 保存计步的数据操作类
 */
public class StepDbAdapter {
	/**
	 * 数据库操作的帮助类
	 */
	private OpenHelper mDbHelper;
	/**
	 * Context上下文
	 */
	private final Context mCtx;

	/**
	 * 计步的表名
	 */
	private static final String SAVE_STEPS = "bsk_sport_steps";

	/**
	 * Shared by every StepDbAdapter instance; unlike the helper field, it outlives the instance
	 * that opened it.
	 */
	private static SQLiteDatabase mDb;

	public StepDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * 开启数据库
	 * 
	 * @return StepDbAdapter 数据操作类
	 * @throws SQLException
	 */
	public StepDbAdapter openDataBase() throws SQLException {
		try {
			// Opens only when no handle exists yet; once set, the same handle is reused by all
			// instances.
			if (mDb == null) {
				mDbHelper = new OpenHelper(mCtx);
				mDb = mDbHelper.getWritableDatabase();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return this;

	}

	/**
	 * insertdata 插入数据到计步的表格中
	 * 
	 * @param year
	 *            年份
	 * @param month
	 *            月份
	 * @param day
	 *            日期
	 * @param steps
	 *            步数
	 * @param sqlid
	 */
	public long insertdata(int year, int month, int day, int steps, int sqlid) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("year", year);
		initialValues.put("month", month);
		initialValues.put("day", day);
		initialValues.put("steps", steps);
		initialValues.put("cid", sqlid);
		// Leaves distence and calorie unset, so the getters for those columns return 0.0 for this
		// row until updateStep writes them.
		return mDb.insert(SAVE_STEPS, null, initialValues);
	}

	/**
	 * getStepByTime 通过时间点查询当天的步数
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            天
	 * @return int 返回当天的步数
	 */
	public int getStepByTime(int year, int month, int day, int sqlid) {
		int step = 0;
		String sql = "select steps from " + SAVE_STEPS
				+ " where year = ? and month = ? and day = ? and cid = ?";
		Cursor cursor = mDb.rawQuery(sql, new String[] {
				String.valueOf(year), String.valueOf(month),
				String.valueOf(day), String.valueOf(sqlid) });
		// With no matching row the step count stays 0, so a missing day and a day with zero steps
		// look the same to the caller.
		if (cursor != null) {
			boolean b = cursor.moveToFirst();
			if (b) {
				step = cursor.getInt(cursor.getColumnIndex("steps"));
				cursor.close();
			}
		}

		return step;
	}

	/**
	 * getDistenceByTime 通过查询的时间计算出当天的公里数
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            天
	 * @return Double 返回的公里数
	 */
	public Double getDistenceByTime(int year, int month, int day, int sqlid) {
		String sql = "select distence from " + SAVE_STEPS
				+ " where year = ? and month = ? and day = ? and cid = ?";
		Cursor cursor = mDb.rawQuery(sql, new String[] {
				String.valueOf(year), String.valueOf(month),
				String.valueOf(day), String.valueOf(sqlid) });
		Double distence = 0.0;
		if (cursor != null) {
			boolean b = cursor.moveToFirst();
			if (b) {
				// A null or empty text value counts as 0.0. Otherwise the text must parse as a
				// number, for example "2.35" gives 2.35, or Double.valueOf throws
				// NumberFormatException.
				if (TextUtils.isEmpty(cursor.getString(cursor
						.getColumnIndex("distence")))) {
					distence = 0.0;
				} else {
					distence = Double.valueOf(cursor.getString(cursor
							.getColumnIndex("distence")));
					cursor.close();
				}
			}
		}

		return distence;
	}

	/**
	 * Same lookup and zero fallback as getDistenceByTime, applied to the calorie column.
	 */
	public Double getCalorieByTime(int year, int month, int day, int sqlid) {
		String sql = "select calorie from " + SAVE_STEPS
				+ " where year = ? and month = ? and day = ? and cid = ?";
		Cursor cursor = mDb.rawQuery(sql, new String[] {
				String.valueOf(year), String.valueOf(month),
				String.valueOf(day), String.valueOf(sqlid) });
		Double calorie = 0.0;
		if (cursor != null) {
			boolean b = cursor.moveToFirst();
			if (b) {
				if (TextUtils.isEmpty(cursor.getString(cursor
						.getColumnIndex("calorie")))) {
					calorie = 0.0;
				} else {
					calorie = Double.valueOf(cursor.getString(cursor
							.getColumnIndex("calorie")));
					cursor.close();
				}
			}
		}

		return calorie;
	}

	/**
	 * checkTime 检查当前时间段的记录是否存在
	 * 
	 * @return boolean 如果当日数据存在，则返回true，否则，返回false
	 */
	public boolean checkTime(int year, int month, int day, int sqlid) {
		String sql = "select * from " + SAVE_STEPS
				+ " where year = ? and month = ? and day = ? and cid = ?";
		Cursor cursor = mDb.rawQuery(sql, new String[] {
				String.valueOf(year), String.valueOf(month),
				String.valueOf(day), String.valueOf(sqlid) });
		if (cursor != null) {
			// moveToFirst is true exactly when the query found at least one row for that day and
			// cid.
			boolean b = cursor.moveToFirst();
			cursor.close();
			return b;
		}

		return false;
	}

	/**
	 * updateStep 如果当天的步数值存在，则更新；如果不存在，则添加
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @param step
	 *            步数
	 * @param distence
	 *            公里数
	 * @return boolean 失败false,成功true
	 */
	public boolean updateStep(int year, int month, int day, int step,
			float distence, float calorie, int sqlid) {
		boolean b;
		ContentValues values = new ContentValues();
		values.put("steps", step);
		// Floats are stored as text: 1.5f becomes "1.5", which the getters parse back as the
		// Double 1.5.
		values.put("distence", String.valueOf(distence));
		values.put("calorie", String.valueOf(calorie));
		// Updates when the day's row exists and inserts otherwise. The key columns are added only
		// on the insert branch because the update's where clause already fixes them.
		if (checkTime(year, month, day, sqlid)) {
			b = mDb.update(SAVE_STEPS, values,
					"year = ? and month = ? and day = ? and cid = ?",
					new String[] { String.valueOf(year), String.valueOf(month),
							String.valueOf(day), String.valueOf(sqlid) }) > 0;
		} else {
			values.put("year", year);
			values.put("month", month);
			values.put("day", day);
			values.put("cid", sqlid);
			// insert returns -1 on failure, so b is true for any real new row id.
			b = mDb.insert(SAVE_STEPS, null, values) != -1;
		}
		return b;
	}

	public boolean deleteByID(Integer id) {
		// True when a row with this _id was deleted.
		return mDb.delete(SAVE_STEPS, " _id= " + id, null) > 0;
	}

}
