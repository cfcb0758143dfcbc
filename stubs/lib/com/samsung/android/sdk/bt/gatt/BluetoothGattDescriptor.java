// Stand-in for the Samsung pre-4.3 BLE SDK's BluetoothGattDescriptor.
package com.samsung.android.sdk.bt.gatt;

public class BluetoothGattDescriptor {
	private BluetoothGattCharacteristic characteristic;

	public BluetoothGattCharacteristic getCharacteristic() {
		return characteristic;
	}
}
