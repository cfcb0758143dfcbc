// Stand-in for the Samsung pre-4.3 BLE SDK's BluetoothGatt: a proxy with no devices behind it.
package com.samsung.android.sdk.bt.gatt;

import java.util.UUID;

import android.bluetooth.BluetoothDevice;

public class BluetoothGatt {
	public boolean registerApp(BluetoothGattCallback callback) {
		return false;
	}

	public void unregisterApp() {
	}

	public boolean discoverServices(BluetoothDevice device) {
		return false;
	}

	public boolean connect(BluetoothDevice device, boolean autoConnect) {
		return false;
	}

	public void cancelConnection(BluetoothDevice device) {
	}

	public boolean removeBond(BluetoothDevice device) {
		return false;
	}

	public boolean isBLEDevice(BluetoothDevice device) {
		return false;
	}

	public boolean startScan() {
		return false;
	}

	public void stopScan() {
	}

	public BluetoothGattService getService(BluetoothDevice device, UUID uuid) {
		return null;
	}

	public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
		return false;
	}

	public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		return false;
	}
}
