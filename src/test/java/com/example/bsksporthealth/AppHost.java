package com.example.bsksporthealth;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.example.bsksporthealth.server.FacadeServer;
import com.example.bsksporthealth.ui.Pedometer.StepService;
import com.example.bsksporthealth.ui.todaysport4_3.BluetoothLeService;

/**
 * The app's host in tests and the start: Robolectric, with the parts of Android that its default shadows
 * leave out (embedded activities of ActivityGroup/TabActivity, a child's finish() reaching its group, bound
 * services handing out their binders), and the server stand-in on loopback that the server settings point at.
 * The shadows are listed in robolectric.properties.
 */
public class AppHost {
	/**
	 * 0 until started. Being static, it is kept per class loader.
	 */
	private static int port;

	/**
	 * Starts the server stand-in (once per class loader: each Robolectric sandbox has its own app classes and its
	 * own stand-in) and points bsk.server/bsk.shop at this sandbox's one.
	 */
	public static synchronized int server() {
		if (port == 0) {
			try {
				port = FacadeServer.start(0).getAddress().getPort();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		System.setProperty("bsk.server", "http://127.0.0.1:" + port + "/facade/");
		System.setProperty("bsk.shop", "http://127.0.0.1:" + port + "/tuiguang/api/order.php");
		return port;
	}

	/** A GET to the server stand-in, for a test's own setup and checks; returns the answer's text. */
	public static String call(String route, String query) throws Exception {
		// The route is appended to bsk.server, so server() must have run. The query must already
		// be URL-encoded.
		java.io.InputStream in = new java.net.URL(System.getProperty("bsk.server") + route + "?" + query).openStream();
		String answer = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return answer;
	}

	/** Lets bindService hand out the app's real service binders, as Android does. */
	public static void bindServices() {
		Application app = RuntimeEnvironment.getApplication();
		bind(app, Robolectric.setupService(StepService.class));
		bind(app, Robolectric.setupService(BluetoothLeService.class));
	}

	private static void bind(Application app, Service service) {
		// one binder per service (the plain setter keeps a single default binder, the last one set)
		Intent intent = new Intent(app, service.getClass());
		// The binder comes from the service's own onBind, so bindService hands out the real
		// LocalBinder.
		org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, service.getClass()), service.onBind(intent));
	}

	/** Runs the main looper until the condition holds (answers from worker threads arrive there). */
	public static void waitFor(Callable<Boolean> condition) {
		// The deadline is 10 seconds. On expiry it throws AssertionError.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out");
				}
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// A final pass delivers messages posted along with the change that satisfied the
		// condition.
		ShadowLooper.idleMainLooper();
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandboxActivities {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Every intent is treated as an ordinary activity.
			return false;
		}
	}

	/**
	 * There are no overridden methods, so the real TabHost code runs.
	 */
	@Implements(android.widget.TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(android.widget.TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(Activity.class)
	public static class ChildActivity extends ShadowActivity {
		@RealObject
		Activity real;

		@Implementation
		protected Activity getParent() {
			// Reads the framework field directly, so an embedded child sees its group.
			return ReflectionHelpers.getField(real, "mParent");
		}

		@Implementation
		protected void finish() {
			super.finish();
			// Forwards the finish to the group, as Android does for embedded activities.
			if (real.getParent() != null) {
				real.getParent().finishFromChild(real);
			}
		}
	}

	/**
	 * Group activities get the same getParent and finish behaviour.
	 */
	@Implements(android.app.TabActivity.class)
	public static class RealTabActivity extends ChildActivity {
	}

	@Implements(android.app.ActivityGroup.class)
	public static class RealActivityGroup extends ChildActivity {
	}
}
