package apkdownloader.hungden.vn.apkdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest extends AppTestCase {

    @Test
    public void withoutNetworkOkClosesTheLoadingScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not connected to the Internet. Please check your connection and try again.",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }
}
