/*
 * Reads and writes the pedometer's preferences: sensitivity is stored as text and parsed on each
 * read, the maintain string maps to one of three int codes, and the service-running flag is saved
 * with a last-seen time that isNewStart checks against a ten-minute window.
 */
package com.example.bsksporthealth.ui.Pedometer;

import android.content.SharedPreferences;

/**
 * 计步器设置：默认SharedPreferences的读写（键与xml/preferences一致）
 */
public class PedometerSettings {

	public static final int M_NONE = 1;
	public static final int M_PACE = 2;
	public static final int M_SPEED = 3;

	// 距上次关闭超过该时长再打开，视为重新启动
	private static final long NEW_START_TIME = 10 * 60 * 1000;

	private SharedPreferences mSettings;

	public PedometerSettings(SharedPreferences settings) {
		mSettings = settings;
	}

	public float getSensitivity() {
		// A stored value that isn't a number throws NumberFormatException; the default "10" gives
		// 10.0.
		return Float.valueOf(mSettings.getString("sensitivity", "10"));
	}

	public boolean isMetric() {
		return "metric".equals(mSettings.getString("units", "metric"));
	}

	public int getMaintainOption() {
		String p = mSettings.getString("maintain", "none");
		// Any value other than "pace" or "speed" maps to M_NONE.
		return "pace".equals(p) ? M_PACE : ("speed".equals(p) ? M_SPEED : M_NONE);
	}

	public int getDesiredPace() {
		return mSettings.getInt("desired_pace", 180);
	}

	public float getDesiredSpeed() {
		return mSettings.getFloat("desired_speed", 4.0f);
	}

	public void savePaceOrSpeedSetting(int maintain, float desiredPaceOrSpeed) {
		SharedPreferences.Editor editor = mSettings.edit();
		if (maintain == M_PACE) {
			// Pace is stored as an int, so 180.7 becomes 180.
			editor.putInt("desired_pace", (int) desiredPaceOrSpeed);
		} else if (maintain == M_SPEED) {
			editor.putFloat("desired_speed", desiredPaceOrSpeed);
		}
		editor.commit();
	}

	public boolean isServiceRunning() {
		return mSettings.getBoolean("service_running", false);
	}

	public boolean isNewStart() {
		// With last_seen 0, never saved or saved through the null-timestamp call, the gap is the
		// whole epoch time and the result is true.
		return System.currentTimeMillis() - mSettings.getLong("last_seen", 0) > NEW_START_TIME;
	}

	public void saveServiceRunningWithTimestamp(boolean running) {
		saveServiceRunning(running, System.currentTimeMillis());
	}

	public void saveServiceRunningWithNullTimestamp(boolean running) {
		saveServiceRunning(running, 0);
	}

	public void clearServiceRunning() {
		// Leaves last_seen untouched.
		mSettings.edit().putBoolean("service_running", false).commit();
	}

	private void saveServiceRunning(boolean running, long lastSeen) {
		mSettings.edit().putBoolean("service_running", running)
				.putLong("last_seen", lastSeen).commit();
	}
}
