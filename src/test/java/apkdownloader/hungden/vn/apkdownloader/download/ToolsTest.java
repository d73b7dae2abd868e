/*
 * Checks that Tools.downloadFile reports a file the test server does not have through
 * onDownloadError rather than onDownloaded.
 */
package apkdownloader.hungden.vn.apkdownloader.download;

import static org.junit.Assert.assertEquals;

import apkdownloader.hungden.vn.apkdownloader.AppTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest extends AppTestCase {

    @Test
    public void missingFileEndsInDownloadError() throws Exception {
        // The first callback to fire completes the future and later ones are ignored; get waits on
        // the test thread up to 20 seconds, then fails with a TimeoutException.
        CompletableFuture<String> result = new CompletableFuture<>();
        Tools.downloadFile(RuntimeEnvironment.getApplication(),
                "http://localhost:1337/download-service/apk/com.example.missing.apk", "com.example.missing",
                new IOnDownloadListener() {
                    // Progress is not checked.
                    @Override
                    public void onUpdateProgress(int percent) {
                    }

                    @Override
                    public void onDownloaded() {
                        result.complete("downloaded");
                    }

                    @Override
                    public void onDownloadError() {
                        result.complete("error");
                    }
                });
        assertEquals("error", result.get(20, TimeUnit.SECONDS));
    }
}
