/*
 * Downloads the APK of a package name or store link that the user types in, reporting state in
 * tvStatus and in a notification. onClick clears the status and validates the field with
 * checkCondition. startDownloadPackage then resolves the package id, queries the lookup service,
 * and picks the first whitespace-separated token that starts with the app's URL prefix.
 * downloadApk strips that token to a URL, records a tracking row, and updates the notification
 * from the download callbacks. The builder, the notification manager and the optional interstitial
 * are created once in onCreate and shared by every download started here.
 */
package apkdownloader.hungden.vn.apkdownloader.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import apkdownloader.hungden.vn.apkdownloader.App;
import apkdownloader.hungden.vn.apkdownloader.Constants;
import apkdownloader.hungden.vn.apkdownloader.R;
import apkdownloader.hungden.vn.apkdownloader.download.IOnDownloadListener;
import apkdownloader.hungden.vn.apkdownloader.download.Tools;
import apkdownloader.hungden.vn.apkdownloader.libs.ApiManagerStringObject;
import apkdownloader.hungden.vn.apkdownloader.libs.FileStorage;
import apkdownloader.hungden.vn.apkdownloader.libs.XLog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

public class DownloadFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = DownloadFragment.class.getSimpleName();
    private EditText edtPackage;
    private TextView tvStatus;
    private TextView tvFolderDownload;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    /**
     * Null unless a full-screen ad key is configured. The show site checks for null before use.
     */
    private InterstitialAd mInterstitialAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNotifyManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(getActivity());
        mBuilder.setContentTitle("Download")
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.icon_musicplayerfull_download_normal);
        // With a null or empty key no ad object is made, and requestNewInterstitial is never
        // reached.
        if (App.getInstance().getAdmobKeyFullScreen() != null
                && App.getInstance().getAdmobKeyFullScreen().length() > 0) {
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(App.getInstance().getAdmobKeyFullScreen());
            // Reloads after each close, so a fresh ad can be shown on the next download.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_download, null);
        initUI(v);
        return v;
    }

    private void initUI(View v) {
        v.findViewById(R.id.btn_download).setOnClickListener(this);
        edtPackage = (EditText) v.findViewById(R.id.edt_package_name);
        tvStatus = (TextView) v.findViewById(R.id.tv_status);
        tvFolderDownload = (TextView) v.findViewById(R.id.tv_folder);
        FileStorage fileStorage = new FileStorage();
        String path = fileStorage.getCacheDirRoot();
        // Only displays the root that FileStorage reports. The folder is not passed to the
        // download call below.
        tvFolderDownload.setText("Download only free application  \nDownload folder: " + path);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_download:
                // Cleared first so a message from an earlier attempt does not remain when this one
                // fails validation or gets an empty response.
                tvStatus.setText("");
                if (checkCondition()) {
                    String packageName = edtPackage.getText().toString();
                    startDownloadPackage(packageName);
                }
                break;
        }
    }

    /**
     * Only an empty field fails. Text made only of spaces passes and is sent on as typed.
     */
    private boolean checkCondition() {
        boolean success = true;
        String packageName = edtPackage.getText().toString();
        if (packageName == null || packageName.length() <= 0) {
            success = false;
            tvStatus.setText("Package name or url not valid.");
        }
        return success;
    }

    private void startDownloadPackage(String packageNameOrUrl) {
        // The answers may come after the fragment has left its activity, so they use this one.
        final Activity activity = getActivity();

        Uri uri = Uri.parse(packageNameOrUrl);
        // Same rule as the daily-app screen: an id query parameter wins, otherwise the raw input
        // is used. For example, "com.example.app" is sent as is.
        final String packageId = uri.getQueryParameter("id");
        XLog.d(TAG, "packageId " + packageId);
        String packageDownload;
        if (packageId != null && packageId.length() > 0) {
            packageDownload = packageId;
        } else {
            packageDownload = packageNameOrUrl;
        }
        // The package is appended to the lookup base URL without encoding, and the reply arrives
        // in one of the two callbacks below.
        ApiManagerStringObject.get(App.getInstance().getApiGetApk() + packageDownload, new ApiManagerStringObject.CompleteListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // The callback may run off the main thread, so the status text is changed through
                // runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvStatus.setText("Download error ");
                    }
                });
            }

            @Override
            public void onResponse(String responseData) {
                // A null or empty reply leaves the status blank, as set in onClick.
                if (responseData != null && responseData.length() > 0) {
                    String[] parts = responseData.split("\\s+");
                    String linkDownload = null;
                    for (String item : parts) {
                        if (item.startsWith(App.getInstance().getUrlPrefix())) {
                            linkDownload = item;
                            break;
                        }
                    }
                    if (linkDownload != null) {

                        // The ad is shown on the UI thread while the download starts right away on
                        // the callback's thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                }
                            }
                        });

                        downloadApk(activity, linkDownload, packageDownload);
                    } else {
                        XLog.e(TAG, "no link download");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvStatus.setText("Can not download");
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * A fixed notification id, distinct from the one in ApkOfTheDayFragment, so every download
     * here updates one shared notification.
     */
    int id = 12345;

    private void downloadApk(final Activity activity, String linkDownload, final String packageName) {
        // Strips the 6 characters of href=" before the link and the closing quote after it.
        String downloadUrl = linkDownload.substring(6, linkDownload.length() - 1);
        XLog.d(TAG, "download apk " + downloadUrl);
        // Tracking runs before the transfer, so failed downloads are recorded too.
        sendTracking(packageName);
        tvStatus.setText("downloading package " + packageName + "...");


        mBuilder.setContentTitle(packageName);
        mBuilder.setContentText("downloading...");
        // Indeterminate until the first progress callback reports a percentage.
        mBuilder.setProgress(100, 0, true);
        // Displays the progress bar for the first time.
        mNotifyManager.notify(id, mBuilder.build());

        Tools.downloadFile(activity, downloadUrl, packageName, new IOnDownloadListener() {
            @Override
            public void onDownloaded() {
                XLog.d(TAG, "onDownloaded ");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both the success and the error callbacks clear the status. Which one
                        // happened shows only in the notification text.
                        if (tvStatus != null) {
                            tvStatus.setText("");
                        }
                    }
                });

                mBuilder.setContentText("Download complete");
                // Removes the progress bar
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
            }

            @Override
            public void onDownloadError() {
                XLog.d(TAG, "onDownloadError = ");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tvStatus != null) {
                            tvStatus.setText("");
                        }
                    }
                });

                mBuilder.setContentText("Download error: " + packageName);
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
            }

            @Override
            public void onUpdateProgress(int percent) {
                XLog.d(TAG, "onUpdateProgress = " + percent);
                // percent is scaled against 100, so 30 fills 30 percent of the bar.
                mBuilder.setProgress(100, percent, false);
                mNotifyManager.notify(id, mBuilder.build());
            }
        });
    }


    private void sendTracking(String packageName) {
        // Saves one row per download to the Parse class "download". The result of the background
        // save is not checked.
        ParseObject download = new ParseObject("download");
        download.put("package_name", packageName);

        download.saveInBackground();
    }

    private void getAdsApp() {
        // Fetches every object of the PARSE_ADS_APP class in the background and only logs how many
        // came back, or the error message.
        ParseQuery<ParseObject> query = ParseQuery.getQuery(Constants.PARSE_ADS_APP);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> adsList, ParseException e) {
                if (e == null) {
                    XLog.d(TAG, "Retrieved " + adsList.size() + " ads apps");
                } else {
                    XLog.d(TAG, "Error: " + e.getMessage());
                }
            }
        });
    }

}
