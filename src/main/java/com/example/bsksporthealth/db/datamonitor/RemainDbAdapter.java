/*
 * Stores reminder alarms in the bsk_sport_remain table. Each row holds a type, a switch value, one
 * integer per weekday, an hour, a minute and a message. Callers open the connection with
 * openDataBase, then insert with createRemain, rewrite a row by its _id with UpdateRemain, remove
 * it with DeletaRemain, or load every row as RemainBean objects with SelectAllRemain. The helper
 * and database handle are static, so all instances of this class share one connection, and close
 * on any instance closes it for the others.
 */
package com.example.bsksporthealth.db.datamonitor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.example.bsksporthealth.bean.personal.RemainBean;

import java.util.ArrayList;
import java.util.List;

public class RemainDbAdapter {

	private static OpenHelper mDbHelper;
	private final Context mCtx;

	public static final String KEY_ID = "_id";
	public static final String KEY_TYPE = "type";
	public static final String KEY_SWITCH = "switch";
	public static final String KEY_MON = "mon";
	public static final String KEY_TUE = "tue";
	public static final String KEY_WED = "wed";
	public static final String KEY_THU = "thu";
	public static final String KEY_FRI = "fri";
	public static final String KEY_SAT = "sat";
	public static final String KEY_SUN = "sun";
	public static final String KEY_HOUR = "hour";
	public static final String KEY_MINUTE = "minute";
	public static final String KEY_MSG = "msg";

	private static final String REMAIN_CLOCK = "bsk_sport_remain";

	/**
	 * Shared by every RemainDbAdapter and null until openDataBase first succeeds, so the other
	 * methods need that call first.
	 */
	private static SQLiteDatabase mDb;

	public RemainDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Reuses the shared handle while it is open and builds a new helper only when there is none or
	 * it was closed, for example after close(). Any failure is printed and swallowed, so the call
	 * still returns this and mDb may stay null or closed.
	 */
	public RemainDbAdapter openDataBase() throws SQLException {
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
		// SQLiteOpenHelper.close closes the database it opened, which is the shared mDb;
		// openDataBase reopens it on the next call.
		mDbHelper.close();
	}

	/**
	 * 添加闹钟
	 */
	public void createRemain(int Type, int Switch, int Mon, int Tue, int Wed,
			int Thu, int Fri, int Sat, int Sun, int Hour, int minute, String msg) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TYPE, Type);
		initialValues.put(KEY_SWITCH, Switch);
		initialValues.put(KEY_MON, Mon);
		initialValues.put(KEY_TUE, Tue);
		initialValues.put(KEY_WED, Wed);
		initialValues.put(KEY_THU, Thu);
		initialValues.put(KEY_FRI, Fri);
		initialValues.put(KEY_SAT, Sat);
		initialValues.put(KEY_SUN, Sun);
		initialValues.put(KEY_HOUR, Hour);
		initialValues.put(KEY_MINUTE, minute);
		initialValues.put(KEY_MSG, msg);
		// The _id column is autoincrement, so it is not set here, and the new id is not returned
		// to the caller.
		mDb.insert(REMAIN_CLOCK, null, initialValues);
	}

	/**
	 * 更新闹钟的具体信息
	 * 
	 * @param id
	 */
	public void UpdateRemain(int id, int Type, int Switch, int Mon, int Tue,
			int Wed, int Thu, int Fri, int Sat, int Sun, int Hour, int minute,
			String msg) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TYPE, Type);
		initialValues.put(KEY_SWITCH, Switch);
		initialValues.put(KEY_MON, Mon);
		initialValues.put(KEY_TUE, Tue);
		initialValues.put(KEY_WED, Wed);
		initialValues.put(KEY_THU, Thu);
		initialValues.put(KEY_FRI, Fri);
		initialValues.put(KEY_SAT, Sat);
		initialValues.put(KEY_SUN, Sun);
		initialValues.put(KEY_HOUR, Hour);
		initialValues.put(KEY_MINUTE, minute);
		initialValues.put(KEY_MSG, msg);
		// Every column except _id is overwritten; if no row has this id, nothing changes and no
		// error is reported.
		mDb.update(REMAIN_CLOCK, initialValues, KEY_ID + " =? ", new String[] { String
				.valueOf(id) });
	}

	/**
	 * 删除闹钟
	 * 
	 * @param mId
	 * @return
	 */
	public boolean DeletaRemain(int mId) {
		// True only when at least one row with this _id was removed.
		return mDb.delete(REMAIN_CLOCK, KEY_ID + "=?",
				new String[] { String.valueOf(mId) }) > 0;
	}

	public List<RemainBean> SelectAllRemain() {
		List<RemainBean> listUsers = new ArrayList<RemainBean>();
		String sql = "select * from " + REMAIN_CLOCK;
		// Rows are added in the order the cursor returns them; an empty table yields an empty
		// list.
		Cursor cursor = mDb.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				RemainBean clock = new RemainBean();
				// Columns are looked up by name, so this loop does not depend on the column order
				// given in onCreate.
				int type = cursor.getInt(cursor.getColumnIndex(KEY_TYPE));
				int Switch = cursor.getInt(cursor.getColumnIndex(KEY_SWITCH));
				int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
				int mon = cursor.getInt(cursor.getColumnIndex(KEY_MON));
				int tue = cursor.getInt(cursor.getColumnIndex(KEY_TUE));
				int wed = cursor.getInt(cursor.getColumnIndex(KEY_WED));
				int thu = cursor.getInt(cursor.getColumnIndex(KEY_THU));
				int fri = cursor.getInt(cursor.getColumnIndex(KEY_FRI));
				int sat = cursor.getInt(cursor.getColumnIndex(KEY_SAT));
				int sun = cursor.getInt(cursor.getColumnIndex(KEY_SUN));
				int hour = cursor.getInt(cursor.getColumnIndex(KEY_HOUR));
				int minute = cursor.getInt(cursor.getColumnIndex(KEY_MINUTE));
				String msg = cursor.getString(cursor.getColumnIndex(KEY_MSG));

				clock.setType(type);
				clock.setSwitch(Switch);
				clock.setID(id);
				clock.setMon(mon);
				clock.setTue(tue);
				clock.setWed(wed);
				clock.setThu(thu);
				clock.setFri(fri);
				clock.setSat(sat);
				clock.setSun(sun);
				clock.setHour(hour);
				clock.setMinute(minute);
				clock.setMsg(msg);
				listUsers.add(clock);
			}
			cursor.close();
		}

		return listUsers;

	}
}
