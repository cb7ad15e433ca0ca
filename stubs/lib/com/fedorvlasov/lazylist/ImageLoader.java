package com.fedorvlasov.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the lazy-list image loader library, written from this SDK's calls to it: shows the
 * placeholder at once, downloads the image off the main thread, and sets it on the view if that
 * view still wants the same URL. Bitmaps are kept in memory by URL.
 */
public class ImageLoader {
	private static ImageLoader instance;

	private final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private Handler handler;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void init(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public static void displayImage(ImageView view, String url, int placeholderRes) {
		getInstance().displayImage(url, view, placeholderRes);
	}

	public void displayImage(final String url, final ImageView view, int placeholderRes) {
		wanted.put(view, url);
		Bitmap cached = url == null ? null : memoryCache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageResource(placeholderRes);
		if (url == null || handler == null) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(wanted.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		try (InputStream is = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			return null;
		}
	}
}
