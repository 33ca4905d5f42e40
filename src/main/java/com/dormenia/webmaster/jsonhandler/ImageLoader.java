package com.dormenia.webmaster.jsonhandler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads pictures off the main thread and shows them in list rows. A row's ImageView is tagged
 * with the URL of its current row, so a download finishing for a recycled row is dropped.
 */
public class ImageLoader {

	// One pool for every loader: a new list makes a new loader, and idle pool threads never end.
	private static ExecutorService executor = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView, final ProgressBar loader) {
		imageView.setImageBitmap(null);
		loader.setVisibility(View.VISIBLE);
		executor.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				final Bitmap picture = bitmap;
				handler.post(new Runnable() {
					public void run() {
						if (Objects.equals(url, imageView.getTag())) {
							imageView.setImageBitmap(picture);
							loader.setVisibility(View.GONE);
						}
					}
				});
			}
		});
	}
}
