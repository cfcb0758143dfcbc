// Stand-in for the Tencent Weibo SDK's SSO helper: there is no Weibo client, so auth reports "not installed".
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public class AuthHelper {
	private static OnAuthListener listener;

	public static void register(Context context, long appId, String appSecret, OnAuthListener l) {
		listener = l;
	}

	public static void unregister(Context context) {
		listener = null;
	}

	public static boolean auth(Context context, String url) {
		if (listener != null)
			listener.onWeiBoNotInstalled();
		return false;
	}
}
