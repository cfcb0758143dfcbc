/*
 * Thin wrapper over one private preferences file. make returns a new wrapper on every call, but
 * all of them read and write the same file. The setters use commit, so each value is saved
 * synchronously before the setter returns.
 */
package com.example.bsksporthealth.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写封装
 */
public class SPHelper {

	/**
	 * File name shared by every instance; changing it leaves earlier stored values behind.
	 */
	private static final String NAME = "bsk_sp_helper";
	private SharedPreferences sp;

	private SPHelper(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static SPHelper make(Context context) {
		return new SPHelper(context);
	}

	public void setBooleanData(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public boolean getBooleanData(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setIntData(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public int getIntData(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public String getStringData(String key, String defValue) {
		return sp.getString(key, defValue);
	}
}
