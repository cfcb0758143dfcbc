/*
 * Manages user accounts in the bsk_health_user table, where username is the primary key and each
 * row also carries a password, a phone number and an integer ids value. After openDataBase sets
 * the shared static connection, callers can add users, check logins and change passwords. They can
 * also read accounts back as UserBean lists, maps, id lists or raw cursors. isUserExist and
 * isLegalPwd read the whole table and compare in Java rather than filtering in SQL. Methods
 * returning a Cursor hand it to the caller to close, while the list-returning methods close theirs
 * before returning.
 */
package com.example.bsksporthealth.db.datamonitor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.example.bsksporthealth.bean.personal.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 数据表用户
 */
public class UserDbAdapter {

	private static OpenHelper mDbHelper;
	private final Context mCtx;

	public static final String KEY_USERNAME = "username";
	public static final String KEY_PWD = "password";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_USERID = "ids";

	private static final String USER_TABLENAME = "bsk_health_user";

	/**
	 * Shared by all instances; close() on any one of them closes it for the rest until
	 * openDataBase runs again.
	 */
	private static SQLiteDatabase mDb;

	public UserDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	public UserDbAdapter openDataBase() throws SQLException {
		try {
			// Also checks isOpen, so it reopens after a close(); errors are only printed, leaving
			// mDb unchanged.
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
	 * 添加用户记录
	 * 
	 * @param username
	 * @return
	 */
	public long createUser(String username, String pwd, String phone, int ids) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_USERNAME, username);
		initialValues.put(KEY_PWD, pwd);
		initialValues.put(KEY_PHONE, phone);
		initialValues.put(KEY_USERID, ids);
		// Because username is the primary key, a duplicate name makes insert return -1 instead of
		// a row id.
		return mDb.insert(USER_TABLENAME, null, initialValues);
	}

	/**
	 * 根据标志位修改用户的登录状态
	 * 
	 * @param username
	 * @param flag
	 * @return
	 */
	public boolean changeFlagByName(String username, int flag) {
		ContentValues args = new ContentValues();
		args.put("flag", flag);
		return mDb.update(USER_TABLENAME, null, "username=?",
				new String[] { username }) > 0;
	}

	/**
	 * 根据用户名删除 用户记录
	 * 
	 * @param username
	 * @return
	 */
	public boolean deleteUser(String username) {
		// True when the named user's row was removed; an unknown name returns false.
		return mDb.delete(USER_TABLENAME, "username=?", new String[] { username }) > 0;
	}

