/*
 * Runs a bound Android service that wraps the Samsung GATT proxy for a "Vidonn" pedometer band.
 * onCreate requests the GATT profile proxy, and when it connects the static mBluetoothGatt is
 * stored and registered with mGattCallbacks. Activities bind through LocalBinder, call
 * setActivityHandler, then drive scan, connect and the read/write helpers. Each GATT callback
 * packs its result into a Message with a Bundle and posts it to the activity handler, so results
 * come back asynchronously rather than as return values. Most read/write helpers target the device
 * held by MySingleInstance.getActionDevice().
 */
package com.example.bsksporthealth.ui.todaysport.vidonn;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.samsung.android.sdk.bt.gatt.BluetoothGatt;
import com.samsung.android.sdk.bt.gatt.BluetoothGattAdapter;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCallback;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;
import com.samsung.android.sdk.bt.gatt.BluetoothGattDescriptor;
import com.samsung.android.sdk.bt.gatt.BluetoothGattServer;
import com.samsung.android.sdk.bt.gatt.BluetoothGattService;

import java.util.UUID;

public class BTService extends Service {

	/**
	 * Shared characteristic that the private handler writes on message 1; it has to be assigned
	 * before that message is handled.
	 */
	public static BluetoothGattCharacteristic bc;

	/**
	 * Static, so every instance and caller sees the same proxy; it stays null until
	 * onServiceConnected runs and goes back to null when the GATT profile disconnects.
	 */
	public static BluetoothGatt mBluetoothGatt = null;
	private BluetoothAdapter mBtAdapter = null;

	public BluetoothGattServer mBluetoothGattServer = null;

	/**
	 * Target of every message the callbacks send; Message.sendToTarget needs a target, so
	 * setActivityHandler must run before scanning or connecting.
	 */
	private Handler mActivityHandler = null;

	static final String TAG = "BTService";

	public boolean isNoti = false;

	public BTService() {
	}

	private final IBinder binder = new LocalBinder();
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate()");

