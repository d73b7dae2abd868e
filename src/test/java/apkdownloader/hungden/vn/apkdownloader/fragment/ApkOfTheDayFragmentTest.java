/*
 * Opens the main screen, moves to page 1, the APK of the day page, and checks the feed's entry,
 * the list of earlier entries, starting a download, the market link and reading the feed again
 * after the page is re-attached. The second test closes the screen right after starting a download
 * to show that the download still completes.
 */
package apkdownloader.hungden.vn.apkdownloader.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apkdownloader.hungden.vn.apkdownloader.AppTestCase;
import apkdownloader.hungden.vn.apkdownloader.MainActivity;
import apkdownloader.hungden.vn.apkdownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ApkOfTheDayFragmentTest extends AppTestCase {

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString().trim();
    }

    /**
     * Width of the loaded bitmap, or -1 while the view holds no BitmapDrawable, so a placeholder
     * or empty view never matches a real width.
     */
    private static int loadedWidth(View page, int id) {
        ImageView image = (ImageView) page.findViewById(id);
        return image.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : -1;
    }

    private static void awaitFeed(View page) throws Exception {
        // The feed counts as loaded only when the title is set and both images have decoded at the
        // widths the test expects, 48 for the icon and 120 for the screenshot.
        idleUntil("the feed", () -> text(page, R.id.tv_app_name).length() > 0
                && loadedWidth(page, R.id.imv_icon) == 48 && loadedWidth(page, R.id.imv_screenshot) == 120);
    }

    @Test
    public void showsTheFeedAndDownloadsAnEntry() throws Exception {
        MainActivity main = startMainActivity();
        View page = page(main, 1);
        awaitFeed(page);
        assertEquals("Pocket Notes", text(page, R.id.tv_app_name));
        assertEquals("com.example.pocketnotes", text(page, R.id.tv_app_package));
        assertEquals("Write notes and lists that stay on the device.", text(page, R.id.tv_description));

        page.findViewById(R.id.btn_apk_before_today).performClick();
        ListView list = (ListView) page.findViewById(R.id.lv_apps);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Three earlier entries come back from the feed.
        assertEquals(3, list.getAdapter().getCount());
        // Clicking row 1 picks the second entry, which hides the list and shows that entry on the
        // page.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Trail Map", text(page, R.id.tv_app_name));
        assertEquals("com.example.trailmap", text(page, R.id.tv_app_package));

        // Counted before the click, so assertDownloaded can compare against the rows already
        // there.
        int rowsBefore = DownloadFragmentTest.countDownloadRows("com.example.trailmap");
        page.findViewById(R.id.btn_download).performClick();
        DownloadFragmentTest.assertDownloaded("com.example.trailmap", 12346, rowsBefore);

        page.findViewById(R.id.btn_go_to_market).performClick();
        // The market link carries the package of the entry shown, not that of the feed's first
        // entry.
        assertEquals("market://details?id=com.example.trailmap", shadowOf(main).getNextStartedActivity().getDataString());

        // The pager detaches a page it drops and attaches it again; the feed is read once more.
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        fragments.beginTransaction().detach(fragment).commit();
        fragments.executePendingTransactions();
        fragments.beginTransaction().attach(fragment).commit();
        fragments.executePendingTransactions();
        View again = fragment.getView();
        awaitFeed(again);
        // Three rows again, not six: reading the feed anew replaces the list instead of adding to
        // it.
        assertEquals(3, ((ListView) again.findViewById(R.id.lv_apps)).getAdapter().getCount());
    }

    @Test
    public void downloadGoesOnWhenTheScreenIsClosedBeforeTheServiceAnswers() throws Exception {
        ActivityController<MainActivity> main = startMainScreen();
        View page = page(main.get(), 1);
        awaitFeed(page);
        int rowsBefore = DownloadFragmentTest.countDownloadRows("com.example.pocketnotes");
        page.findViewById(R.id.btn_download).performClick();
        // The screen is torn down at once after the click; the download below must still finish.
        main.pause().stop().destroy();
        DownloadFragmentTest.assertDownloaded("com.example.pocketnotes", 12346, rowsBefore);
    }
}
