/*
 * Lists the launchable apps on the device and copies a chosen app's APK into a backup folder,
 * reporting progress in a status-bar notification. onCreate prepares the notification manager and
 * one shared builder. onCreateView inflates the layout, shows the backup folder and calls
 * getListApps, which queries launcher activities and binds them to AdapterApp. A backup click
 * opens a confirm dialog whose OK runs backupApp, which posts the notification and copies the file
 * on a new thread. Every backup reuses the same builder and notification id, so the latest
 * notification shown replaces any earlier one.
 */
package apkdownloader.hungden.vn.apkdownloader.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import apkdownloader.hungden.vn.apkdownloader.R;
import apkdownloader.hungden.vn.apkdownloader.adapter.AdapterApp;
import apkdownloader.hungden.vn.apkdownloader.libs.FileStorage;
import apkdownloader.hungden.vn.apkdownloader.libs.XLog;
import apkdownloader.hungden.vn.apkdownloader.view.AlertDialogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ExportApkFragment extends Fragment {
    private static final String TAG = ExportApkFragment.class.getSimpleName();

    private ListView lvApps;

    private NotificationManager mNotifyManager;

    private NotificationCompat.Builder mBuilder;

    /**
     * Notification id used by every notify call here; reusing it updates one notification in place
     * instead of adding a new one per step or per backup.
     */
    int id = 12346;

    public ExportApkFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once in onCreate; backupApp changes the title, text and progress on this
        // shared builder before each notify.
        mNotifyManager =
                (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(getActivity());
        mBuilder.setContentTitle("Download")
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.icon_musicplayerfull_download_normal);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_export_apk, null);
        lvApps = (ListView) v.findViewById(R.id.lv_apps);

        FileStorage fileStorage = new FileStorage();
        // Same root that backupApp writes into, so the label shows where backups land.
        String path = fileStorage.getCacheDirRoot();
        TextView tvFolderDownload = (TextView) v.findViewById(R.id.tv_folder);
        tvFolderDownload.setText("Backup apps folder: " + path);

        // lvApps must already be assigned at this point, because getListApps sets the adapter on
        // it.
        getListApps();
        return v;
    }

    /**
     * Fills lvApps with every activity that answers MAIN with the LAUNCHER category; the package
     * manager returns one ResolveInfo per such activity, so an app with two launcher icons gets
     * two rows.
     */
    private void getListApps() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final ArrayList<ResolveInfo> pkgAppsList = (ArrayList<ResolveInfo>) getActivity().getPackageManager().queryIntentActivities( mainIntent, 0);

        for (ResolveInfo info: pkgAppsList) {
            XLog.d(TAG, "applicationInfo " + info.activityInfo.applicationInfo.packageName + " - " + info.activityInfo.applicationInfo.sourceDir);
        }

        AdapterApp adapterApp = new AdapterApp(getActivity(), pkgAppsList);
        adapterApp.setOnAppClickListener(new AdapterApp.OnAppClickListener() {
            @Override
            public void onAppBackup(final ResolveInfo itemInfo) {
                // Despite the variable name this holds the app's user-visible label, used only to
                // word the prompt.
                String packageName = itemInfo.activityInfo.applicationInfo.loadLabel(getActivity().getPackageManager()).toString();
                String msg = "Are you sure want to backup \"" + packageName + "\" ?";
                AlertDialogUtils.showInfoDialog(getActivity(), "Information", msg, true, new AlertDialogUtils.IOnDialogClickListener() {
                    @Override
                    public void onClickOk() {
                        // The copy starts only on OK; cancel leaves nothing to undo.
                        backupApp(itemInfo);
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
            }
        });
        lvApps.setAdapter(adapterApp);
    }

    /**
     * Copies the app's APK to "<cache dir root>/<label>.apk" on a thread of its own, so the UI
     * goes on while the copy runs.
     */
    private void backupApp(final ResolveInfo info) {
        Toast.makeText(getActivity(), "Start backup app " + info.activityInfo.applicationInfo.loadLabel(getActivity().getPackageManager()), Toast.LENGTH_SHORT).show();

        mBuilder.setContentTitle(info.activityInfo.applicationInfo.packageName);
        mBuilder.setContentText("Backup...");
        // Indeterminate bar until the worker computes its first whole percent.
        mBuilder.setProgress(100, 0, true);
        mNotifyManager.notify(id, mBuilder.build());

        // The backup file is named after the activity's label, not the package name, so two apps
        // with the same label map to the same file.
        final String fileName = info.loadLabel(getActivity().getPackageManager()).toString();
        XLog.d("file_name--", " " + fileName);

        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                OutputStream out = null;
                try {
                    // publicSourceDir is the APK path that other apps may read.
                    File sourceFile = new File(info.activityInfo.applicationInfo.publicSourceDir);

                    FileStorage fileStorage = new FileStorage();
                    String pathFileDir = fileStorage.getCacheDirRoot();
                    String pathName = pathFileDir + "/" + fileName + ".apk";
                    XLog.d(TAG, "path pathName " + pathName);

                    File backupFile = new File(pathName);

                    // createNewFile returns false without error when the file exists, and
                    // FileOutputStream then truncates it, so an earlier backup with the same name
                    // is overwritten.
                    backupFile.createNewFile();
                    in = new FileInputStream(sourceFile);
                    out = new FileOutputStream(backupFile);

                    byte[] buf = new byte[1024];
                    int len;
                    long counter = 0;
                    long totalSize = sourceFile.length();
                    int percent = 0, temPercent = 0;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);

                        counter += len;
                        // counter is a long, so 100 * counter does not overflow int for large
                        // APKs. Example: a 2,000,000-byte APK after 40,960 bytes gives 4,096,000 /
                        // 2,000,000 = 2, so percent moves to 2 and the notification is reposted;
                        // further chunks that keep it at 2 post nothing.
                        temPercent = (int) ((100 * counter) / totalSize);
                        if (temPercent > percent) {
                            percent = temPercent;

                            mBuilder.setProgress(100, percent, false);
                            mNotifyManager.notify(id, mBuilder.build());
                        }
                    }
                    mBuilder.setContentText("Backup complete");
                    // Zero max and progress remove the bar, leaving only the completion text.
                    mBuilder.setProgress(0, 0, false);
                    mNotifyManager.notify(id, mBuilder.build());

                    System.out.println("File copied.");

                } catch (FileNotFoundException ex) {
                    // FileNotFoundException extends IOException, so this handler has to precede
                    // the general one; both swap the text to an error and drop the bar.
                    System.out.println(ex.getMessage() + " in the specified directory.");
                    mBuilder.setContentText("Backup error: " + info.activityInfo.applicationInfo.packageName);
                    mBuilder.setProgress(0, 0, false);
                    mNotifyManager.notify(id, mBuilder.build());
                } catch (IOException e) {
                    System.out.println(e.getMessage());
                    mBuilder.setContentText("Backup error: " + info.activityInfo.applicationInfo.packageName);
                    mBuilder.setProgress(0, 0, false);
                    mNotifyManager.notify(id, mBuilder.build());
                } finally {
                    // Closes whichever streams were opened, on success or failure alike.
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
