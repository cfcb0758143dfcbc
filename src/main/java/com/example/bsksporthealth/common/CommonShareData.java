/*
 * Stores screen width, screen height and a support flag in a private preferences file, committing
 * each value as it is set and returning fixed defaults when nothing has been saved.
 */
package com.example.bsksporthealth.common;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonShareData {
	SharedPreferences share;
	SharedPreferences.Editor edit;

	public CommonShareData(Context context) {
		share = context.getSharedPreferences("common_share_data",
				Context.MODE_PRIVATE);
		edit = share.edit();
	}

	public void SetWidth(int str) {
		edit.putInt("width", str);
		edit.commit();
	}

	public int GetWidth() {
		// Defaults are 480 wide and 800 high until a size has been saved.
		return share.getInt("width", 480);
	}

	public void SetHeight(int str) {
		edit.putInt("height", str);
		edit.commit();
	}

	public int GetHeight() {
		return share.getInt("height", 800);
	}

	public void SetSupport(boolean check) {
		edit.putBoolean("support", check);
		edit.commit();
	}

	public boolean GetSupport() {
		return share.getBoolean("support", false);
	}
}
