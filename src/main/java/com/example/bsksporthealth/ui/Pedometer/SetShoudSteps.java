/*
 * Stores the daily step target as a string under key "steps" in the private "shoud_steps"
 * preferences; GetSteps returns null until something is saved.
 */
package com.example.bsksporthealth.ui.Pedometer;

import android.content.Context;
import android.content.SharedPreferences;

public class SetShoudSteps {
	SharedPreferences share;
	SharedPreferences.Editor edit;

	public SetShoudSteps(Context context) {
		share = context.getSharedPreferences("shoud_steps",
				Context.MODE_PRIVATE);
		edit = share.edit();

	}

	public void SaveSteps(String steps) {
		edit.putString("steps", steps);
		edit.commit();
	}

	public String GetSteps() {

		return share.getString("steps", null);
	}
}
