/*
 * Saves and reads back user account fields in a private preferences file, one key per field; each
 * save commits synchronously through a single editor kept for the object's lifetime, and each
 * getter returns a fixed default when its key has never been written.
 */
package com.example.bsksporthealth.common;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSharedData {
	SharedPreferences share;
	SharedPreferences.Editor edit;

	public UserSharedData(Context context) {
		share = context.getSharedPreferences("user_share_data",
				Context.MODE_PRIVATE);
		// One editor suffices because it can be reused after each commit; separate instances write
		// the same file, so the last commit wins.
		edit = share.edit();
	}

	public void SaveName(String str) {
		edit.putString("user_name", str);
		edit.commit();
	}

	public String GetName() {
		// String getters return null, not an empty string, when the key is unset, so callers must
		// check before use.
		return share.getString("user_name", null);
	}

	public void SavePwd(String str) {
		edit.putString("user_pwd", str);
		edit.commit();
	}

	public String GetPwd() {
		return share.getString("user_pwd", null);
	}

	public void SaveNickName(String str) {
		edit.putString("user_nickname", str);
		edit.commit();
	}

	public String GetNickName() {
		return share.getString("user_nickname", null);
	}
	public void SaveHeadPortrait(String str) {
		edit.putString("user_headPortrait", str);
		edit.commit();
	}

	public String GetHeadPortrait() {
		return share.getString("user_headPortrait", null);
	}
	public void SavePhone(String str) {
		edit.putString("user_phone", str);
		edit.commit();
	}

	public String GetPhone() {
		return share.getString("user_phone", null);
	}
	public void SaveUserID(int str) {
		edit.putInt("user_id", str);
		edit.commit();
	}

	public int GetUserID() {
		// A result of 0 means no user id has been saved yet.
		return share.getInt("user_id", 0);
	}
	public void SaveFlag(boolean bl) {
		edit.putBoolean("user_flag", bl);
		edit.commit();
	}

	public boolean GetFlag() {
		return share.getBoolean("user_flag",false);
	}
	public void SaveTag(String str) {
		edit.putString("user_tag", str);
		edit.commit();
	}

	public String GetTag() {
		return share.getString("user_tag",null);
	}
	public void SaveTestNumber(String str) {
		edit.putString("user_test", str);
		edit.commit();
	}

	public String GetTestNumber() {
		return share.getString("user_test",null);
	}
}
