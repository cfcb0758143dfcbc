/*
 * Checks for an active, available network connection: checkNetwork warns the user with a toast,
 * while isNetworkAvailable returns the answer as a boolean.
 */
package com.example.bsksporthealth.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/***
 * 网络连接检测
 */
public class HttpUtil {
 
	public static void checkNetwork(Activity mActivity){
		//网络连接检测
		// 判断网络是否可用
		ConnectivityManager cm = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that counts as
		// unavailable, just like a network that reports not available.
		if (networkinfo == null || !networkinfo.isAvailable()) {
			Toast.makeText(mActivity, "没有可用的网络连接,请打开网络连接！",
					Toast.LENGTH_SHORT).show();
		}
	}

    //判断网络是否可用
    public static boolean isNetworkAvailable(Activity activity)
    {
        ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = cm.getActiveNetworkInfo();
        // Both a null result and a network that is not available give false.
        if (networkinfo == null || !networkinfo.isAvailable()) {
            return false;
        }
        return true;

    }
}
