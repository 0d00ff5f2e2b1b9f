/*
 * Stand-in for an outside image library that no registry serves: returns a cached Drawable at once,
 * or loads it off the UI thread and hands it to the callback on the main thread.
 */
package com.simon.img;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader3 {
	public static interface ImageCallback {
		void imageLoaded(Drawable imageDrawable);
	}

	private final Map<String, Drawable> cache = Collections.synchronizedMap(new HashMap<String, Drawable>());
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		Drawable cached = cache.get(imageUrl);
		if (cached != null || imageUrl == null || !imageUrl.startsWith("http")) {
			return cached;
		}
		pool.execute(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(imageUrl).openStream();
					final Drawable drawable;
					try {
						drawable = Drawable.createFromStream(in, imageUrl);
					} finally {
						in.close();
					}
					if (drawable == null) {
						return;
					}
					cache.put(imageUrl, drawable);
					handler.post(new Runnable() {
						public void run() {
							callback.imageLoaded(drawable);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return null;
	}
}
