// Stand-in for the image loader library's FinalBitmap: display() shows the loading image, then loads the
// bitmap from a file path or an http(s) URL off the main thread and shows it on the main thread, or the
// fail image when it cannot be loaded.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class FinalBitmap {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	// The uri each view was last asked to show, so an older load cannot replace a newer one.
	private final Map<ImageView, String> shown = new WeakHashMap<ImageView, String>();
	private int loadingImage;
	private int loadfailImage;

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	public void display(final ImageView imageView, final String uri) {
		shown.put(imageView, uri);
		if (loadingImage != 0) {
			imageView.setImageResource(loadingImage);
		}
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(uri);
				mainHandler.post(new Runnable() {
					public void run() {
						if (uri != shown.get(imageView)) {
							// a later display() call owns the view now
							return;
						}
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else if (loadfailImage != 0) {
							imageView.setImageResource(loadfailImage);
						}
					}
				});
			}
		}).start();
	}

	private static Bitmap load(String uri) {
		if (uri == null || uri.length() == 0) {
			return null;
		}
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				InputStream in = new URL(uri).openStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
			return BitmapFactory.decodeFile(uri);
		} catch (Exception e) {
			return null;
		}
	}
}
