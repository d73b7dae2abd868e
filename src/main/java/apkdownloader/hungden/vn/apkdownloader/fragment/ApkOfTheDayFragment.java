/*
 * Shows a featured app taken from a remote JSON feed and lets the user download its APK, open it
 * in the market, or switch to an earlier entry. onCreateView builds the views and calls
 * getListApp. The feed response fills listAppOfTheDays and puts its first entry into appOfTheDay,
 * which showData renders and the button handlers read. A download goes through
 * startDownloadPackage, which asks a lookup service for text and picks out a link. downloadApk
 * then starts the transfer and keeps one notification up to date from the listener callbacks,
 * using the builder and manager created once in onCreate.
 */
package apkdownloader.hungden.vn.apkdownloader.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.NotificationCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import apkdownloader.hungden.vn.apkdownloader.App;
import apkdownloader.hungden.vn.apkdownloader.R;
import apkdownloader.hungden.vn.apkdownloader.adapter.AdapterBeforeApk;
import apkdownloader.hungden.vn.apkdownloader.download.IOnDownloadListener;
import apkdownloader.hungden.vn.apkdownloader.download.Tools;
import apkdownloader.hungden.vn.apkdownloader.libs.ApiManagerJsonObject;
import apkdownloader.hungden.vn.apkdownloader.libs.ApiManagerStringObject;
import apkdownloader.hungden.vn.apkdownloader.libs.ApiParams;
import apkdownloader.hungden.vn.apkdownloader.libs.ApiResponse;
import apkdownloader.hungden.vn.apkdownloader.libs.DeviceInfo;
import apkdownloader.hungden.vn.apkdownloader.libs.XLog;
import apkdownloader.hungden.vn.apkdownloader.libs.XUtil;
import apkdownloader.hungden.vn.apkdownloader.manager.UImageLoader;
import apkdownloader.hungden.vn.apkdownloader.model.AppOfTheDay;
import apkdownloader.hungden.vn.apkdownloader.model.NetworkAppConfig;
import apkdownloader.hungden.vn.apkdownloader.utils.AndroidMarketUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.parse.ParseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApkOfTheDayFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = ApkOfTheDayFragment.class.getSimpleName();
    private ImageView imvIcon;
    private TextView tvAppName;
    private Button btnDownload;

    private TextView tvDescription;
    private ImageView imvScreenShot;
    private Button btnGoToMarket;
    private ScrollView scrollView;
    private ListView lvBeforeApk;
    /**
     * Stays null when no full-screen key is configured. The show sites check for null, and
     * requestNewInterstitial is reached only from inside the branch that creates the ad.
     */
    private InterstitialAd mInterstitialAd;
    private TextView tvAppPackage;
    /**
     * Filled by the feed response, which first clears what an earlier call to getListApp left here.
     */
    ArrayList<AppOfTheDay> listAppOfTheDays = new ArrayList<>();
    /**
     * One builder is reused for every download this fragment starts. Each download overwrites its
     * title, text and progress before calling notify.
     */
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    /**
     * The entry on screen. It is null until a feed response with at least one entry arrives while
     * the fragment is visible, which is why onClick checks it before the download and market
     * buttons use it.
     */
    private AppOfTheDay appOfTheDay;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs while the fragment is attached, so getActivity is available here for the
        // system service and the builder.
        mNotifyManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(getActivity());
        mBuilder.setContentTitle("Download")
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.icon_musicplayerfull_download_normal);
        // The ad is built only for a non-null, non-empty key. An empty key leaves mInterstitialAd
        // null and skips every ad step.
        if (App.getInstance().getAdmobKeyFullScreen() != null
                && App.getInstance().getAdmobKeyFullScreen().length() > 0) {
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(App.getInstance().getAdmobKeyFullScreen());
            // An interstitial can be shown once per load, so closing it loads the next one. That
            // keeps an ad ready for the following download.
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the container argument goes unused and the layout is
        // attached by the fragment machinery after return.
        View v = inflater.inflate(R.layout.frag_apk_of_the_day, null);
        initUI(v);
        // The feed is requested again every time the view is created, refilling listAppOfTheDays
        // each time.
        getListApp();
        return v;
    }

    private void initUI(View v) {
        imvIcon = (ImageView) v.findViewById(R.id.imv_icon);
        tvAppName = (TextView) v.findViewById(R.id.tv_app_name);
        btnDownload = (Button) v.findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(this);
        btnGoToMarket = (Button) v.findViewById(R.id.btn_go_to_market);
        btnGoToMarket.setOnClickListener(this);
        tvDescription = (TextView) v.findViewById(R.id.tv_description);
        imvScreenShot = (ImageView) v.findViewById(R.id.imv_screenshot);
        v.findViewById(R.id.btn_apk_before_today).setOnClickListener(this);
        scrollView = (ScrollView) v.findViewById(R.id.scrollbar);
        lvBeforeApk = (ListView) v.findViewById(R.id.lv_apps);
        tvAppPackage = (TextView) v.findViewById(R.id.tv_app_package);

    }

    /**
     * Sends a fixed set of query values plus the configured package id twice: plainly under bid,
     * and as "ANDROID-" followed by the id under pid. The request is a GET to the configured feed
     * URL, answered asynchronously in onResponse.
     */
    private void getListApp() {
        NetworkAppConfig networkAppConfig = App.getInstance().getNetworkAppConfig();
        ApiParams params = new ApiParams();
        params.putParam("off", "0");
        params.putParam("lim", "10");
        params.putParam("sla", "en");
        params.putParam("sre", "US");
        params.putParam("de", "3.0");
        params.putParam("dc", "1");
        params.putParam("dla", "en");
        params.putParam("re", "US");
        params.putParam("dre", "US");
        params.putParam("bid", networkAppConfig.getApkOfTheDayPackageId());
        params.putParam("ds", "YOUR_DEVICE_ID");
        params.putParam("dty", XUtil.getDeviceName());
        params.putParam("dtz", "Asia/Bangkok");
        params.putParam("osv", DeviceInfo.getOsVersion());
        params.putParam("apv", "3.1.2");
        params.putParam("pid", "ANDROID-" + networkAppConfig.getApkOfTheDayPackageId());
        params.putParam("tz", "Asia/Bangkok");
        params.putParam("s", "YOUR_API_SIGNATURE");
        params.putParam("la", "en");
        params.putParam("sil", "0");
        ApiManagerJsonObject.get(networkAppConfig.getApkOfTheDayUrl(), params, new ApiManagerJsonObject.CompleteListener() {
            @Override
            public void onResponse(ApiResponse responseData) {
                try {
                    // If "body" is missing, getJSONArray throws before clear runs, so the previous
                    // list survives. A JSONException further on leaves the list partly refilled
                    // and skips the UI update below.
                    JSONArray bodys = responseData.getData().getJSONArray("body");
                    listAppOfTheDays.clear();
                    for (int i = 0; i < bodys.length(); i++) {
                        JSONObject body = bodys.getJSONObject(i);
                        JSONObject modelData = body.getJSONObject("modelData");
                        // optString turns missing keys into empty strings, so title, content,
                        // date, bundle and icon are never null. application and screenshots are
                        // required and throw when absent.
                        String title = modelData.optString("title");
                        String content = modelData.optString("content");
                        String date = modelData.optString("date");
                        JSONObject application = modelData.getJSONObject("application");
                        String id = application.optString("bundle");
                        String icon = application.optString("icon");
                        JSONArray screenshots = application.getJSONArray("screenshots");
                        String screenshot = null;
                        // Only the first screenshot URL is kept. With an empty array, screenshot
                        // stays null and showData passes null to the image loader.
                        if (screenshots != null && screenshots.length() > 0) {
                            screenshot = screenshots.getString(0);
                        }
                        AppOfTheDay appOfTheDay = new AppOfTheDay();
                        appOfTheDay.setId(id);
                        appOfTheDay.setIcon(icon);
                        appOfTheDay.setTitle(title);
                        appOfTheDay.setDate(date);
                        appOfTheDay.setContent(content);
                        appOfTheDay.setScreenshot(screenshot);
                        listAppOfTheDays.add(appOfTheDay);
                        XLog.d(TAG, id + " - " + title + " - " + screenshot);
                    }
                    // The views are touched only while the fragment is visible. A response that
                    // arrives when the fragment is hidden, or that has zero entries, still refills
                    // the list but leaves the adapter and appOfTheDay as they were.
                    if (isVisible() && listAppOfTheDays.size() > 0) {
                        AdapterBeforeApk adapterBeforeApk = new AdapterBeforeApk(getActivity(), listAppOfTheDays);

                        lvBeforeApk.setAdapter(adapterBeforeApk);

                        // The bounds check skips positions that the current list does not cover,
                        // for example after a later response has cleared and refilled it.
                        lvBeforeApk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                                if (listAppOfTheDays.size() > pos) {
                                    appOfTheDay = listAppOfTheDays.get(pos);
                                    // Hides the list and brings back the detail scroll view at the
                                    // top. This is the reverse of the btn_apk_before_today branch
                                    // in onClick.
                                    lvBeforeApk.setVisibility(View.GONE);
                                    showData();
                                    scrollView.setVisibility(View.VISIBLE);
                                    scrollView.scrollTo(0, 0);
                                }
                            }
                        });
                        // The newest response always resets the detail view to its first entry,
                        // even if the user had picked another one.
                        appOfTheDay = listAppOfTheDays.get(0);
                        showData();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showData() {
        UImageLoader.getInstance().displayImage(appOfTheDay.getIcon(), imvIcon);
        tvAppName.setText(appOfTheDay.getTitle());
        tvAppPackage.setText(appOfTheDay.getId());
        // Content is parsed as HTML markup, so tags in the feed text are rendered rather than
        // shown literally.
        tvDescription.setText(Html.fromHtml(appOfTheDay.getContent()));
        UImageLoader.getInstance().displayImage(appOfTheDay.getScreenshot(), imvScreenShot);
    }

    @Override
    public void onClick(View view) {
        // Download and market need a loaded appOfTheDay, while the third button only toggles
        // visibility between the detail scroll view and the list.
        switch (view.getId()) {
            case R.id.btn_download:
                if (appOfTheDay != null) {
                    startDownloadPackage(appOfTheDay.getId());
                }
                break;
            case R.id.btn_go_to_market:
                if (appOfTheDay != null) {
                    AndroidMarketUtils.openAppInAndroidMarket(getActivity(), appOfTheDay.getId());
                }
                break;
            case R.id.btn_apk_before_today:
                scrollView.setVisibility(View.GONE);
                lvBeforeApk.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void startDownloadPackage(String packageNameOrUrl) {
        // The answers may come after the fragment has left its activity, so they use this one.
        final Activity activity = getActivity();
        Uri uri = Uri.parse(packageNameOrUrl);
        String packageId = uri.getQueryParameter("id");
        XLog.d(TAG, "packageId " + packageId);
        String packageDownload;
        if (packageId != null && packageId.length() > 0) {
            packageDownload = packageId;
        } else {
            packageDownload = packageNameOrUrl;
        }
        // The id is appended to the lookup base URL without encoding.
        ApiManagerStringObject.get(App.getInstance().getApiGetApk() + packageDownload, new ApiManagerStringObject.CompleteListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // The listener may call back off the main thread, so UI work is posted with
                // runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Download error", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(String responseData) {
                // A null or empty response ends here with no toast and no notification.
                if (responseData != null && responseData.length() > 0) {
                    // Splits the response on runs of whitespace. The first token that starts with
                    // the configured URL prefix is taken as the link, and later matches are
                    // ignored.
                    String[] parts = responseData.split("\\s+");
                    String linkDownload = null;
                    for (String item : parts) {
                        if (item.startsWith(App.getInstance().getUrlPrefix())) {
                            linkDownload = item;
                            break;
                        }
                    }
                    if (linkDownload != null) {
                        // The ad is posted to the UI thread while downloadApk is called straight
                        // away on the callback's thread, so the download does not wait for the ad
                        // to close.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                XLog.d(TAG, "show ads isLoaded " + (mInterstitialAd != null && mInterstitialAd.isLoaded()));
                                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                }
                            }
                        });
                        downloadApk(activity, linkDownload, packageDownload);
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "Can not download", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * A fixed notification id, so every download from this fragment updates the same notification.
     * DownloadFragment uses a different value, so the two screens do not replace each other's
     * notification.
     */
    int id = 12346;

    private void downloadApk(final Activity activity, String linkDownload, final String packageName) {
        // Drops the 6 characters of href=" before the link and the closing quote after it. A token
        // shorter than 7 characters makes substring throw.
        String downloadUrl = linkDownload.substring(6, linkDownload.length() - 1);
        XLog.d(TAG, "download apk " + downloadUrl);
        // Tracking is sent before the transfer begins, so it records each attempt whether or not
        // the download later succeeds.
        sendTracking(packageName);


        mBuilder.setContentTitle(packageName);
        mBuilder.setContentText("downloading...");
        Toast.makeText(activity, "Start download", Toast.LENGTH_SHORT).show();
        // The third argument true makes the bar indeterminate until the first onUpdateProgress
        // call gives a real percentage.
        mBuilder.setProgress(100, 0, true);
        // Displays the progress bar for the first time.
        mNotifyManager.notify(id, mBuilder.build());

        // The callbacks post only their toasts to the UI thread. NotificationManager.notify may be
        // called from any thread, so the notification updates run where the callback arrives.
        Tools.downloadFile(activity, downloadUrl, packageName, new IOnDownloadListener() {
            @Override
            public void onDownloaded() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Download complete", Toast.LENGTH_SHORT).show();
                    }
                });
                mBuilder.setContentText("Download complete");
                // Removes the progress bar
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
            }

            @Override
            public void onDownloadError() {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Download error:" + packageName, Toast.LENGTH_SHORT).show();
                    }
                });

                mBuilder.setContentText("Download error: " + packageName);
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
            }

            @Override
            public void onUpdateProgress(int percent) {
                // percent is drawn against a maximum of 100, so 45 shows the bar 45 percent full.
                mBuilder.setProgress(100, percent, false);
                mNotifyManager.notify(id, mBuilder.build());
            }
        });
    }


    private void sendTracking(String packageName) {
        // Creates a row in the Parse class "download" holding the package name. saveInBackground
        // returns at once and its result is not checked.
        ParseObject download = new ParseObject("download");
        download.put("package_name", packageName);

        download.saveInBackground();
    }
}
