/*
 * Stores two integer view-state markers in a private preferences file, committing each on set and
 * reading 0 when it has never been set.
 */
package com.example.bsksporthealth.common;

import android.content.Context;
import android.content.SharedPreferences;

public class ViewChangePrefer {
	SharedPreferences share;
	SharedPreferences.Editor edit;

	public ViewChangePrefer(Context context) {
		share = context.getSharedPreferences("view_chage_data", Context.MODE_PRIVATE);
		edit = share.edit();
	}

	/**
	 * Any int is stored as given; no range is checked.
	 */
	public void SetBindIntoSport4_3(int str) {
		edit.putInt("bind_into_sport4_3", str);
		edit.commit();
	}

	public int GetBindIntoSport4_3() {
		return share.getInt("bind_into_sport4_3", 0);
	}

	public void SetIntoHome(int str) {
		edit.putInt("into_home", str);
		edit.commit();
	}

	public int GetIntoHome() {
		return share.getInt("into_home", 0);
	}
}
