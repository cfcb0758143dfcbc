/*
 * Defines the SQLite schema for the app's database. When the database file is first created,
 * onCreate builds five tables: users, saved logins, reminders, per-day records and per-day step
 * totals. Each adapter in this package opens its connection through this helper and repeats the
 * table names as its own constants, so a table renamed here must be renamed in the adapter too.
 */
package com.example.bsksporthealth.db.datamonitor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 */
public class OpenHelper extends SQLiteOpenHelper {
	/**
	 * 数据库名称常量
	 */
	private static final String DATABASENAME = "bsk_health";
	/**
	 * 数据库版本常量
	 */
	private static final int DATABASEVERSION = 1;

	private static final String USER_TABLENAME = "bsk_health_user";

	private static final String USER_NAME = "bask_health_user_save";

	private static final String REMAIN_CLOCK = "bsk_sport_remain";

	private static final String SPORT_RECORD = "bsk_sport_record";

	private static final String SPORT_STEPS = "bsk_sport_steps";

	/**
	 * Opening is lazy: the file is created and onCreate runs on the first getWritableDatabase
	 * call, not in this constructor.
	 */
	public OpenHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "
				+ USER_TABLENAME
				+ "( username text primary key, password text,phone text,ids integer)");
		db.execSQL("CREATE TABLE " + USER_NAME
				+ "( username text primary key, password text)");
		db.execSQL("CREATE TABLE "
				+ REMAIN_CLOCK
				+ "( _id integer primary key autoincrement, type integer , switch integer, mon integer, tue integer, wed integer, thu integer, fri integer, sat integer, sun integer,hour integer , minute integer, msg text)");
		db.execSQL("CREATE TABLE "
				+ SPORT_RECORD
				+ "( _id integer primary key autoincrement, year integer,month integer , day integer, flag integer)");
		// distence and calorie are text columns; StepDbAdapter writes them with String.valueOf and
		// parses them back with Double.valueOf.
		db
				.execSQL("CREATE TABLE "
						+ SPORT_STEPS
						+ "( _id integer primary key autoincrement, year integer,month integer , day integer,  steps integer, distence text,calorie text, cid integer)");


	}

	/**
	 * Runs only when DATABASEVERSION is raised above the version already stored on the device.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + USER_TABLENAME);
		onCreate(db);
	}
}
