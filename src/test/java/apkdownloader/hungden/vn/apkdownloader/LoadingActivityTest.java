/*
 * Drives LoadingActivity under Robolectric against the test Parse server and checks each way a
 * launch can end: no network, a failed config fetch, a stored config that opens MainActivity, an
 * update popup, a message shown first and an incomplete config that is fetched again. Tests that
 * change the server's config restore it in finally blocks, because later tests read the same
 * server.
 */
package apkdownloader.hungden.vn.apkdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.parse.Parse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest extends AppTestCase {

    /**
     * Waits up to idleUntil's 30 seconds for any alert dialog; within a test the latest one stays
     * until ShadowAlertDialog.reset, so an old dialog would satisfy this at once.
     */
    private static AlertDialog awaitDialog() throws Exception {
        idleUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idling after the click runs whatever the button's handler posted to the main looper, such as
     * finishing the activity, before the asserts.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutNetworkOkClosesTheLoadingScreen() throws Exception {
        // Confirms the manifest's App class is the running application, so the app started as it
        // does on a device.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info is the disconnected case the dialog below answers.
        shadowOf(cm).setActiveNetworkInfo(null);

        LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);

        AlertDialog dialog = awaitDialog();
        assertEquals("Not connected to the Internet. Please check your connection and try again.",
                shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedConfigFetchIsShownAndOkClosesTheLoadingScreen() throws Exception {
        // App.onCreate has already initialised Parse; resetting first lets it be initialised again
        // with a wrong client key, which makes the config fetch fail.
        resetParse();
        Parse.initialize(new Parse.Configuration.Builder(RuntimeEnvironment.getApplication())
                .applicationId(Constants.PARSE_ID)
                .clientKey("not-the-client-key")
                .server(Constants.PARSE_SERVER)
                .build());

        LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);

        AlertDialog dialog = awaitDialog();
        assertEquals("Can not connect to the server. Please try again later.",
                shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configIsStoredAndMainActivityOpens() throws Exception {
        LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);

        Intent main = awaitStartedActivity(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        App app = App.getInstance();
        // These are the values the test server's config holds, copied by LoadingActivity into App.
        assertEquals("http://localhost:1337/download-service/", app.getApiGetApk());
        assertEquals("href=\"http://localhost:1337/download-service/apk/", app.getUrlPrefix());
        assertEquals("http://localhost:1337/feed/apk-of-the-day", app.getNetworkAppConfig().getApkOfTheDayUrl());
        assertEquals("apkdownloader.hungden.vn.apkdownloader", app.getNetworkAppConfig().getApkOfTheDayPackageId());
    }

    @Test
    public void newerVersionShowsTheUpdatePopup() throws Exception {
        // The config asks for version 2, which this test expects to bring up the update popup
        // instead of the main screen.
        putConfig("\"update_to_version\":2");
        try {
            LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);
            click(awaitDialog(), AlertDialog.BUTTON_POSITIVE);
            assertEquals("market://details?id=apkdownloader.hungden.vn.apkdownloader",
                    shadowOf(activity).getNextStartedActivity().getDataString());
            // While an update is offered, no config value is stored in App.
            assertNull(App.getInstance().getApiGetApk());

            // Clears the first launch's dialog so awaitDialog waits for the second launch's own.
            ShadowAlertDialog.reset();
            activity = Robolectric.setupActivity(LoadingActivity.class);
            click(awaitDialog(), AlertDialog.BUTTON_NEGATIVE);
            // Cancel on the update popup ends the launch.
            assertTrue(activity.isFinishing());
        } finally {
            putConfig("\"update_to_version\":0");
        }
    }

    @Test
    public void messageShowsBeforeMainActivity() throws Exception {
        putConfig("\"show_message\":\"Servers move on Monday.\"");
        try {
            LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);
            AlertDialog dialog = awaitDialog();
            assertEquals("Servers move on Monday.", shadowOf(dialog).getMessage().toString());
            // Nothing is started while the message is open; MainActivity follows only after OK.
            assertNull(shadowOf(activity).peekNextStartedActivity());

            click(dialog, AlertDialog.BUTTON_POSITIVE);
            assertEquals(MainActivity.class.getName(), awaitStartedActivity(activity).getComponent().getClassName());
        } finally {
            putConfig("\"show_message\":\"\"");
        }
    }

    @Test
    public void incompleteConfigIsFetchedAgain() throws Exception {
        putConfig("\"api_get_package\":\"\"");
        LoadingActivity activity;
        try {
            activity = Robolectric.setupActivity(LoadingActivity.class);
            // Idles the main looper twenty times 50 ms apart, about one second, during which the
            // incomplete config must keep MainActivity from starting.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull(shadowOf(activity).peekNextStartedActivity());
        } finally {
            putConfig("\"api_get_package\":\"http://localhost:1337/download-service/\"");
        }
        // With the config complete again, a later fetch succeeds and MainActivity starts within
        // idleUntil's 30 seconds.
        awaitStartedActivity(activity);
        assertEquals("http://localhost:1337/download-service/", App.getInstance().getApiGetApk());
    }
}
