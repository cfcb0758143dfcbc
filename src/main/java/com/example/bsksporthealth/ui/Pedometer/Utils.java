package com.example.bsksporthealth.ui.Pedometer;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 计步器工具（单例）：语音播报
 */
public class Utils implements TextToSpeech.OnInitListener {

	private static Utils instance;

	private boolean mSpeak = false;
	private boolean mTtsReady = false;
	private TextToSpeech mTts;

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

	public void initTTS(Context context) {
		if (mTts == null) {
			mTts = new TextToSpeech(context.getApplicationContext(), this);
		}
	}

	@Override
	public void onInit(int status) {
		mTtsReady = status == TextToSpeech.SUCCESS && mTts != null;
		if (mTtsReady) {
			mTts.setLanguage(Locale.CHINESE);
		}
	}

	public void say(String text) {
		if (mSpeak && mTtsReady) {
			mTts.speak(text, TextToSpeech.QUEUE_ADD, null);
		}
	}

	public void shutdownTTS() {
		if (mTts != null) {
			mTts.shutdown();
			mTts = null;
		}
		mTtsReady = false;
	}
}
