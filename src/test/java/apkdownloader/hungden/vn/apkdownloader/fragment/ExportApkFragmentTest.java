/*
 * Checks the app-export page by faking installed launcher apps through Robolectric's package
 * manager, each backed by a real file of known bytes, and then opening page 2 of the main
 * activity. The test reads every row's label, then backs up one app by clicking its row's backup
 * button and answering the confirmation dialog. Cancelling must write nothing. Confirming must
 * write label.apk with the source bytes into the FileStorage cache root once notification 12346
 * reads Backup complete.
 */
package apkdownloader.hungden.vn.apkdownloader.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import apkdownloader.hungden.vn.apkdownloader.AppTestCase;
import apkdownloader.hungden.vn.apkdownloader.R;
import apkdownloader.hungden.vn.apkdownloader.libs.FileStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExportApkFragmentTest extends AppTestCase {

    /** Installs a launcher app whose APK at its source dir holds these bytes. */
    private static void installLauncherApp(String packageName, String label, byte[] apk) throws Exception {
        // The APK bytes go into the app cache dir, and both source dir fields point at that file,
        // so the export has real content to copy and compare.
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), packageName + ".apk");
        Files.write(source.toPath(), apk);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".MainActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo.sourceDir = source.getPath();
        info.activityInfo.applicationInfo.publicSourceDir = source.getPath();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering the ResolveInfo for a MAIN intent with the LAUNCHER category makes the app
        // show up in a launcher query, and each call adds one more app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    private static AlertDialog backup(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (label.equals(((TextView) row.findViewById(R.id.tv_app_name)).getText().toString())) {
                // Resetting first makes getLatestAlertDialog return the dialog opened by this
                // click, not one left over from an earlier backup.
                ShadowAlertDialog.reset();
                row.findViewById(R.id.btn_backup).performClick();
                return ShadowAlertDialog.getLatestAlertDialog();
            }
        }
        throw new AssertionError("no row for " + label);
    }

    @Test
    public void listsLauncherAppsAndBacksUpTheChosenApk() throws Exception {
        byte[] notesApk = "notes apk bytes".getBytes("UTF-8");
        installLauncherApp("com.example.notes", "Notes", notesApk);
        installLauncherApp("com.example.maps", "Maps", "maps apk bytes".getBytes("UTF-8"));
        View page = page(startMainActivity(), 2);
        String folder = new FileStorage().getCacheDirRoot();
        assertEquals("Backup apps folder: " + folder, ((TextView) page.findViewById(R.id.tv_folder)).getText().toString());
        ListView list = (ListView) page.findViewById(R.id.lv_apps);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_app_name)).getText().toString());
        }
        // Only presence is checked, not order or total count. The joined labels serve as the
        // failure message.
        assertTrue(labels.toString(), labels.contains("Notes") && labels.contains("Maps"));

        AlertDialog dialog = backup(list, "Maps");
        assertEquals("Are you sure want to backup \"Maps\" ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets any work posted by the cancel click run before the test
        // checks that no Maps.apk was written.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(folder, "Maps.apk").exists());

        backup(list, "Notes").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil("the backup", () -> "Backup complete".equals(notificationText(12346)));
        // The backup file is named after the label and not the package, so Notes gives Notes.apk.
        assertArrayEquals(notesApk, Files.readAllBytes(new File(folder, "Notes.apk").toPath()));
    }
}
