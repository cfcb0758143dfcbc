// Stand-in for com.jky.struct2 NetInfoParams: state of the active network.
package com.jky.struct2.classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetInfoParams {
	private final ConnectivityManager cm;

	private NetInfoParams(Context context) {
		cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static NetInfoParams getInstacne(Context context) {
		return new NetInfoParams(context);
	}

	public boolean isConnected() {
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	public boolean isAvailable() {
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isAvailable();
	}
}
