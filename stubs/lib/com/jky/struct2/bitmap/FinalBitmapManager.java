// Stand-in for com.jky.struct2 FinalBitmapManager: one FinalBitmap per configuration name.
package com.jky.struct2.bitmap;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class FinalBitmapManager {
	private static FinalBitmapManager instance;
	private final Map<String, FinalBitmap> bitmaps = new HashMap<String, FinalBitmap>();

	public static synchronized FinalBitmapManager getFinalBitmapManager(Context context) {
		if (instance == null)
			instance = new FinalBitmapManager();
		return instance;
	}

	public synchronized FinalBitmap getFinalBitmap(String configName) {
		FinalBitmap fb = bitmaps.get(configName);
		if (fb == null)
			bitmaps.put(configName, fb = new FinalBitmap());
		return fb;
	}
}
