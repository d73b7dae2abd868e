package apkdownloader.hungden.vn.apkdownloader.libs;

import android.os.Environment;

import java.io.File;

/**
 * The folder on external storage that downloaded and backed-up APKs are written to.
 */
public class FileStorage {
    private static final String FOLDER_NAME = "ApkDownloader";

    public String getCacheDirRoot() {
        File dir = new File(Environment.getExternalStorageDirectory(), FOLDER_NAME);
        if (!dir.exists()) {
            // Parent folders are created too. The result is not checked, so the path comes back
            // even when the folder could not be made.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
