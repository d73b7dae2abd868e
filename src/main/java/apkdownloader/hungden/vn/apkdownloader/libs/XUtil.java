/*
 * Device helpers: a connectivity check and the device name from DeviceInfo.
 */
package apkdownloader.hungden.vn.apkdownloader.libs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class XUtil {

    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected; so does a network that is
        // still connecting.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getDeviceName() {
        return DeviceInfo.getDeviceModel();
    }
}
