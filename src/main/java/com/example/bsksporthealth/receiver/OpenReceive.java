/*
 * On a broadcast, checks whether the device lacks Bluetooth LE; if so it records false through
 * CommonShareData and starts StepService, and otherwise does nothing.
 */
package com.example.bsksporthealth.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.example.bsksporthealth.common.CommonShareData;
import com.example.bsksporthealth.ui.Pedometer.StepService;

public class OpenReceive extends BroadcastReceiver {
	private String TAG = "OpenReceive";
	private CommonShareData commonShare;

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.e(TAG,
				"onReceive-->"
						+ (!context.getPackageManager().hasSystemFeature(
								PackageManager.FEATURE_BLUETOOTH_LE)));
		commonShare = new CommonShareData(context);
		// 启动步数检测服务
		if (!context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			// The value is stored before startService is called, so it is already saved when
			// StepService starts.
			commonShare.SetSupport(false);
			Intent inten = new Intent(context, StepService.class);
			context.startService(inten);
		}
	}
}
