/*
 * Static helpers: a hex encoder for a string's bytes, and downloadFile, which streams a URL into a
 * file in the cache root on its own thread. The download reports whole-percent progress,
 * completion or failure through IOnDownloadListener, and closes its streams and connection
 * whatever the outcome.
 */
package apkdownloader.hungden.vn.apkdownloader.download;

import android.content.Context;

import apkdownloader.hungden.vn.apkdownloader.libs.FileStorage;
import apkdownloader.hungden.vn.apkdownloader.libs.XLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Tools {

	public final static String TAG = Tools.class.getSimpleName();

	/**
	 * Turns each byte of the string, in the platform default charset, into two uppercase hex
	 * digits, high nibble first; for example "A" (0x41) gives "41". Masking with 0xf0 before the
	 * shift keeps negative bytes in range: byte 0xC3 gives 12 and 3, so "C3".
	 */
	public static String encode(String str) {
		byte[] bytes = str.getBytes();
		String hexString="0123456789ABCDEF";
		StringBuilder sb = new StringBuilder(bytes.length*2);
		for(int i=0;i<bytes.length;i++) {
			sb.append(hexString.charAt((bytes[i]&0xf0)>>4));
			sb.append(hexString.charAt(bytes[i]&0x0f));
		}
		return sb.toString();
	}

	/**
	 * Returns at once; all work runs on a new thread, so the listener callbacks arrive off the UI
	 * thread.
	 */
	public static void downloadFile(final Context context, final String urlStr, final String packageName, final IOnDownloadListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				OutputStream output = null;
				HttpURLConnection conn = null;
				InputStream input = null;
				try {


					URL url = new URL(urlStr);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(20000);
					// The Content-Length header value is used as the denominator for the percent
					// calculation.
					long totalSize = conn.getContentLength();
					long counter = 0;
					int percent = 0;
					String path = new FileStorage().getCacheDirRoot();

					XLog.d(TAG, "path file dir " + path);
					// The file is named after packageName inside the cache root, so a second
					// download of the same package overwrites the first.
					String pathName = path + "/" + packageName;
					XLog.d(TAG, pathName);
					XLog.d(TAG, "total size =" + totalSize);
					File file = new File(pathName);
					// The input stream is opened before any existing file is deleted, so a
					// connection that fails here leaves an earlier download untouched.
					input = conn.getInputStream();
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();
					output = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int len = -1;
					while ((len = input.read(buffer)) != -1) {
						output.write(buffer, 0, len);
						counter += len;
						// The multiply is done in long, so large files do not overflow int.
						// Example: 4096 of 200000 bytes gives 409600 / 200000 = 2, and progress is
						// reported only when that whole number rises.
						int temPercent = (int) ((counter * 100) / totalSize);
						if (temPercent > percent) {
							percent = temPercent;
							if (listener != null) {
								listener.onUpdateProgress(percent);
							}
						}


					}
					output.flush();
					// onDownloaded runs before the finally block closes the file and the
					// connection.
					if (listener != null) {
						listener.onDownloaded();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onDownloadError();
					}
				} finally {
					// Each resource is closed on its own; a failed close is only printed and does
					// not stop the later closes.
					if (output != null) {
						try {
							output.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (input != null) {
						try {
							input.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

}
