/*
 * Lazily creates one process-wide holder of state shared between activities and the GATT service:
 * the registered activities, the known Device list, the bound BTService, the selected
 * BluetoothDevice and login and device-type fields. BTService's read and write helpers take their
 * target from getActionDevice, so it must be set before they run.
 */
package com.example.bsksporthealth.ui.todaysport.vidonn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MySingleInstance {

	/**
	 * Activities added here are finished by exit; nothing here removes them.
	 */
	private List<Activity> list = new LinkedList<Activity>();

	private static MySingleInstance instance;

	public ArrayList<Device> device_list = new ArrayList<Device>();

	private String s_DeviceUUID;
	private String s_LoginId;
	private int dev_Type = 0;
	private boolean Connect = false;
	private BTService mService = null;
	private BluetoothDevice actionDevice = null;
	

	private MySingleInstance() {
	}

	public static MySingleInstance getInstance() {
		if (instance == null) {
			instance = new MySingleInstance();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		list.add(activity);
	}

	/**
	 * Finishes every registered activity, then ends the process with System.exit(0).
	 */
	public void exit() {
		for (Activity activity : list) {
			activity.finish();
		}
		System.exit(0);
	}
	
	public void disConnectDev(){
		// Needs setmService to have been called, or getmService() returns null; each stored
		// Device's BluetoothDevice goes to BTService.disconnect, which ignores the call while the
		// GATT proxy is absent.
		for(int i = 0 ; i < getInstance().device_list.size() ; i++){
			getInstance().getmService().disconnect(getInstance().device_list.get(i).getDevice());
		}
	}

	public String getS_DeviceUUID() {
		return s_DeviceUUID;
	}

	public void setS_DeviceUUID(String s_DeviceUUID) {
		this.s_DeviceUUID = s_DeviceUUID;
	}

	public BTService getmService() {
		return mService;
	}

	public void setmService(BTService mService) {
		this.mService = mService;
	}

	public String getS_LoginId() {
		return s_LoginId;
	}


	public void setS_LoginId(String s_LoginId) {
		this.s_LoginId = s_LoginId;
	}

	public int getDev_Type() {
		return dev_Type;
	}

	public void setDev_Type(int dev_Type) {
		this.dev_Type = dev_Type;
	}

	public BluetoothDevice getActionDevice() {
		return actionDevice;
	}

	public void setActionDevice(BluetoothDevice actionDevice) {
		this.actionDevice = actionDevice;
	}

	public boolean isConnect() {
		return Connect;
	}

	public void setConnect(boolean connect) {
		Connect = connect;
	}
	
	
	

}
