/*
 * Follows the app's own chain of started activities: each intent becomes a fully set-up activity,
 * its visible texts are printed, and the loop waits for the next started activity or a dialog. The
 * run stops at the first dialog, or on the main screen after printing every pager page.
 */
package apkdownloader.hungden.vn.apkdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command, kept out of the default test run: launches the app in its host,
 * Robolectric, as Android does (App from the manifest, then the MAIN/LAUNCHER activity), follows
 * it until the main screen opens and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        // The launch intent names the MAIN/LAUNCHER activity from the manifest; it is null only
        // when the package has no such activity, and then nothing runs.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            if (activity instanceof MainActivity) {
                ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
                for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                    // Selecting a page makes the pager create its fragment, tagged by pager id and
                    // position as the lookup below expects.
                    pager.setCurrentItem(page);
                    // Gives the page's requests, such as the feed, time to answer.
                    Thread.sleep(1500);
                    shadowOf(Looper.getMainLooper()).idle();
                    print(activity.getLocalClassName() + ", page " + pager.getAdapter().getPageTitle(page),
                            ((FragmentActivity) activity).getSupportFragmentManager()
                                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView());
                }
                return;
            }
            print(activity.getLocalClassName(), activity.getWindow().getDecorView());
            final Activity current = activity;
            // Fails with a timeout assertion after 30 seconds if the screen neither starts an
            // activity nor shows a dialog.
            idleUntil("the next screen", () -> shadowOf(current).peekNextStartedActivity() != null
                    || ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog, such as the no-network or update popup, ends the run, since the chain
            // cannot go on without a button press.
            if (dialog != null) {
                print("Dialog", dialog.getWindow().getDecorView());
                return;
            }
            // Takes the intent the current screen started as the next screen to build.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(String screen, View root) {
        System.out.println("== " + screen);
        printTexts(root);
    }

    /**
     * Depth first; a view that is not VISIBLE is skipped with all its children. Buttons are
     * TextViews, so their labels print too; empty texts do not.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
