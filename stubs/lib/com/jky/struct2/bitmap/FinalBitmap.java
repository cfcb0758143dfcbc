// Stand-in for com.jky.struct2 FinalBitmap: loads an image URL into an ImageView off the main thread, with a memory cache.
package com.jky.struct2.bitmap;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

public class FinalBitmap {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	});
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap b) {
			return b.getByteCount();
		}
	};
	/** The URL each view is waiting for, so a recycled row does not get a late image. */
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	public void display(ImageView imageView, String url) {
		display(imageView, url, 0);
	}

	public void display(final ImageView imageView, final String url, int loadingImage) {
		pending.remove(imageView);
		Bitmap b = TextUtils.isEmpty(url) ? null : cache.get(url);
		if (b != null) {
			imageView.setImageBitmap(b);
			return;
		}
		if (loadingImage != 0)
			imageView.setImageResource(loadingImage);
		if (TextUtils.isEmpty(url))
			return;
		pending.put(imageView, url);
		POOL.execute(() -> {
			final Bitmap bmp = load(url);
			new Handler(Looper.getMainLooper()).post(() -> {
				if (bmp != null)
					cache.put(url, bmp);
				if (url.equals(pending.get(imageView))) {
					pending.remove(imageView);
					if (bmp != null)
						imageView.setImageBitmap(bmp);
				}
			});
		});
	}

	private static Bitmap load(String url) {
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			InputStream in = c.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (c != null)
				c.disconnect();
		}
	}
}
