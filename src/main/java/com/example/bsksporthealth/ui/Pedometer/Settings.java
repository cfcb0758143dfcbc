/*
 * Shows the step target preference from R.xml.preferences, limits input to digits, and seeds a
 * default target of "10000" on first use. Each accepted edit updates the summary and is written to
 * the SetShoudSteps store.
 */
package com.example.bsksporthealth.ui.Pedometer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.bsksporthealth.R;

public class Settings extends PreferenceActivity {
	private EditTextPreference et_steps;
	private SetShoudSteps share_steps;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		et_steps = (EditTextPreference) findPreference("save_steps");
		et_steps.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		// Nine digits keep the entry at most 999,999,999, below Integer.MAX_VALUE 2,147,483,647,
		// so the Integer.valueOf calls below cannot overflow.
		et_steps.getEditText().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(9) });
		share_steps = new SetShoudSteps(getApplicationContext());
		// The default is written only when no target has been stored yet, so an earlier user value
		// is kept.
		if (share_steps.GetSteps() == null) {
			share_steps.SaveSteps("10000");
		}

		PreferenceManager.getDefaultSharedPreferences(this);

		et_steps.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				if (TextUtils.isEmpty(newValue.toString())) {
					// Returning false rejects an empty entry and keeps the previous value.
					return false;
				}
				preference.setSummary(newValue.toString());
				Integer.valueOf(newValue.toString());
				String steps = newValue.toString();
				// Values under 2500 only trigger a warning and are still saved, e.g. "2000" shows
				// the toast and is stored.
				if (Integer.valueOf(steps) < 2500) {
					Toast.makeText(getApplicationContext(),
							"为了您的身体健康，应适当增加锻炼，最好输入步数大于2500",
							Toast.LENGTH_SHORT).show();
				}
				share_steps.SaveSteps(steps);
				// Returning true lets the preference framework also keep the new value under its
				// own key.
				return true;
			}
		});
	}
}
