package com.example.bsksporthealth;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test): runs the launcher in Robolectric, the app's host here, with the server stand-in on
 * loopback, lets it reach the home screen, saves target/start.png and prints the texts on screen.
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("server stand-in on port " + AppHost.server());
		// Binding comes before launching, so activities that bind receive the real binders.
		AppHost.bindServices();
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Advances the main looper 3 seconds so delayed work from the loading screen runs.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		// The intent the loading screen started is the one used to open the home screen.
		Intent next = shadowOf(loading).getNextStartedActivity();
		Activity home = Robolectric.buildActivity(BSKHomeActivity.class, next).setup().visible().get();
		show(home, "target/start.png");
	}

	/** Draws the activity's window into a PNG and prints its texts. */
	static void show(Activity activity, String png) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A fixed 480x800 exact size keeps the image the same whatever the configuration.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File(png).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(activity.getClass().getSimpleName() + " (" + png + "):");
		print(root);
	}

	private static void print(View view) {
		// Hidden subtrees are skipped entirely, so only on-screen texts are printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
