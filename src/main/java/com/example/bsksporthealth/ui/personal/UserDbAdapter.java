package com.example.bsksporthealth.ui.personal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.example.bsksporthealth.bean.personal.UserBean;
import com.example.bsksporthealth.db.datamonitor.OpenHelper;

import java.util.ArrayList;
import java.util.List;

public class UserDbAdapter {

	public static final String KEY_PWD = "password";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_USERNAME = "username";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_USERID = "ids";

	private static final String USER_TABLENAME = "bsk_health_user";

	private final Context mCtx;
	/**
	 * These are static, so every adapter instance shares one helper and one database handle.
	 */
	private static OpenHelper mDbHelper;
	private static SQLiteDatabase mDb;

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public UserDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the user database once, again after close; failures are logged and ignored.
	 */
	public UserDbAdapter openDataBase() throws SQLException {
		try {
			// Opens a new handle only when none exists yet or the shared one was closed.
			if (mDb == null || !mDb.isOpen()) {
				mDbHelper = new OpenHelper(mCtx);
				mDb = mDbHelper.getWritableDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * openDataBase must have run first. After this, the next openDataBase builds a new helper.
	 */
	public void close() {
		mDbHelper.close();
	}

	/**
	 * Save a user: update the row with the same phone if it exists,
	 * otherwise insert a new one.
	 */
	public void createUser(String username, String pwd, String phone, int userid) {
		// Phone is the matching key. Every row with that phone gets all four columns overwritten,
		// username and userid included.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_USERNAME, username);
		initialValues.put(KEY_PWD, pwd);
		initialValues.put(KEY_PHONE, phone);
		initialValues.put(KEY_USERID, userid);
		String sql = "select * from bsk_health_user where phone=?";
		Cursor cursor = mDb.rawQuery(sql, new String[] { phone });
		// If the query gives no cursor, nothing is written.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mDb.update(USER_TABLENAME, initialValues, "phone=?",
						new String[] { phone });
			} else {
				mDb.insert(USER_TABLENAME, null, initialValues);
			}
			cursor.close();
		}
	}

	/**
	 * Delete the users with the given username
	 * 
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteUser(String username) {
		// Removes every row with that username, not just one.
		return mDb.delete(USER_TABLENAME, KEY_USERNAME + "=?",
				new String[] { username }) > 0;
	}

	/**
	 * Return a Cursor over the list of all users in the database
	 * 
	 * @return Cursor over all users
	 */
	public Cursor getAllUsers() {
		// Only username, password and phone come back. The caller owns the cursor and must close
		// it.
		return mDb.query(USER_TABLENAME, new String[] { KEY_USERNAME,// 用户名
				KEY_PWD, KEY_PHONE }, null, null, null, null, null);
	}

	public List<UserBean> getAllUser() {
		List<UserBean> listUsers = new ArrayList<UserBean>();
		String sql = "select * from bsk_health_user";
		Cursor cursor = mDb.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				UserBean user = new UserBean();
				String username = cursor.getString(cursor
						.getColumnIndex(KEY_USERNAME));
				String password = cursor.getString(cursor
						.getColumnIndex(KEY_PWD));
				String phone = cursor.getString(cursor
						.getColumnIndex(KEY_PHONE));
				int ids = cursor.getInt(cursor.getColumnIndex(KEY_USERID));

				// Empty strings become null in the bean, so callers only need a null check.
				if (TextUtils.isEmpty(username)) {
					user.setUsername(null);
				} else {
					user.setUsername(username);
				}
				if (TextUtils.isEmpty(password)) {
					user.setPassword(null);
				} else {
					user.setPassword(password);
				}
				if (TextUtils.isEmpty(phone)) {
					user.setPhone(null);
				} else {
					user.setPhone(phone);
				}
				user.setIds(ids);
				listUsers.add(user);
			}
			cursor.close();
			return listUsers;
		}
		// An empty table or a null cursor gives an empty list, never null.
		return listUsers;
	}
}
