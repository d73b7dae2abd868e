package apkdownloader.hungden.vn.apkdownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.Parse;

import org.junit.After;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * Runs the app as Android does under Robolectric, and resets the Parse SDK's static state after
 * each test so that the next App.onCreate can initialise it again.
 */
public abstract class AppTestCase {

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
