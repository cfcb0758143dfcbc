/*
 * Sits between Robolectric's shadow GATT connection and the app. When the app connects,
 * onNewGattConnection takes the app's callback and installs this object in its place, so every
 * connection, discovery, read and write event passes through here first. Packets must be queued
 * with answer before that connection, because each characteristic is loaded with its first packet
 * while the service is built. Later packets are loaded one per completed read.
 */
package com.example.bsksporthealth.ui.todaysport4_3;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.example.bsksporthealth.ui.todaysport.vidonn.UUidConfig;

/**
 * The BSK band in tests, played through Robolectric's Bluetooth shadows: an LE device whose GATT
 * connection (ShadowBluetoothGatt) offers the UUidConfig characteristics, answers each read with
 * the next packet queued for it (none left: the band stops answering) and keeps every write.
 */
public class Band extends BluetoothGattCallback implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
	public final BluetoothDevice device;
	public final Map<UUID, List<byte[]>> written = new HashMap<UUID, List<byte[]>>();
	/**
	 * Polled from the front, so packets go out in the order answer added them.
	 */
	public final Map<UUID, Deque<byte[]>> answers = new HashMap<UUID, Deque<byte[]>>();
	/**
	 * This is set when the app connects, and every override forwards to it, so the overrides rely
	 * on onNewGattConnection having run first.
	 */
	private BluetoothGattCallback app;
	private BluetoothGatt gatt;

	public Band(String address, String name) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		// Each connectGatt to this address then reaches onNewGattConnection.
		shadowOf(device).setGattConnectionInterceptor(this);
	}

	/**
	 * Calls add up: answer(u, a) followed by answer(u, b, c) gives a, b and c on three reads.
	 */
	public void answer(UUID uuid, byte[]... packets) {
		Deque<byte[]> q = answers.get(uuid);
		if (q == null) {
			answers.put(uuid, q = new ArrayDeque<byte[]>());
		}
		for (byte[] p : packets) {
			q.add(p);
		}
	}

	/**
	 * Once something has been written this is the live list, so later writes show up in it;
	 * otherwise it is a new empty list that is never stored and never grows.
	 */
	public List<byte[]> written(UUID uuid) {
		List<byte[]> l = written.get(uuid);
		return l == null ? new ArrayList<byte[]>() : l;
	}

	/** The band advertises once (the app's scan callback hears it). */
	public void advertise() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
	}

	/** The band goes out of range. */
	public void leave() {
		// Needs a connection made first, because gatt is set only in onNewGattConnection.
		shadowOf(gatt).notifyDisconnection(device.getAddress());
	}

	@Override
	public void onNewGattConnection(BluetoothGatt gatt) {
		this.gatt = gatt;
		ShadowBluetoothGatt s = shadowOf(gatt);
		app = s.getGattCallback();
		s.setGattCallback(this);
		// Each characteristic holds its first packet before the connection is reported, so the
		// app's first reads already find data.
		BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000f010-0000-1000-8000-00805f9b34fb"),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (UUID u : new UUID[] { UUidConfig.BSK_characteristic_Pair, UUidConfig.BSK_characteristic_pedometer_configuration_UUID,
				UUidConfig.BSK_characteristic_Time, UUidConfig.BSK_characteristic_alarmclock_contrl_point_UUID,
				UUidConfig.BSK_characteristic_pedometer_measurement_UUID, UUidConfig.BSK_characteristic_histor_UUID }) {
			Chr c = new Chr(u);
			service.addCharacteristic(c);
			load(c);
		}
		s.addDiscoverableService(service);
		s.notifyConnection(device.getAddress());
	}

	private void load(BluetoothGattCharacteristic c) {
		Deque<byte[]> q = answers.get(c.getUuid());
		// When no packet is left, the characteristic turns silent with an empty value; for
		// example, queuing 4000 and 4321 makes the third read silent.
		byte[] next = q == null ? null : q.poll();
		((Chr) c).silent = next == null;
		c.setValue(next == null ? new byte[0] : next);
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		app.onConnectionStateChange(gatt, status, newState);
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		app.onServicesDiscovered(gatt, status);
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value, int status) {
		app.onCharacteristicRead(gatt, c, value, status);
		// Loading after forwarding leaves c holding the delivered packet while the app's callback
		// runs; the next read then gets the next packet.
		load(c);
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
		List<byte[]> l = written.get(c.getUuid());
		if (l == null) {
			written.put(c.getUuid(), l = new ArrayList<byte[]>());
		}
		// The copy keeps each recorded write apart from the values the characteristic takes later.
		l.add(c.getValue().clone());
		app.onCharacteristicWrite(gatt, c, status);
	}

	static class Chr extends BluetoothGattCharacteristic {
		boolean silent;

		Chr(UUID uuid) {
			super(uuid, PROPERTY_READ | PROPERTY_WRITE, PERMISSION_READ | PERMISSION_WRITE);
		}

		/** A silent characteristic makes the shadow refuse the read, as a band that stopped answering. */
		@Override
		public BluetoothGattService getService() {
			// Refuses the read only while the value is empty, so once the app writes to a silent
			// characteristic, it answers again.
			return silent && getValue().length == 0 ? null : super.getService();
		}
	}
}
