/*
 * Holds one band's data (name, uuid, pair and type strings, a connection flag and its
 * BluetoothDevice) as plain get/set pairs with no checks; MySingleInstance.device_list stores
 * these and disConnectDev passes each getDevice() to BTService.disconnect.
 */
package com.example.bsksporthealth.ui.todaysport.vidonn;

import android.bluetooth.BluetoothDevice;

public class Device {
	private String device_name = null;
	private String device_uuid = null;
	private String device_pair = null;
	private String device_type = null;
	/**
	 * Starts false and changes only through setConnect; nothing here ties it to the real link
	 * state.
	 */
	private boolean isConnect = false;
	private BluetoothDevice device = null;


	
	public String getDevice_name() {
		return device_name;
	}
	public void setDevice_name(String _device_name) {
		this.device_name = _device_name;
	}
	public String getDevice_uuid() {
		return device_uuid;
	}
	public void setDevice_uuid(String _device_uuid) {
		this.device_uuid = _device_uuid;
	}
	public String getDevice_pair() {
		return device_pair;
	}
	public void setDevice_pair(String _device_pair) {
		this.device_pair = _device_pair;
	}
	public String getDevice_type() {
		return device_type;
	}
	public void setDevice_type(String _device_type) {
		this.device_type = _device_type;
	}
	public BluetoothDevice getDevice() {
		return device;
	}
	public void setDevice(BluetoothDevice _device) {
		this.device = _device;
	}
	public boolean isConnect() {
		return isConnect;
	}
	public void setConnect(boolean isConnect) {
		this.isConnect = isConnect;
	}

	
}
