// Stand-in for the Samsung pre-4.3 BLE SDK's BluetoothGattServer (type only).
package com.samsung.android.sdk.bt.gatt;

public class BluetoothGattServer {
}
