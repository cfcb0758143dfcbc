/*
 * Keeps one process-wide speak flag, false until setSpeak changes it, in a lazily created
 * instance.
 */
package com.example.bsksporthealth.ui.Pedometer;

/**
 * 计步器工具（单例）：保存语音播报开关
 */
public class Utils {

	private static Utils instance;

	private boolean mSpeak = false;

	private Utils() {
	}

	public static Utils getInstance() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public void setSpeak(boolean speak) {
		mSpeak = speak;
	}
}
