// Stand-in for the JPush push service's JPushInterface: no push server, the start and the tags are only logged.
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";

	public static void init(Context context) {
		Log.i("JPushInterface", "init " + context.getPackageName());
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		Log.i("JPushInterface", "setAliasAndTags alias=" + alias + " tags=" + tags);
	}
}