		// Without a Bluetooth adapter the service returns before requesting the proxy, so
		// mBluetoothGatt stays null and the null-guarded methods (connect, disconnect, scan,
		// removeBond) do nothing.
		if (mBtAdapter == null) {
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBtAdapter == null)
				return;
		}

		// The proxy is not returned here; it arrives later through mProfileServiceListener.
		BluetoothGattAdapter.getProfileProxy(this, mProfileServiceListener,
				BluetoothProfile.GATT);
	}

	private BluetoothProfile.ServiceListener mProfileServiceListener = new BluetoothProfile.ServiceListener() {
		@Override
		@SuppressLint("NewApi")
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			Log.e(TAG, "onServiceConnected() - client. profile is" + profile);
			if (profile == BluetoothProfile.GATT) {
				Log.d(TAG, " Inside GATT onServiceConnected() - client. profile is"
						+ profile);
				mBluetoothGatt = (BluetoothGatt) proxy;
				// Registering mGattCallbacks is what routes scan results, connection changes,
				// reads and writes back into this service.
				mBluetoothGatt.registerApp(mGattCallbacks);
			}
		}
		@Override
		public void onServiceDisconnected(int profile) {
			if (profile == BluetoothProfile.GATT && mBluetoothGatt != null) {
				// Undoes the registerApp call made in onServiceConnected before the shared
				// reference is dropped.
				mBluetoothGatt.unregisterApp();
				mBluetoothGatt = null;
			}
		}
	};


	private BluetoothGattCallback mGattCallbacks = new BluetoothGattCallback() {

		@Override
		public void onScanResult(BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			Log.e(TAG, "onScanResult() - device=" + device +
					", rssi=" + rssi);
			// Only records whose advertising flags mark the device as discoverable, as decided by
			// checkIfBroadcastMode, are reported; broadcast-only advertisers are just logged.
			if (!checkIfBroadcastMode(scanRecord)) {
				try {
					
					// Exact name match; the literal is on the left, so a device with a null name
					// is skipped rather than throwing.
					if("Vidonn".equals(device.getName())){
						Bundle mBundle = null;
						Message msg = Message.obtain(mActivityHandler,
								UUidConfig.GATT_DEVICE_FOUND_MSG);
						mBundle = new Bundle();
						mBundle.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
						mBundle.putInt(UUidConfig.EXTRA_RSSI, rssi);
						// The activity reads the device under BluetoothDevice.EXTRA_DEVICE plus
						// the RSSI and a source tag for GATT_DEVICE_FOUND_MSG.
						mBundle.putInt(UUidConfig.EXTRA_SOURCE, UUidConfig.DEVICE_SOURCE_SCAN);
						msg.setData(mBundle);
						msg.sendToTarget();
					}
					// Pauses the callback thread for 500 ms after every non-broadcast result,
					// whatever its name.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			} else {
				Log.e(TAG, "device =" + device
						+ " is in Brodacast mode, hence not displaying");
			}
		}

		@Override
		public void onConnectionStateChange(BluetoothDevice device, int status,
				int newState) {
			Log.e(TAG, " Client onConnectionStateChange (" + device.getAddress() + ")");

			// On connect the activity is told first with PXP_CONNECT_MSG, then service discovery
			// starts; its completion comes back through onServicesDiscovered as
			// ServicesDiscovered.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				if (mBluetoothGatt != null) {
					try {
						Thread.sleep(500);
						Bundle mBundle = null;
						Message msg = Message.obtain(
								mActivityHandler,
								UUidConfig.PXP_CONNECT_MSG);
						mBundle = new Bundle();
						mBundle.putParcelable(BluetoothDevice.EXTRA_DEVICE,
								device);
						msg.setData(mBundle);
						msg.sendToTarget();
						mBluetoothGatt.discoverServices(device);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
			// Disconnects carry the device so the activity can tell which band dropped; nothing is
			// sent once the proxy is gone.
			if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				if (mBluetoothGatt != null) {
					Bundle mBundle = null;
					Message msg = Message.obtain(
							mActivityHandler,
							UUidConfig.PXP_DISCONNECT_MSG);
					mBundle = new Bundle();
					mBundle.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
					msg.setData(mBundle);
					msg.sendToTarget();
				}
			}
		}

		@Override
		public void onCharacteristicChanged(
				BluetoothGattCharacteristic characteristic) {
			Log.d(TAG, "onCharacteristicChanged()");
		}

		public void onCharacteristicChanged(BluetoothDevice device,
				BluetoothGattCharacteristic characteristic) {
			Log.d(TAG, "onCharacteristicChanged()");
		}

		@Override
		public void onCharacteristicWrite(
				BluetoothGattCharacteristic characteristic, int status) {
			Log.e(TAG, "onCharacteristicWrite--->" + characteristic.getUuid());
			// Write completions are routed by characteristic UUID: the pair characteristic
			// produces Pairmsg with no data, the time characteristic produces Gy with an empty
			// bundle, and any other write is only logged.
			if (UUidConfig.VIDONN_characteristic_Pair.equals(characteristic
					.getUuid())) {
				Message msg = Message.obtain(mActivityHandler, UUidConfig.Pairmsg);
				msg.sendToTarget();
			} else if (UUidConfig.VIDONN_characteristic_Time
					.equals(characteristic.getUuid())) {
				Log.e(TAG, "VIDONN_characteristic_Time");
				Message msg = Message.obtain(mActivityHandler, UUidConfig.Gy);
				Bundle mBundle = new Bundle();
				msg.setData(mBundle);
				msg.sendToTarget();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothDevice device, int status) {
			Log.e(TAG, "onServicesDiscovered()");
			Message msg = Message.obtain(mActivityHandler, UUidConfig.ServicesDiscovered);
			Bundle mBundle = new Bundle();
			mBundle.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
			msg.setData(mBundle);
			msg.sendToTarget();
		}

		@Override
		public void onCharacteristicRead(
				BluetoothGattCharacteristic characteristic, int status) {
			// Reads are routed by UUID: the time value goes out as ReadTiem and the step
			// measurement as StepData, both as raw bytes under EXTRA_VALUE for the activity to
			// decode; reads of any other characteristic send nothing.
			if (UUidConfig.VIDONN_characteristic_Time.equals(characteristic
					.getUuid())) {
				Log.e(TAG, "onCharacteristicRead--->ReadSHTime--->");
				Bundle mBundle = new Bundle();
				Message msg = Message.obtain(mActivityHandler, UUidConfig.ReadTiem);
				mBundle.putByteArray(UUidConfig.EXTRA_VALUE, characteristic.getValue());
				msg.setData(mBundle);
				msg.sendToTarget();
			} else if (UUidConfig.VIDONN_characteristic_pedometer_measurement_UUID
					.equals(characteristic.getUuid())) {
				Bundle mBundle = new Bundle();
				Message msg = Message.obtain(mActivityHandler, UUidConfig.StepData);
				
				mBundle.putByteArray(UUidConfig.EXTRA_VALUE, characteristic.getValue());
				msg.setData(mBundle);
				msg.sendToTarget();
			}

		}

		@Override
		public void onDescriptorRead(BluetoothGattDescriptor descriptor,
				int status) {
			Log.e(TAG, "onDescriptorRead");
			descriptor.getCharacteristic();
			Log.e(TAG, "Registering for notification");
		}

		@Override
		public void onReadRemoteRssi(BluetoothDevice device, int rssi,
				int status) {
			Log.e(TAG, "onRssiRead rssi value is " + rssi);
			Bundle mBundle = null;
			Message msg = Message.obtain(mActivityHandler,
					UUidConfig.GATT_CHARACTERISTIC_RSSI_MSG);
			mBundle = new Bundle();
			// This message keys the device with UUidConfig.EXTRA_DEVICE, not
			// BluetoothDevice.EXTRA_DEVICE as the other callbacks do, so the receiver must read it
			// with that key; the read status is included too.
			mBundle.putParcelable(UUidConfig.EXTRA_DEVICE, device);
			mBundle.putInt(UUidConfig.EXTRA_RSSI, rssi);
			mBundle.putInt(UUidConfig.EXTRA_STATUS, status);
			msg.setData(mBundle);
			msg.sendToTarget();
		}
	};

	/**
	 * Writes the static bc when a message with what == 1 is handled; bc and mBluetoothGatt must
	 * both be set, and the boolean from writeCharacteristic is only logged.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                	bc.setWriteType(2);
                    boolean status = mBluetoothGatt.writeCharacteristic(bc);
                    Log.e(TAG, status+"");
                    break;
            }
        }
	};


	public void setActivityHandler(Handler handler) {
		Log.d(TAG, "Activity Handler set");
		mActivityHandler = handler;
	}
	public void setDeviceListHandler(Handler handler) {
		Log.d(TAG, "Device List Handler set");
	}

	/**
	 * Returns silently while the proxy is not yet connected; the outcome arrives later in
	 * onConnectionStateChange.
	 */
	public void connect(BluetoothDevice device, boolean isAutoConnect) {
		if (mBluetoothGatt != null) {

			mBluetoothGatt.connect(device, isAutoConnect);

		}
	}

	public void disconnect(BluetoothDevice device) {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.cancelConnection(device);

		}
	}

	public void removeBond(BluetoothDevice device){
		if (mBluetoothGatt != null){
			mBluetoothGatt.removeBond(device);
		}
	}

	public class LocalBinder extends Binder {
		public BTService getService() {
			return BTService.this;
		}
	}

	public boolean isBLEDevice(BluetoothDevice device){
		boolean status = false;
		// Unlike connect and scan there is no null guard, so this may only be called after
		// onServiceConnected has set the proxy.
		status =  mBluetoothGatt.isBLEDevice(device);
		Log.d(TAG, "isBLEDevice after" + status);
		return status;
	}

	public void scan(boolean enable) {
		// true starts and false stops a scan; results come back through onScanResult, and the call
		// is ignored before the proxy exists.
		if (mBluetoothGatt != null) {
			Log.e(TAG, enable+"");
			if(enable){
				mBluetoothGatt.startScan();
			}
			else{
				mBluetoothGatt.stopScan();
			}
		}
	}

	// Walks the advertising data fields and inspects the flags field
	public boolean checkIfBroadcastMode(final byte[] recordData) {
		// Offset into recordData; each advertising structure is a length byte, then a type byte,
		// then length - 1 data bytes.
		int scanRecordOffsnt = 0;

		// A null record counts as not broadcast, so the device is still reported.
		if (recordData == null) {
			return false;
		}

		// Stops when fewer than three bytes remain, which leaves no room for a length, a type and
		// one data byte.
		while (scanRecordOffsnt < recordData.length - 2) {
			int fieldLen = recordData[scanRecordOffsnt++] & 0xFF;

			// A zero length ends the significant data, so the remaining bytes are padding.
			if (fieldLen == 0) {
				break;
			}

			int fieldType = recordData[scanRecordOffsnt++];

			switch (fieldType) {
			// Type 0x01 is the Flags structure, whose low two bits are the LE Limited and General
			// Discoverable flags. Record {0x02, 0x01, 0x06} gives 0x06 & 0x03 = 2, so false
			// (discoverable, shown), while {0x02, 0x01, 0x04} gives 0, so true (broadcast only,
			// hidden). The first flags field decides.
			case 0x01:
				if (fieldLen >= 2) {
					int fieldValue = recordData[scanRecordOffsnt++];
					if ((fieldValue & 0x03) > 0) {
						return false;
					} else {
						return true;
					}
				} else if (fieldLen == 1) {
					// A flags field with no data byte would add 0 to the offset anyway, so
					// continuing goes straight to the next structure.
					continue;
				}
				break;
			default:
				break;
			}

			// Skips the rest of a non-flags structure: length 5 at offset 0 leaves the offset at 2
			// after the length and type, then 6, the start of the next structure.
			scanRecordOffsnt += (fieldLen - 1);
		}

		// Running out of data without a flags field also counts as not broadcast.
		return false;
	}

	// Reads four bytes starting at offset as a big-endian int
	public static int bytesToInt(byte[] src, int offset) {
		// Shifts each byte in, highest first: {0x00, 0x00, 0x01, 0x02} at offset 0 gives 258.
		// Needs offset + 4 <= src.length, and a first byte of 0x80 or more yields a negative int.
		int value = 0;
		for (int i = offset; i < offset + 4; i++) {
			value <<= 8;
			value |= src[i] & 0xFF;
		}
		return value;
	}

	public static byte uniteBytes(byte src0, byte src1) {
		// Each argument is one ASCII hex digit character, decoded via Byte.decode("0x" + c); the
		// first becomes the high nibble. For '1' and 'F': 0x01 << 4 = 0x10, XOR 0x0F gives 0x1F,
		// as the nibbles never overlap. A non-hex character throws NumberFormatException.
		byte _b0 = Byte.decode("0x" + new String(new byte[] { src0 }))
				.byteValue();
		_b0 = (byte) (_b0 << 4);
		byte _b1 = Byte.decode("0x" + new String(new byte[] { src1 }))
				.byteValue();
		byte ret = (byte) (_b0 ^ _b1);
		return ret;
	}

	public static byte[] HexString2Bytes(String src) {
		// Pairs consecutive characters, so "1F2A" gives {0x1F, 0x2A}; with an odd length the last
		// character is dropped, since both the array size and the loop bound divide by two.
		byte[] ret = new byte[src.length() / 2];
		byte[] tmp = src.getBytes();
		for (int i = 0; i < tmp.length / 2; i++) {
			ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
		}
		return ret;
	}

	private void showMessage(String msg) {
		Log.e(TAG, msg);

	}

	public void writePair(BluetoothDevice iDevice,int pairint) {
		// Looks up the pedometer service on iDevice and writes a fixed value to the pair
		// characteristic; a missing service or characteristic is only logged. Completion is
		// reported by onCharacteristicWrite as Pairmsg, and mBluetoothGatt must already be set.
		BluetoothGattService pairService = mBluetoothGatt.getService(iDevice,
				UUidConfig.VIDONN_service_pedometer_UUID);
		BluetoothGattCharacteristic paircha;
		if (pairService == null) {
			showMessage("Immediate Alert service not found!");
		} 
		else {
			paircha = pairService.getCharacteristic(UUidConfig.VIDONN_characteristic_Pair);
			if (paircha == null) {
				showMessage("Immediate Alert Level charateristic not found!");
			} else {
				// The current write type is read only for the log line before it is overwritten
				// below.
				int storedLevel = paircha.getWriteType();
				Log.d(TAG, "storedLevel() - storedLevel=" + storedLevel);
				paircha.setValue(1, 17, 0);
				paircha.setWriteType(2);
				boolean status = mBluetoothGatt.writeCharacteristic(paircha);
				Log.d(TAG, "writeIasAlertLevel() - status=" + status);
			}
		}
	}

	//Read Current Time
	public void ReadSHTime() {
		// Needs a connected proxy and an action device set in MySingleInstance; the device is
		// looked up again on every call.
		BluetoothGattService VidonnService = mBluetoothGatt.getService(
				MySingleInstance.getInstance().getActionDevice(), UUidConfig.VIDONN_service_pedometer_UUID);
		Log.e(TAG, "VidonnService-->" + VidonnService);
		if (VidonnService == null) {
			showMessage("Tx power service not found!");
			return;
		}
		BluetoothGattCharacteristic Characteristic = VidonnService
				.getCharacteristic(UUidConfig.VIDONN_characteristic_Time);
		Log.e(TAG, "Characteristic-->" + Characteristic);
		if (Characteristic == null) {
			showMessage("Tx power Level charateristic not found!");
			return;
		}
		try {
			// Waits 200 ms on the calling thread before issuing the read.
			Thread.sleep(200);
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}
		// The time value reaches the activity through onCharacteristicRead as ReadTiem; what
		// getValue returns below is only logged.
		boolean result = mBluetoothGatt.readCharacteristic(Characteristic);
		Log.e(TAG, "result-->" + result);
		if (!result) {
			showMessage("Tx power reading is failed!");
		}
		byte[] value = Characteristic.getValue();
		Log.e(TAG, "value-->" + value);
		if (value != null) {
			Log.e(TAG, "level = " + value);
		}
	}

	//Read BatteryLevel
	public byte[] ReadLevel() {
		// Returns null when the battery service or level characteristic is absent or the
		// characteristic holds no value, otherwise its current bytes right after the read request;
		// onCharacteristicRead has no battery branch, so nothing is posted to the activity for
		// this read.
		BluetoothGattService VidonnService = mBluetoothGatt.getService(
				MySingleInstance.getInstance().getActionDevice(), UUidConfig.VIDONN_battery_service_UUID);
		if (VidonnService == null) {
			showMessage("Tx power service not found!");
			return null;
		}
		BluetoothGattCharacteristic Characteristic = VidonnService
				.getCharacteristic(UUidConfig.VIDONN_battery_level_UUID);
		if (Characteristic == null) {
			showMessage("Tx power Level charateristic not found!");
			return null;
		}
		boolean result = mBluetoothGatt.readCharacteristic(Characteristic);
		if (!result) {
			showMessage("Tx power reading is failed!");
		}
		byte[] value = Characteristic.getValue();
		if (value != null) {
			Log.d(TAG, "level = " + value);
			return value;
		}
		return null;
	}

	//Set Current Time
	public void WriteSHTime(byte[] timeByte) {

		// Logs each byte before the write.
		for(int i=0;i<timeByte.length;i++){
			Log.e(TAG, "value--->"+timeByte[i]);
		}
		// No null checks here: the pedometer service and time characteristic must exist on the
		// action device, or this throws NullPointerException. Completion is reported by
		// onCharacteristicWrite as Gy.
		BluetoothGattService VidonnService = mBluetoothGatt.getService(
				MySingleInstance.getInstance().getActionDevice(), UUidConfig.VIDONN_service_pedometer_UUID);
		BluetoothGattCharacteristic Characteristic = VidonnService.getCharacteristic(UUidConfig.VIDONN_characteristic_Time);
		Characteristic.setValue(timeByte);

		try {
			// 500 ms pause between setting the value and the write request.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Characteristic.setWriteType(2);
		boolean status = mBluetoothGatt.writeCharacteristic(Characteristic);
		Log.e(TAG, status+"");
	}

	//Set NZ TIME
	public void WriteNZAndSGTime(byte[] timeByte,UUID cuuid) {


		// Writes timeByte to whichever pedometer-service characteristic cuuid names, with the same
		// preconditions as WriteSHTime; the write result is neither checked nor returned.
		BluetoothGattService VidonnService = mBluetoothGatt.getService(
				MySingleInstance.getInstance().getActionDevice(), UUidConfig.VIDONN_service_pedometer_UUID);
		BluetoothGattCharacteristic Characteristic = VidonnService.getCharacteristic(cuuid);
		Characteristic.setValue(timeByte);
		Characteristic.setWriteType(2);
		mBluetoothGatt.writeCharacteristic(Characteristic);
	}

	public void ReadStep() {

		// Requests a read of the step measurement; the data reaches the activity via
		// onCharacteristicRead as StepData, and the value checked below is only logged.
		BluetoothGattService VidonnService = mBluetoothGatt.getService(
				MySingleInstance.getInstance().getActionDevice(), UUidConfig.VIDONN_service_pedometer_UUID);

		if (VidonnService == null) {
			showMessage("Tx power service not found!");
			return;
		}
		BluetoothGattCharacteristic Characteristic = VidonnService
				.getCharacteristic(UUidConfig.VIDONN_characteristic_pedometer_measurement_UUID);
		if (Characteristic == null) {
			showMessage("Tx power Level charateristic not found!");
			return;
		}
		boolean result = mBluetoothGatt.readCharacteristic(Characteristic);
		if (!result) {
			showMessage("Tx power reading is failed!");
		}
		byte[] value = Characteristic.getValue();
		if (value != null) {
			Log.d(TAG, "level = " + value);
			return;
		}
	}

	public boolean WriteConfiguration(byte[] res) {
		boolean status;
		// Returns whether the configuration write request was accepted; like WriteSHTime it needs
		// the service and characteristic to exist on the action device.
		BluetoothGattService VidonnService = mBluetoothGatt.getService(
				MySingleInstance.getInstance().getActionDevice(), UUidConfig.VIDONN_service_pedometer_UUID);
		BluetoothGattCharacteristic Characteristic = VidonnService.getCharacteristic(UUidConfig.VIDONN_characteristic_pedometer_configuration_UUID);
		Characteristic.setValue(res);
		Characteristic.setWriteType(2);
		status = mBluetoothGatt.writeCharacteristic(Characteristic);
		Log.e(TAG,"----------WriteConfiguration------"+status);
		return status;
	}
}
