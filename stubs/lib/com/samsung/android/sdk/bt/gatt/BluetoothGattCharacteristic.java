// Stand-in for the Samsung pre-4.3 BLE SDK's BluetoothGattCharacteristic.
package com.samsung.android.sdk.bt.gatt;

import java.util.Arrays;
import java.util.UUID;

public class BluetoothGattCharacteristic {
	private UUID uuid;
	private byte[] value;
	private int writeType = 2;

	public UUID getUuid() {
		return uuid;
	}

	public byte[] getValue() {
		return value;
	}

	public boolean setValue(byte[] value) {
		this.value = value;
		return true;
	}

	public boolean setValue(int value, int formatType, int offset) {
		int len = formatType & 0xF;
		if (this.value == null || this.value.length < offset + len)
			this.value = Arrays.copyOf(this.value == null ? new byte[0] : this.value, offset + len);
		for (int i = 0; i < len; i++)
			this.value[offset + i] = (byte) (value >> (8 * i));
		return true;
	}

	public int getWriteType() {
		return writeType;
	}

	public void setWriteType(int writeType) {
		this.writeType = writeType;
	}
}
