// Stand-in for the Samsung pre-4.3 BLE SDK's BluetoothGattAdapter: no Samsung GATT service, so no proxy is ever given.
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

public class BluetoothGattAdapter {
	public static boolean getProfileProxy(Context context, BluetoothProfile.ServiceListener listener, int profile) {
		return false;
	}
}
