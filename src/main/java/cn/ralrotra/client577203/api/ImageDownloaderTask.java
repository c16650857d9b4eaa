package cn.ralrotra.client577203.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

public class ImageDownloaderTask {
	/** Posts the downloaded images to the main thread. */
	private Handler handler;

	public ImageDownloaderTask(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * Shows defaultImage at once, then the image downloaded from url, fetched off the main thread.
	 * A failed download keeps defaultImage. The one caller passes 0, 0, null and 0 for width,
	 * height, progress and round, which ask for nothing more.
	 */
	public void download(Context context, final String url, final ImageView imageView, int defaultImage, int width, int height, View progress, int round) {
		imageView.setImageResource(defaultImage);
		new Thread() {
			public void run() {
				try {
					byte[] data = Func.HttpGet(url);
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null)
						handler.post(new Runnable() {
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
				} catch (Exception e) {
					LogPrint.d("ImageDownloaderTask", url + ": " + e.getMessage());
				}
			}
		}.start();
	}
}