	/**
	 * 根绝用户名 修改密码
	 * 
	 * @param username
	 * @param pwd
	 * @return
	 */
	public boolean changePwdByName(String username, String pwd) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PWD, pwd);
		// Only the password column changes; the username match is exact and case sensitive.
		return mDb.update(USER_TABLENAME, initialValues, "username=?",
				new String[] { username }) > 0;
	}

	/**
	 * 获取用户记录
	 * 
	 * @return
	 */
	public Cursor getAllUsers() {
		// The returned cursor is open and not yet positioned, holds only username, password and
		// phone, and must be closed by the caller.
		return mDb.query(USER_TABLENAME, new String[] { KEY_USERNAME, KEY_PWD,
				KEY_PHONE }, null, null, null, null, null);
	}

	/**
	 * 检查用户是否存在
	 * 
	 * @param username
	 * @return
	 */
	public boolean isUserExist(String username) {
		String usernameList = "";
		String sql = "select * from " + USER_TABLENAME;
		Cursor cursor = mDb.rawQuery(sql, null);
		Log.i("UserDbAdapter-isUserExist=", cursor.getCount() + "");
		if (cursor == null) {
			return false;
		} else {
			// Scans every row until a username equals the argument by String.equals, so the check
			// is case sensitive and username must not be null.
			while (cursor.moveToNext()) {
				usernameList = cursor.getString(cursor
						.getColumnIndex(KEY_USERNAME));
				// 查看登录的用户名与查询到的用户名是否相同
				if (username.equals(usernameList)) {
					// 有相同的用户名信息则返回true
					cursor.close();
					return true;
				}

			}
		}
		cursor.close();
		return false;
	}

	public String GetPhoneByName(String username) {
		String phone = null;
		String sql = "select phone from " + USER_TABLENAME
				+ " where username=?";
		Cursor cursor = mDb.rawQuery(sql, new String[] { username });
		// Returns null when no user has this name, and also when the stored phone is null.
		if ((cursor != null) && (cursor.moveToFirst())) {
			phone = cursor.getString(cursor.getColumnIndex(KEY_PHONE));
			cursor.close();
		}
		return phone;

	}

	public int GetIdsByName(String username) {
		int ids = 0;
		String sql = "select ids from " + USER_TABLENAME + " where username=?";
		Cursor cursor = mDb.rawQuery(sql, new String[] { username });
		// 0 is returned for an unknown name, the same value as for a user whose ids is 0.
		if ((cursor != null) && (cursor.moveToFirst())) {
			ids = cursor.getInt(cursor.getColumnIndex(KEY_USERID));
			cursor.close();
		}
		return ids;

	}

	/**
	 * 检查用户密码是否正确
	 * 
	 * @param username
	 * @param password
	 * @return
	 */
	public boolean isLegalPwd(String username, String password) {
		String usernameList = "";
		String passwordList = "";
		String sql = "select * from " + USER_TABLENAME;
		Cursor cursor = mDb.rawQuery(sql, null);
		if (cursor != null) {
			// 检查单击登录的用户名和密码是否为系统中已经存在的用户名和密码
			while (cursor.moveToNext()) {
				usernameList = cursor.getString(cursor
						.getColumnIndex(KEY_USERNAME));
				passwordList = cursor.getString(cursor.getColumnIndex(KEY_PWD));
				// Both fields must match exactly on the same row; a correct password stored under
				// a different name does not count.
				if (username.equals(usernameList)
						&& password.equals(passwordList)) {
					cursor.close();
					return true;
				} else
					continue;
			}
		} else {
			cursor.close();
			return false;
		}
		cursor.close();
		return false;
	}

	/**
	 * 查询数据表user所有用户信息
	 * 
	 * @return
	 */
	public List<UserBean> getAllUser() {
		List<UserBean> listUsers = new ArrayList<UserBean>();
		String sql = "select * from " + USER_TABLENAME;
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
				// Empty strings read from the table are turned into null, so callers see null for
				// both missing and blank values.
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
				// 向user对象中设置id属性
				user.setIds(ids);
				listUsers.add(user);
			}
			cursor.close();
		} else {
			return listUsers;
		}
		return listUsers;
	}

	/**
	 * 根据用户名查询数据表user的用户信息
	 * 
	 * @return
	 */
	public List<UserBean> getAllUser(String username) {
		// Since username is the primary key, this list has at most one entry, and only its name
		// and password are filled.
		List<UserBean> listUsers = new ArrayList<UserBean>();
		String sql = "select * from " + USER_TABLENAME + " where username = ?";
		Cursor cursor = mDb.rawQuery(sql, new String[] { username });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				UserBean user = new UserBean();
				String name = cursor.getString(cursor
						.getColumnIndex(KEY_USERNAME));
				String password = cursor.getString(cursor
						.getColumnIndex(KEY_PWD));
				user.setUsername(name);
				user.setPassword(password);
				listUsers.add(user);
			}
			cursor.close();
		} else {
			return listUsers;
		}
		return listUsers;
	}

	/**
	 * 
	 * 返回所有数据库的用户信息列表
	 * 
	 * @return
	 */
	public List<HashMap<String, Object>> getAllMoodLists() {
		List<HashMap<String, Object>> listMaps = new ArrayList<HashMap<String, Object>>();
		String sql = "select * from " + USER_TABLENAME;
		Cursor cursor = mDb.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String username = cursor.getString(cursor
						.getColumnIndex(KEY_USERNAME));
				String password = cursor.getString(cursor
						.getColumnIndex(KEY_PWD));
				// Each map uses the literal keys "username" and "password", which match the column
				// names.
				map.put("username", username);
				map.put("password", password);
				listMaps.add(map);
			}
			cursor.close();
		} else {
			return listMaps;
		}
		return listMaps;
	}

	/**
	 * 
	 * 返回数据表的存放记录的id列表
	 * 
	 * @return
	 */
	public List<Integer> getAllMoodIds() {
		List<Integer> idList = new ArrayList<Integer>();
		// Values come from the ids column, not from a row id, in the order the cursor returns
		// them.
		Cursor cursor = mDb.query(USER_TABLENAME,
				new String[] { KEY_USERID }, null, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex(KEY_USERID));
				idList.add(id);
			}
			cursor.close();
		} else {
			return idList;
		}
		return idList;
	}

	/**
	 * 根据用户名查询用户信息
	 * 
	 * @param username
	 * @return
	 * @throws SQLException
	 */
	public Cursor getUser(String username) throws SQLException {

		// The leading true makes this a distinct query. The cursor is moved to its first row so a
		// caller can read at once when the user exists, and the caller must close it.
		Cursor mCursor = mDb.query(true, USER_TABLENAME, new String[] { KEY_USERNAME, KEY_PWD, }, KEY_USERNAME + "=?", new String[] { username }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * 更新用户记录
	 * 
	 * @param username
	 * @param password
	 * @return
	 */
	public boolean updateUser(String username, String password) {

		ContentValues args = new ContentValues();
		// Setting username to the value already used in the where clause leaves it the same, so in
		// effect only the password changes; phone and ids are kept.
		args.put(KEY_USERNAME, username);
		args.put(KEY_PWD, password);

		return mDb.update(USER_TABLENAME, args, KEY_USERNAME + "=?",
				new String[] { username }) > 0;

	}
}
