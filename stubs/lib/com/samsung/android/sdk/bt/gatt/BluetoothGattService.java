// Stand-in for the Samsung pre-4.3 BLE SDK's BluetoothGattService.
package com.samsung.android.sdk.bt.gatt;

import java.util.UUID;

public class BluetoothGattService {
	public BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
		return null;
	}
}
