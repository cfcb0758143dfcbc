/*
 * Bound service that holds one GATT connection to a band and turns the app's read and write calls
 * into a queue of characteristic operations that run one at a time. initialize must succeed before
 * connect. After connect, the GATT callback sends broadcasts, posts Handler messages carrying the
 * device or value in a Bundle, and starts service discovery; characteristics can only be found
 * after discovery. Each request adds an entry to mQueue and calls next() only when no operation is
 * in flight, and each read or write callback calls next() to issue the following one.
 * Disconnecting or closing empties the queue.
 */
package com.example.bsksporthealth.ui.todaysport4_3;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.example.bsksporthealth.ui.todaysport.vidonn.BTService;
import com.example.bsksporthealth.ui.todaysport.vidonn.UUidConfig;

import java.util.LinkedList;
import java.util.UUID;

/**
 * 手环BLE服务(android.bluetooth)：连接、读写BSK特征值，结果以广播和Handler消息(UUidConfig)通知界面。
 * GATT一次只能执行一个读写，所以读写请求排队依次执行。
 */
public class BluetoothLeService extends Service {
	private final static String TAG = "BluetoothLeService";
	/**
	 * Prefix for broadcast actions; broadcastUpdate appends a name such as GATT_CONNECTED.
	 */
	private final static String ACTION = "com.example.bluetooth.le.ACTION_";

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private String mBluetoothDeviceAddress;
	private BluetoothGatt mBluetoothGatt;
	/**
	 * Written in the GATT callbacks and read by writePair, which runs on the caller's thread,
	 * hence volatile.
	 */
	private volatile boolean mConnected = false;
	/**
	 * Target of sendMessage; while it is null, messages are dropped but broadcasts still go out.
	 */
	private Handler mActivityHandler = null;
	// 服务发现前请求的配对写入
	private volatile byte[] mPairValue;

