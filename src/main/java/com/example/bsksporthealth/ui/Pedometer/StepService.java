/*
 * Counts steps from the accelerometer while the service lives: a private detector turns sensor
 * readings into onStep calls, which raise a count restored from the "state" preferences at
 * creation and pass it to the one registered callback. The count is written back only on destroy
 * and on reset, not per step. Sensitivity comes from PedometerSettings at creation and again on
 * each reloadSettings call.
 */
package com.example.bsksporthealth.ui.Pedometer;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * 计步服务：从加速度传感器检测步数，每检测到一步回调一次ICallback.stepsChanged
 */
public class StepService extends Service {
	private static final String TAG = "StepService";

	private SharedPreferences mState;
	private PedometerSettings mPedometerSettings;
	private SensorManager mSensorManager;
	private StepDetector mStepDetector;
	/**
	 * A single listener; registering again replaces it, and null stops the updates.
	 */
	private ICallback mCallback;
	private int mSteps;

	private final IBinder mBinder = new StepBinder();

	public class StepBinder extends Binder {
		StepService getService() {
			return StepService.this;
		}
	}

	public interface ICallback {
		public void stepsChanged(int value);

		public void paceChanged(int value);

		public void distanceChanged(float value);

		public void speedChanged(float value);

		public void caloriesChanged(float value);
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "[SERVICE] onCreate");
		super.onCreate();
		mPedometerSettings = new PedometerSettings(
				PreferenceManager.getDefaultSharedPreferences(this));
		mState = getSharedPreferences("state", MODE_PRIVATE);
		mSteps = mState.getInt("steps", 0);
		// Must be created before reloadSettings, which sets the detector's threshold.
		mStepDetector = new StepDetector(mStepListener);
		reloadSettings();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Without an accelerometer the service still runs but never counts a step.
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			mSensorManager.registerListener(mStepDetector, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		} else {
			Log.e(TAG, "no accelerometer");
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "[SERVICE] onDestroy");
		// Unregistering first means no step can land after the count is saved.
		mSensorManager.unregisterListener(mStepDetector);
		mStepListener.passValue();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void registerCallback(ICallback cb) {
		mCallback = cb;
	}

	public void reloadSettings() {
		mStepDetector.setSensitivity(mPedometerSettings.getSensitivity());
	}

	public void resetValues() {
		mSteps = 0;
		// The reset is saved at once, but the callback isn't told.
		mStepListener.passValue();
	}

	private StepListener mStepListener = new StepListener() {
		@Override
		public void onStep() {
			mSteps++;
			if (mCallback != null) {
				mCallback.stepsChanged(mSteps);
			}
		}

		// 保存当前步数
		@Override
		public void passValue() {
			mState.edit().putInt("steps", mSteps).commit();
		}
	};

	/**
	 * 步伐检测：合加速度减去低通得到的重力分量，超过阈值记一步，回落到零以下后才检测下一步
	 */
	private static class StepDetector implements SensorEventListener {
		// 两步之间的最短间隔(毫秒)
		private static final long MIN_STEP_INTERVAL = 250;

		private final StepListener mListener;
		private float mThreshold;
		private float mGravity = 0;
		private boolean mPeak = false;
		private long mLastStep = 0;

		StepDetector(StepListener listener) {
			mListener = listener;
		}

		// 灵敏度数值越小越灵敏（设置项5~22.5，对应阈值0.5~2.25 m/s²）
		void setSensitivity(float sensitivity) {
			// The default sensitivity "10" gives a threshold of 1.0 m/s².
			mThreshold = sensitivity / 10f;
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] v = event.values;
			float m = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
			// The first sample seeds the gravity estimate; after that it moves a tenth of the way
			// to each reading. With gravity 9.8 and a reading of 11.8, gravity becomes 10.0 and d
			// is 1.8, above a 1.0 threshold.
			mGravity = mGravity == 0 ? m : mGravity * 0.9f + m * 0.1f;
			float d = m - mGravity;
			long now = SystemClock.elapsedRealtime();
			// A step needs the previous peak cleared, d above the threshold and 250 ms since the
			// last step, capping counting at four steps per second; a crossing inside the gap
			// leaves mPeak clear, so a later reading can still count.
			if (!mPeak && d > mThreshold && now - mLastStep >= MIN_STEP_INTERVAL) {
				mPeak = true;
				mLastStep = now;
				mListener.onStep();
			} else if (mPeak && d < 0) {
				mPeak = false;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}
}
