package apkdownloader.hungden.vn.apkdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.Parse;

import org.junit.After;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * Runs the app as Android does under Robolectric, and resets the Parse SDK's static state after
 * each test so that the next App.onCreate can initialise it again.
 */
public abstract class AppTestCase {
    static final String MASTER_KEY = "YOUR_PARSE_MASTER_KEY";

    @After
    public void destroyParse() throws Exception {
        // Its command cache never started: Robolectric grants no permission while App starts.
        Field queue = Parse.class.getDeclaredField("eventuallyQueue");
        queue.setAccessible(true);
        queue.set(null, null);
        Method destroy = Parse.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        destroy.invoke(null);
    }

    /** Sets Parse config params on the server, as JSON members, with the master key. */
    protected static void putConfig(String params) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(Constants.PARSE_SERVER + "config").openConnection();
        conn.setRequestMethod("PUT");
        conn.setDoOutput(true);
        conn.setRequestProperty("X-Parse-Application-Id", Constants.PARSE_ID);
        conn.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.getOutputStream().write(("{\"params\":{" + params + "}}").getBytes("UTF-8"));
        assertEquals(200, conn.getResponseCode());
    }

    /** Idles the main looper, where Volley, Parse and runOnUiThread deliver, until done holds. */
    protected static void idleUntil(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