	/**
	 * Pending operations as {characteristic, value} pairs, where a null value means read. The list
	 * and mBusy are both guarded by locking on this list.
	 */
	private final LinkedList<Object[]> mQueue = new LinkedList<Object[]>();
	/**
	 * True from the moment an operation is issued until the queue is found empty; request uses it
	 * to decide whether it must start next() itself.
	 */
	private boolean mBusy = false;

	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		close();
		super.onDestroy();
	}

	/**
	 * Caches the adapter; connect refuses every address while mBluetoothAdapter is null.
	 */
	public boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		return mBluetoothAdapter != null;
	}

	public void setActivityHandler(Handler handler) {
		mActivityHandler = handler;
	}

	/**
	 * For the same address with a GATT object still held, it only reconnects. Any other address
	 * closes the old connection first, so a single GATT object is kept. A true result means the
	 * attempt started; the outcome arrives in onConnectionStateChange.
	 */
	public boolean connect(String address) {
		if (mBluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			return mBluetoothGatt.connect();
		}
		close();
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		return mBluetoothGatt != null;
	}

	/**
	 * Only asks the stack to disconnect. State and queue are reset when STATE_DISCONNECTED
	 * arrives, and the GATT object is kept for a later connect to the same address.
	 */
	public void disconnect() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	/**
	 * Forgetting the address makes the next connect create a new GATT object instead of reusing
	 * this one.
	 */
	private void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		mBluetoothDeviceAddress = null;
		mConnected = false;
		clearQueue();
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			Log.e(TAG, "onConnectionStateChange " + status + " -> " + newState);
			// Discovery starts here because findCharacteristic finds nothing until
			// onServicesDiscovered, so every request fails before then.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mConnected = true;
				broadcastUpdate("GATT_CONNECTED");
				sendMessage(UUidConfig.PXP_CONNECT_MSG, gatt.getDevice(), null);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// Clearing the queue stops next() from issuing old work on a later link. Dropping
				// the pair value stops it from being written after a reconnect.
				mConnected = false;
				mPairValue = null;
				clearQueue();
				broadcastUpdate("GATT_DISCONNECTED");
				sendMessage(UUidConfig.PXP_DISCONNECT_MSG, gatt.getDevice(), null);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Log.e(TAG, "onServicesDiscovered " + status);
			if (status != BluetoothGatt.GATT_SUCCESS) {
				return;
			}
			broadcastUpdate("GATT_SERVICES_DISCOVERED");
			// The value is read into a local and cleared before it is queued, so it is written at
			// most once. It is queued before the ServicesDiscovered message is posted, so requests
			// the UI makes on that message line up behind it.
			byte[] pair = mPairValue;
			mPairValue = null;
			if (pair != null) {
				request(UUidConfig.BSK_characteristic_Pair, pair);
			}
			sendMessage(UUidConfig.ServicesDiscovered, gatt.getDevice(), null);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				UUID uuid = characteristic.getUuid();
				// Maps the characteristic UUID to a message code; an unknown UUID gives 0, so only
				// the broadcast is sent.
				int what = UUidConfig.BSK_characteristic_Time.equals(uuid) ? UUidConfig.ReadTiem
						: UUidConfig.BSK_characteristic_pedometer_measurement_UUID.equals(uuid) ? UUidConfig.StepData
						: UUidConfig.BSK_characteristic_histor_UUID.equals(uuid) ? UUidConfig.GY_History
						: UUidConfig.BSK_characteristic_alarmclock_contrl_point_UUID.equals(uuid) ? UUidConfig.GY_CLOCK
						: 0;
				broadcastUpdate("DATA_AVAILABLE");
				if (what != 0) {
					sendMessage(what, null, characteristic.getValue());
				}
			}
			// Runs whatever the status, so a failed read does not stall the queue.
			next();
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			Log.e(TAG, "onCharacteristicWrite--->" + characteristic.getUuid() + " " + status);
			// These messages are sent whatever the write status is; writes to other
			// characteristics notify no one.
			if (UUidConfig.BSK_characteristic_Pair.equals(characteristic.getUuid())) {
				sendMessage(UUidConfig.Pairmsg, null, null);
			} else if (UUidConfig.BSK_characteristic_Time.equals(characteristic.getUuid())) {
				sendMessage(UUidConfig.Gy, null, null);
			}
			next();
		}
	};

	private void broadcastUpdate(String action) {
		sendBroadcast(new Intent(ACTION + action));
	}

	/**
	 * Puts the device under BluetoothDevice.EXTRA_DEVICE and the bytes under
	 * UUidConfig.EXTRA_VALUE, leaving out either one when it is null. The handler is copied to a
	 * local first, so a concurrent setActivityHandler(null) cannot clear it partway through.
	 */
	private void sendMessage(int what, BluetoothDevice device, byte[] value) {
		Handler handler = mActivityHandler;
		if (handler == null) {
			return;
		}
		Message msg = Message.obtain(handler, what);
		Bundle bundle = new Bundle();
		if (device != null) {
			bundle.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
		}
		if (value != null) {
			bundle.putByteArray(UUidConfig.EXTRA_VALUE, value);
		}
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * Returns the first match across the discovered services. It returns null when there is no
	 * GATT object or discovery has not produced the characteristic.
	 */
	private BluetoothGattCharacteristic findCharacteristic(UUID uuid) {
		BluetoothGatt gatt = mBluetoothGatt;
		if (gatt != null) {
			for (BluetoothGattService service : gatt.getServices()) {
				BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	/**
	 * 读(value为null)或写一个特征值；特征值不存在(未连接或服务未发现)时返回false
	 */
	private boolean request(UUID uuid, byte[] value) {
		BluetoothGattCharacteristic c = findCharacteristic(uuid);
		if (c == null) {
			Log.e(TAG, uuid + " charateristic not found!");
			return false;
		}
		// Adding to the queue and testing the busy flag happen under one lock, so two callers
		// cannot both see the queue idle and both start an operation.
		boolean start;
		synchronized (mQueue) {
			// The value is set on the characteristic only when the operation is issued, because
			// the characteristic object holds a single value at a time.
			mQueue.add(new Object[] { c, value });
			start = !mBusy;
			mBusy = true;
		}
		if (start) {
			next();
		}
		return true;
	}

	private void next() {
		Object[] op;
		// With no GATT object (after close), nothing is taken from the queue and it is marked
		// idle.
		BluetoothGatt gatt = mBluetoothGatt;
		synchronized (mQueue) {
			op = gatt == null ? null : mQueue.poll();
			// An empty queue sets mBusy to false, so the next request restarts the chain itself.
			mBusy = op != null;
		}
		if (op == null) {
			return;
		}
		BluetoothGattCharacteristic c = (BluetoothGattCharacteristic) op[0];
		boolean ok;
		if (op[1] == null) {
			ok = gatt.readCharacteristic(c);
		} else {
			c.setValue((byte[]) op[1]);
			c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			ok = gatt.writeCharacteristic(c);
		}
		// A call the stack refuses produces no callback, so the next entry is tried at once;
		// otherwise the queue would stay busy with nothing in flight.
		if (!ok) {
			Log.e(TAG, c.getUuid() + " request failed");
			next();
		}
	}

	private void clearQueue() {
		synchronized (mQueue) {
			mQueue.clear();
			mBusy = false;
		}
	}

	/**
	 * 写配对，手环随后显示配对码；连接已建立但服务尚未发现时，待服务发现后再写
	 */
	public boolean writePair(BluetoothDevice iDevice, int pairint) {
		// Only the low 8 bits of pairint are sent; for example, 300 becomes 44.
		byte[] value = new byte[] { (byte) pairint };
		if (request(UUidConfig.BSK_characteristic_Pair, value)) {
			return true;
		}
		// When the characteristic is not found but the link is up, the value is held for
		// onServicesDiscovered and true is returned. When the link is down, any held value is
		// dropped and false is returned.
		mPairValue = mConnected ? value : null;
		return mConnected;
	}

	public void WriteConfiguration(byte[] res) {
		request(UUidConfig.BSK_characteristic_pedometer_configuration_UUID, res);
	}

	public void ReadSHTime() {
		request(UUidConfig.BSK_characteristic_Time, null);
	}

	public void WriteSHTime(byte[] timeByte) {
		request(UUidConfig.BSK_characteristic_Time, timeByte);
	}

	public void WriteClock(byte[] clock) {
		request(UUidConfig.BSK_characteristic_alarmclock_contrl_point_UUID, clock);
	}

	public void ReadClock() {
		request(UUidConfig.BSK_characteristic_alarmclock_contrl_point_UUID, null);
	}

	public void ReadHistoryData() {
		request(UUidConfig.BSK_characteristic_histor_UUID, null);
	}

	public void ReadStep() {
		request(UUidConfig.BSK_characteristic_pedometer_measurement_UUID, null);
	}

	// 两字节(高位在前)的历史数据值
	public int bytesToIntHistory(byte[] src) {
		// Needs at least two bytes; for example, {0x01, 0x2C} gives 256 + 44 = 300.
		return ((src[0] & 0xFF) << 8) | (src[1] & 0xFF);
	}

	public static int bytesToInt(byte[] src, int offset) {
		return BTService.bytesToInt(src, offset);
	}

	public static byte[] HexString2Bytes(String src) {
		return BTService.HexString2Bytes(src);
	}
}
