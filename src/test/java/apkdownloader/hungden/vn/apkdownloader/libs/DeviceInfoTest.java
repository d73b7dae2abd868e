/*
 * Checks the static DeviceInfo helpers against Build values, density numbers and device
 * identifiers that are set through Robolectric shadows.
 */
package apkdownloader.hungden.vn.apkdownloader.libs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import apkdownloader.hungden.vn.apkdownloader.AppTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest extends AppTestCase {

    @Test
    public void deviceModelNamesTheBrandOnce() {
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G960F");
        // A lowercase maker is capitalised and prefixed. When the model already starts with the
        // maker, as HTC One does, the maker is not repeated.
        assertEquals("Samsung SM-G960F", DeviceInfo.getDeviceModel());
        ShadowBuild.setManufacturer("HTC");
        ShadowBuild.setModel("HTC One");
        assertEquals("HTC One", DeviceInfo.getDeviceModel());
    }

    @Test
    public void densityTypeThresholds() {
        // The tested points are 480 xxhigh, 479 and 320 xhigh, 240 high, 160 medium and 159 low.
        // So 480 and 160 act as lower bounds.
        assertEquals("xxhigh", DeviceInfo.getDensityType(480));
        assertEquals("xhigh", DeviceInfo.getDensityType(479));
        assertEquals("xhigh", DeviceInfo.getDensityType(320));
        assertEquals("high", DeviceInfo.getDensityType(240));
        assertEquals("medium", DeviceInfo.getDensityType(160));
        assertEquals("low", DeviceInfo.getDensityType(159));
    }

    @Test
    public void deviceIdentityRejectsTheFixedAndroidIdAndFallsBackToImei() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "4a2c1e9f0b3d5e7a");
        // An ordinary ANDROID_ID is returned as it is.
        assertEquals("4a2c1e9f0b3d5e7a", DeviceInfo.getDeviceIdentity(context));

        // This ANDROID_ID is expected to be refused, so the identity falls back to the telephony
        // device ID. That fallback needs READ_PHONE_STATE to be granted first.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals("356938035643809", DeviceInfo.getDeviceIdentity(context));
    }
}
