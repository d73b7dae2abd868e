/*
 * Drives the package-download page under Robolectric and checks each result against the Parse
 * Server at Constants.PARSE_SERVER and the APK files read from stubs/store/apk. Each success case
 * reads the package's row count first, types a package name or store URL and clicks download. It
 * then waits until the cached file matches the expected bytes, the notification reads Download
 * complete, and the count has grown by one. The failure cases check the status text the page shows
 * instead.
 */
package apkdownloader.hungden.vn.apkdownloader.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import apkdownloader.hungden.vn.apkdownloader.App;
import apkdownloader.hungden.vn.apkdownloader.AppTestCase;
import apkdownloader.hungden.vn.apkdownloader.Constants;
import apkdownloader.hungden.vn.apkdownloader.MainActivity;
import apkdownloader.hungden.vn.apkdownloader.R;
import apkdownloader.hungden.vn.apkdownloader.libs.FileStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest extends AppTestCase {

    /** Rows of the Parse Server's "download" class with this package_name. */
    static int countDownloadRows(String packageName) throws Exception {
        // The where clause is a JSON filter sent URL-encoded. With count=1 and limit=0 the REST
        // API returns only the number of matches, so the body parses as an object whose count
        // field is read below.
        String where = URLEncoder.encode("{\"package_name\":\"" + packageName + "\"}", "UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(Constants.PARSE_SERVER
                + "classes/download?count=1&limit=0&where=" + where).openConnection();
        conn.setRequestProperty("X-Parse-Application-Id", Constants.PARSE_ID);
        conn.setRequestProperty("X-Parse-Client-Key", Constants.PARSE_KEY);
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getInt("count");
        }
    }

    /** Waits until the package's file is in the download folder and its notification says so. */
    static void assertDownloaded(String packageName, int notificationId, int rowsBefore) throws Exception {
        File file = new File(new FileStorage().getCacheDirRoot(), packageName);
        byte[] served = Files.readAllBytes(new File("stubs/store/apk/" + packageName + ".apk").toPath());
        // Polls until the file length equals the expected size and the notification reads Download
        // complete. This way the byte comparison below runs on a finished file and not on a
        // partial write.
        idleUntil("the download of " + packageName, () -> file.length() == served.length
                && "Download complete".equals(notificationText(notificationId)));
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        // The row is polled on its own because it may appear after the file does. rowsBefore + 1
        // means exactly one new row per download, so 4 rows before must become 5.
        idleUntil("the download row", () -> countDownloadRows(packageName) == rowsBefore + 1);
    }

    private static void download(View page, String input) {
        ((EditText) page.findViewById(R.id.edt_package_name)).setText(input);
        page.findViewById(R.id.btn_download).performClick();
    }

    @Test
    public void downloadsByPackageNameAndByStoreUrl() throws Exception {
        View page = page(startMainActivity(), 0);
        int rowsBefore = countDownloadRows("com.example.pocketnotes");
        download(page, "com.example.pocketnotes");
        assertDownloaded("com.example.pocketnotes", 12345, rowsBefore);

        rowsBefore = countDownloadRows("com.example.trailmap");
        // The store details URL must resolve to its id parameter, so the file is expected under
        // com.example.trailmap just as it is for a bare package name.
        download(page, "https://play.google.com/store/apps/details?id=com.example.trailmap");
        assertDownloaded("com.example.trailmap", 12345, rowsBefore);
    }

    @Test
    public void downloadGoesOnWhenTheScreenIsClosedBeforeTheServiceAnswers() throws Exception {
        ActivityController<MainActivity> main = startMainScreen();
        View page = page(main.get(), 0);
        int rowsBefore = countDownloadRows("com.example.converter");
        download(page, "com.example.converter");
        // The activity is torn down right after the click, so the file, the notification and the
        // new row must all appear without the screen.
        main.pause().stop().destroy();
        assertDownloaded("com.example.converter", 12345, rowsBefore);
    }

    @Test
    public void emptyInputUnknownPackageAndServiceErrorAreReported() throws Exception {
        View page = page(startMainActivity(), 0);
        TextView status = (TextView) page.findViewById(R.id.tv_status);
        download(page, "");
        assertEquals("Package name or url not valid.", status.getText().toString());

        download(page, "com.example.notinthestore");
        idleUntil("the answer", () -> status.getText().length() > 0);
        assertEquals("Can not download", status.getText().toString());

        // Sends the APK request to a no-such-service path, which makes the download fail. This
        // step comes last because the changed address stays set on the App instance. The expected
        // text ends in a space and is compared exactly.
        App.getInstance().setApiGetApk("http://localhost:1337/no-such-service/");
        download(page, "com.example.pocketnotes");
        idleUntil("the answer", () -> status.getText().length() > 0);
        assertEquals("Download error ", status.getText().toString());
    }
}
