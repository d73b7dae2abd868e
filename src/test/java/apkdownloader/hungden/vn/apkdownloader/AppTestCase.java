package apkdownloader.hungden.vn.apkdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * Runs the app as Android does under Robolectric, and resets the Parse SDK's static state after
 * each test so that the next App.onCreate can initialise it again.
 */
public abstract class AppTestCase {
    /**
     * Sent as X-Parse-Master-Key by putConfig. The server must accept it, or every config write
     * fails its 200 check.
     */
    static final String MASTER_KEY = "YOUR_PARSE_MASTER_KEY";

    @After
    public void resetParse() throws Exception {
        // What the package-private Parse.destroy() resets, less its command cache: that one never
        // started (Robolectric grants no permission while App starts) and may still be in the making.
        Object corePlugins = invoke(null, "com.parse.ParseCorePlugins", "getInstance");
        // getInstance is static, hence the null target. The reset is then applied to the instance
        // it returns.
        invoke(corePlugins, "com.parse.ParseCorePlugins", "reset");
        invoke(null, "com.parse.ParsePlugins", "reset");
    }

    /**
     * Handles only no-argument methods declared on the named class itself. setAccessible opens the
     * package-private ones.
     */
    private static Object invoke(Object target, String className, String methodName) throws Exception {
        Method method = Class.forName(className).getDeclaredMethod(methodName);
        method.setAccessible(true);
        return method.invoke(target);
    }

    /** Opens the main screen the way the app does: LoadingActivity reads the config, then starts it. */
    protected static ActivityController<MainActivity> startMainScreen() throws Exception {
        // setupActivity runs create, start and resume, and LoadingActivity begins reading the
        // config from there.
        LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
        // MainActivity is built from the exact Intent LoadingActivity started, so it receives
        // whatever extras that carries.
        return Robolectric.buildActivity(MainActivity.class, awaitStartedActivity(loading)).setup();
    }

    protected static MainActivity startMainActivity() throws Exception {
        return startMainScreen().get();
    }

    protected static Intent awaitStartedActivity(Activity activity) throws Exception {
        // peek leaves the intent in place while waiting, and get then takes it.
        idleUntil("a started activity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The view of the main screen's page, once the pager has it. */
    protected static View page(MainActivity main, int position) throws Exception {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position);
        // Lets the pager create and attach the page's fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Uses FragmentPagerAdapter's tag scheme. A page that never attached gives null, and this
        // line then throws.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    /** The text of the last notification posted under this id. */
    protected static String notificationText(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(id);
        // null when nothing was posted under the id. A notification without text gives "null".
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Sets Parse config params on the server, as JSON members, with the master key. */
    protected static void putConfig(String params) throws Exception {
        // PARSE_SERVER must end in "/" for "config" to be appended correctly.
        HttpURLConnection conn = (HttpURLConnection) new URL(Constants.PARSE_SERVER + "config").openConnection();
        conn.setRequestMethod("PUT");
        conn.setDoOutput(true);
        conn.setRequestProperty("X-Parse-Application-Id", Constants.PARSE_ID);
        conn.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
        conn.setRequestProperty("Content-Type", "application/json");
        // params is the inside of a JSON object, quotes included: "\"a\":1" is sent as
        // {"params":{"a":1}}.
        conn.getOutputStream().write(("{\"params\":{" + params + "}}").getBytes("UTF-8"));
        // Reading the response code is what sends the request.
        assertEquals(200, conn.getResponseCode());
    }

    /** Idles the main looper, where Volley, Parse and runOnUiThread deliver, until done holds. */
    protected static void idleUntil(String what, Callable<Boolean> done) throws Exception {
        // Each wait gives up after 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            // Checked before each idle, so a timeout fails with the label of what was awaited.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // idle runs only what is queued on the main looper. The sleep gives network threads
            // time to post their results there.
            Thread.sleep(20);
        }
    }
}
