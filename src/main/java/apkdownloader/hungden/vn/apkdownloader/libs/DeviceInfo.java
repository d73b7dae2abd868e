/*
 * Static helpers that read device details from the Android framework: model name, screen size and
 * density, OS version and name, external-storage facts, API-level checks, and a device identifier
 * built from a chain of fallbacks. Each method reads the platform afresh, and nothing is cached
 * between calls.
 */
package apkdownloader.hungden.vn.apkdownloader.libs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.util.UUID;

public class DeviceInfo {
	private static final String TAG = "DeviceInfo";

	public static String getDeviceModel() {
		String brand = Build.MANUFACTURER;
		String model = Build.MODEL;
		// startsWith is case-sensitive. When the model already begins with the manufacturer
		// string, only the model is returned through Capitalize; otherwise the capitalized
		// manufacturer is prefixed, e.g. "samsung" with "SM-G900" becomes Capitalize("samsung") +
		// " SM-G900".
		if (model.startsWith(brand)) {
			return StringHelper.Capitalize(model);
		} else {
			return StringHelper.Capitalize(brand) + " " + model;
		}
	}

	@SuppressLint("NewApi")
	public static Point getScreenDemension(Activity ctx) {
		Display display = ctx.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// Display.getSize exists from API 13; older releases fall back to the separate width and
		// height getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
		} else {
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
		return size;
	}

	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Returns the raw densityDpi of the default display, in the form getDensityType takes.
	 */
	public static int getDensity(Context ctx) {
		Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return metrics.densityDpi;
	}

	/**
	 * Tries sources in order and keeps the first that yields a value: the Android ID, then the
	 * IMEI, then the MD5 of the Wi-Fi MAC address via StringHelper.md5, and last a random UUID. An
	 * exception from the IMEI or MAC lookup is logged and leaves the id null, so the next source
	 * is tried.
	 */
	public static String getDeviceIdentity(Context context) {
		String deviceId = null;
		if (deviceId == null || deviceId.length() == 0) {
			XLog.d(TAG, "No deviceId.");
			deviceId = getAndroidID(context);
			// This one Android ID value is discarded, so the chain moves on to the IMEI.
			if ("9774d56d682e549c".equals(deviceId)) {
				deviceId = null;
			}

			// fail to get android id
			if (deviceId == null) {
				try {
					String imei = getImei(context);
					if (imei != null && imei.length() > 0) {
						deviceId = getImei(context);
					} else {
						deviceId = null;
					}
				} catch (Exception e) {
					XLog.e(TAG, "Can not get imei.");
				}
			}
			// fail to get imei
			if (deviceId == null) {
				try {
					String mac = getMacAddress(context);
					if (mac != null && mac.length() > 0) {
						deviceId = StringHelper.md5(getMacAddress(context));
					} else {
						deviceId = null;
					}
				} catch (Exception e) {
					XLog.e(TAG, "Can not get mac address.");
				}
			}
			// get random uuid
			if (deviceId == null) {
				// Nothing stores this UUID, so a device that reaches this step gets a different id
				// on each call.
				deviceId = UUID.randomUUID().toString();
			}
		}
		return deviceId;
	}

	public static String getImei(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getDeviceId();
	}

	public static String getMacAddress(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo().getMacAddress();
	}

	public static String getAndroidID(Context mAppContext) {
		return Settings.Secure.getString(
				mAppContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Check if external storage is built-in or removable.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static boolean isExternalStorageRemovable() {
		// Environment.isExternalStorageRemovable only exists from Gingerbread; earlier releases
		// report true.
		if (DeviceInfo.hasGingerBread()) {
			return Environment.isExternalStorageRemovable();
		}
		return true;
	}

	/**
	 * Get the external app cache directory.
	 */
	public static File getExternalCacheDir(Context context) {
		if (DeviceInfo.hasFroyo()) {
			return context.getExternalCacheDir();
		}
		// Before Froyo we need to construct the external cache dir ourselves
		final String cacheDir = "/Android/data/" + context.getPackageName()
				+ "/cache/";
		// Yields <external storage root>/Android/data/<package>/cache/.
		return new File(Environment.getExternalStorageDirectory().getPath()
				+ cacheDir);
	}

	@SuppressWarnings("javadoc")
	public static boolean hasFroyo() {
		// Can use static final constants like FROYO, declared in later versions
		// of the OS since they are inlined at compile time. This is guaranteed
		// behavior.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	@SuppressWarnings("javadoc")
	public static boolean hasGingerBread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	@SuppressWarnings("javadoc")
	public static boolean hasGingerBreadMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
	}

	@SuppressWarnings("javadoc")
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	@SuppressWarnings("javadoc")
	public static boolean hasHoneycombMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	@SuppressWarnings("javadoc")
	public static boolean hasHoneycombMR2() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
	}

	@SuppressWarnings("javadoc")
	public static boolean hasICS() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	@SuppressWarnings("javadoc")
	public static boolean hasICSMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
	}

	@SuppressWarnings("javadoc")
	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean hasJellyBeanMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	public static String getOsName() {
		String os_name = "Jelly bean";
		// Branches run from newest to oldest and the first match wins, so any level at or above
		// Jelly Bean, including later releases, reads "Jelly bean", and anything below Froyo reads
		// "Eclair".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			os_name = "Jelly bean";
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			os_name = "Ice cream sandwich";
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			os_name = "Honeycomb";
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			os_name = "Gingerbread";
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			os_name = "Froyo";
		} else {
			os_name = "Eclair";
		}
		return os_name;
	}

	public static String getDensityType(int density) {
		// Thresholds are tested from highest down, so a value between two constants takes the
		// lower bucket: 400 dpi is below DENSITY_XXHIGH (480) but at least DENSITY_XHIGH (320),
		// giving "xhigh"; anything under DENSITY_MEDIUM (160) is "low".
		if (density >= DisplayMetrics.DENSITY_XXHIGH)
			return "xxhigh";
		if (density >= DisplayMetrics.DENSITY_XHIGH)
			return "xhigh";
		if (density >= DisplayMetrics.DENSITY_HIGH)
			return "high";
		if (density >= DisplayMetrics.DENSITY_MEDIUM)
			return "medium";
		return "low";
	}
}
