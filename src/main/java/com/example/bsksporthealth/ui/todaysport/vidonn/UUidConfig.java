/*
 * Holds the fixed identifiers for setting up a Bluetooth LE pedometer band. These are service and
 * characteristic UUIDs for two sets of band characteristics, string keys, device-source codes,
 * message codes and alert levels. Every member is a static constant except a lazily created
 * singleton that carries no state of its own.
 */
package com.example.bsksporthealth.ui.todaysport.vidonn;

import java.util.UUID;

public class UUidConfig {

	/**
	 * Each UUID here is built on the Bluetooth base UUID 0000xxxx-0000-1000-8000-00805f9b34fb, so
	 * entries differ only in the 16-bit value of the first group; fromString runs once, when the
	 * class loads.
	 */
	public static final UUID VIDONN_service_pedometer_UUID = UUID
			.fromString("0000ff01-0000-1000-8000-00805f9b34fb");

	public static final UUID VIDONN_characteristic_device_name_UUID = UUID
			.fromString("0000f005-0000-1000-8000-00805f9b34fb");

	public static final UUID VIDONN_characteristic_temperature_measurement_UUID = UUID
			.fromString("00002a1c-0000-1000-8000-00805f9b34fb");

	public static final UUID VIDONN_characteristic_alarmclock_contrl_point_UUID = UUID
			.fromString("0000f001-0000-1000-8000-00805f9b34fb");

	public static final UUID VIDONN_characteristic_pedometer_configuration_UUID = UUID
			.fromString("0000f002-0000-1000-8000-00805f9b34fb");

	public static final UUID VIDONN_characteristic_pedometer_measurement_UUID = UUID
			.fromString("0000f003-0000-1000-8000-00805f9b34fb");

	public static final UUID VIDONN_characteristic_led_control_point_UUID = UUID
			.fromString("0000f004-0000-1000-8000-00805f9b34fb");

	public static final UUID VIDONN_characteristic_Pair = UUID
			.fromString("0000f007-0000-1000-8000-00805f9b34fb");
	public static final UUID VIDONN_characteristic_Time = UUID
			.fromString("0000f006-0000-1000-8000-00805f9b34fb");

	/**
	 * 180F and 2A19 are the standard Bluetooth short values for the Battery service and the
	 * Battery Level characteristic; the uppercase hex in 180F parses the same as lowercase.
	 */
	public static final UUID VIDONN_battery_service_UUID = UUID
			.fromString("0000180F-0000-1000-8000-00805f9b34fb");
	public static final UUID VIDONN_battery_level_UUID = UUID
			.fromString("00002a19-0000-1000-8000-00805f9b34fb");

	/**
	 * The BSK values (f011, f013, f014, f016, f017, f019) share the 0xF0xx range with the VIDONN
	 * ones (f001 to f007) but none repeat, so the two sets never collide.
	 */
	public static final UUID BSK_characteristic_Pair = UUID
			.fromString("0000f011-0000-1000-8000-00805f9b34fb");
	public static final UUID BSK_characteristic_pedometer_configuration_UUID = UUID
			.fromString("0000f013-0000-1000-8000-00805f9b34fb");
	public static final UUID BSK_characteristic_Time = UUID
			.fromString("0000f016-0000-1000-8000-00805f9b34fb");

	public static final UUID BSK_characteristic_alarmclock_contrl_point_UUID = UUID
			.fromString("0000f017-0000-1000-8000-00805f9b34fb");

	public static final UUID BSK_characteristic_pedometer_measurement_UUID = UUID 
			.fromString("0000f019-0000-1000-8000-00805f9b34fb");
	
	public static final UUID BSK_characteristic_histor_UUID = UUID 
			.fromString("0000f014-0000-1000-8000-00805f9b34fb");

	public static final String EXTRA_UUID = "UUID";
	public static final String EXTRA_STATUS = "STATUS";
	public static final String EXTRA_DEVICE = "DEVICE";
	public static final String EXTRA_RSSI = "RSSI";
	public static final String EXTRA_VALUE = "VALUE";
	public static final String EXTRA_CONNECTED = "CONNECTED";
	public static final String EXTRA_ADDR = "ADDRESS";
	public static final String EXTRA_SOURCE = "SOURCE";

	/**
	 * The three source codes are distinct, 0x0a to 0x0c (10 to 12), and all sit below the message
	 * codes further down, so the two groups cannot be mistaken for each other in the same int.
	 */
	public static final int DEVICE_SOURCE_SCAN = 0x0a;
	public static final int DEVICE_SOURCE_BONDED = 0x0b;
	public static final int DEVICE_SOURCE_CONNECTED = 0x0c;

	/**
	 * The message codes run from 21 to 36 with 32 left out and are all distinct, so any of them
	 * can share one Handler's what field.
	 */
	public static final int GATT_DEVICE_FOUND_MSG = 25;
	public static final int GATT_CHARACTERISTIC_RSSI_MSG = 26;
	public static final int PROXIMITY_ALERT_LEVEL_CHANGED_MSG = 27;
	public static final int ServicesDiscovered = 28;
	public static final int ReadTiem = 29;
	public static final int StepData = 30;
	public static final int Pairmsg = 31;
	public static final int Gy = 33;
	public static final int GY_History = 34;
	public static final int GY_CLOCK = 35;
	public static final int SEVICE_DISCONNECTED = 36;
	public static final int PXP_CONNECT_MSG = 21;
	public static final int PXP_DISCONNECT_MSG = 22;
	public static final int PXP_READY_MSG = 23;
	public static final int PXP_VALUE_MSG = 24;

	private static UUidConfig instance;

	private UUidConfig() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static UUidConfig getInstance() {
		if (instance == null) {
			instance = new UUidConfig();
		}
		return instance;
	}

	/**
	 * Alert levels are single bytes 0, 1 and 2, ordered from no alert to high.
	 */
	public static final byte NO_ALERT = 0x00;
	public static final byte LOW_ALERT = 0x01;
	public static final byte HIGH_ALERT = 0x02;
}
