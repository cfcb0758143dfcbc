// Stand-in for the Tencent Weibo SDK's Util: app key config and token storage.
package com.tencent.weibo.sdk.android.api.util;

import java.util.Properties;

import android.content.Context;

public class Util {
	public static Properties getConfig() {
		Properties p = new Properties();
		p.setProperty("APP_KEY", "0");
		p.setProperty("APP_KEY_SEC", "");
		return p;
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		context.getSharedPreferences("tencent_weibo", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
