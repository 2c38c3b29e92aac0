/*
 * Keeps downloaded images in a directory on external storage and decodes them into Bitmaps.
 * loadBitmap looks an image up by the last path segment of its URL. On a miss it starts an
 * ImageDownloadTask, which fetches the URL, writes it into the cache with saveStream and copies
 * the cached file to a second path. The caller gets null on that call and the bitmap on a later
 * one, and decoding halves large images to limit memory.
 */
package kr.com.dradelix.sdk.activation.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.com.dradelix.sdk.activation.common.C;
import kr.com.dradelix.sdk.activation.util.L;
import kr.com.dradelix.sdk.activation.util.Utils;

/**
 * 
 * 웹에서 이미지를 내려받아 외부 저장소에 캐시한다.
 * 
 */
public final class ImageLoader {

	
	/**
	 * toUrl decides the cache file name; toName is only the destination of the copy made after a
	 * download.
	 */
	public final Bitmap loadBitmap(String toUrl, String toName) {

		Bitmap bitmap = null;
		String dest = getFileName(toUrl);
		bitmap = loadCachedBitmap(dest);
		if (bitmap == null) {
			// 캐시에 없으면 백그라운드로 내려받고 이번에는 null을 돌려준다
			ImageDownloadTask downTask = new ImageDownloadTask() {
				{
					setImageUrl(toUrl);
					setFileName(toName);
				}
			};
			downTask.execute("");
		}

		return bitmap;
	}

	public static String getFileName(String toUrl) {
		try {
			int slashIndex = toUrl.lastIndexOf('/');
			if (slashIndex >= 0) {
				return toUrl.substring(slashIndex + 1);
			}
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * Copies the stream into the cache file 1024 bytes at a time and logs the elapsed
	 * milliseconds. The input stream is left open for the caller to close.
	 */
	public static void saveStream(BufferedInputStream is, String dest) {
		File cacheDir = ImageLoader.getCacheDir();
		File file = new File(cacheDir, dest);
		OutputStream output = null;
		try {
			long t1 = System.currentTimeMillis();
			DataInputStream dis = new DataInputStream(is);

			output = new FileOutputStream(file);

			byte[] buffer = new byte[1024];
			int length;
			while ((length = dis.read(buffer)) != -1) {
				output.write(buffer, 0, length);
			}
			output.close();
			L.e("걸린시간:" + (System.currentTimeMillis() - t1) + "ms");
		} catch (Exception e1) {
			String err = e1.getMessage();
			L.e("error-" + err);
			// a partial file would pass for the cached image later
			try {
				if (output != null) {
					output.close();
				}
			} catch (Exception e2) {
			}
			file.delete();
		}

	}

	/**
	 * Both bounds are read first without decoding pixels. If either side exceeds 2000 pixels,
	 * inSampleSize 2 halves each side, so 3000x1200 decodes as 1500x600, and RGB_565 stores two
	 * bytes per pixel. A missing or undecodable file yields null, which callers treat as a cache
	 * miss.
	 */
	public static Bitmap loadCachedBitmap(String dest) {
		Bitmap bitmap = null;
		if (ImageLoader.getCacheDir().exists()) {
			File f = new File(ImageLoader.getCacheDir(), dest);
			String filename = f.getPath();

			int height = readHeight(filename);
			int width = readWidth(filename);
			int scale = 1;
			if (height > 2000 || width > 2000)
				scale = 2;

			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = scale;
				bitmap = BitmapFactory.decodeFile(filename, options);

			} catch (Exception e) {
			}

		}
		return bitmap;
	}

	/**
	 * Each bounds reader decodes the header on its own, so a load parses the file header three
	 * times in all.
	 */
	private static int readHeight(String filename) {
		int height = 0;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filename, options);
			height = options.outHeight;

		} catch (Exception e) {
		}

		return height;
	}

	private static int readWidth(String filename) {

		int width = 0;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filename, options);
			width = options.outWidth;

		} catch (Exception e) {
		}
		return width;
	}

	/**
	 * Resolves the directory under external storage on every call and creates it if it is absent.
	 */
	public static File getCacheDir() {
		File filepath = Environment.getExternalStorageDirectory();
		File dir = new File(filepath, C.IMAGE_CACHE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	class ImageDownloadTask extends AsyncTask {
		private String imageUrl;
		private String fileName;
		private URL url;
		private HttpURLConnection conn;
		private BufferedInputStream bifStream;

		@Override
		protected final Object doInBackground(Object... params) {
			return downloadBitmap();
		}

		public final void setFileName(String toName) {
			this.fileName = toName;
		}

		public final void setImageUrl(String url) {
			this.imageUrl = url;
		}

		@Override
		protected final void onPostExecute(Object result) {
			Bitmap bitmap = (Bitmap) result;
			super.onPostExecute(bitmap);
		}

		/**
		 * Checks the cache again, so a file saved since loadBitmap's check is decoded instead of
		 * fetched. The bitmap returned comes from this pre-download lookup, so a fresh download
		 * still yields null.
		 */
		private Bitmap downloadBitmap() {
			Bitmap bitmap = null;
			try {
				String dest = getFileName(imageUrl);
				bitmap = loadCachedBitmap(dest);
				if (bitmap == null) {
					if (imageUrl != null && !imageUrl.equals("")) {
						try {
							url = new URL(imageUrl);
							conn = (HttpURLConnection) url.openConnection();
							conn.setConnectTimeout(3000);
							conn.setReadTimeout(3000);
							conn.setDoInput(true);
							conn.connect();
							int responseCode = conn.getResponseCode();

							if (responseCode == HttpURLConnection.HTTP_OK) {
								int fileSize = conn.getContentLength();
								// 길이를 모르면 (-1) 기본 버퍼 크기를 쓴다
								if (fileSize > 0) {
									bifStream = new BufferedInputStream(conn.getInputStream(), fileSize);
								} else {
									bifStream = new BufferedInputStream(conn.getInputStream());
								}
								if (bifStream != null) {

									saveStream(bifStream, dest);
									bifStream.close();
									bifStream = null;
								}
							}

						} catch (Exception e) {
							L.e(imageUrl);
							e.printStackTrace();
						} finally {
							if (conn != null) {
								conn.disconnect();
							}
						}
						// The copy to fileName runs after the finally block whether or not the
						// download succeeded, but only when the cache lookup missed.
						String targetPath = getCacheDir().getAbsolutePath() + File.separator + dest;
						Utils.copyFile(targetPath, fileName);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bitmap;
		}
	}
}
