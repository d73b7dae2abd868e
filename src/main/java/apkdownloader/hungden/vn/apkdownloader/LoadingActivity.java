/*
 * The launch screen. It checks for a network connection, fetches the remote ParseConfig in the
 * background, and decides whether to force an update or to copy ad keys, publisher, API and URL
 * values and apk-of-the-day data into the App singleton. It then either shows a server message
 * whose OK opens MainActivity, opens MainActivity directly, or fetches the config again. Every
 * failure path ends in a dialog whose OK closes the activity.
 */
package apkdownloader.hungden.vn.apkdownloader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import apkdownloader.hungden.vn.apkdownloader.libs.XLog;
import apkdownloader.hungden.vn.apkdownloader.libs.XUtil;
import apkdownloader.hungden.vn.apkdownloader.model.NetworkAppConfig;
import apkdownloader.hungden.vn.apkdownloader.utils.AndroidMarketUtils;
import apkdownloader.hungden.vn.apkdownloader.view.AlertDialogUtils;

import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;

public class LoadingActivity extends Activity {

    public static final String TAG = LoadingActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // With no connection, no fetch is attempted at all; OK finishes the activity and Cancel
        // does nothing.
        if (XUtil.hasNetworkConnection(this)) {
            getConfig();
        } else {
            AlertDialogUtils.showInfoDialog(this, "Not connected to the Internet. Please check your connection and try again.", new AlertDialogUtils.IOnDialogClickListener() {
                @Override
                public void onClickOk() {
                    LoadingActivity.this.finish();
                }

                @Override
                public void onClickCancel() {

                }
            });
        }

    }

    private void getConfig() {
        // The result arrives asynchronously; a null config, however the fetch failed, takes the
        // final else branch with the error dialog.
        ParseConfig.getInBackground(new ConfigCallback() {
            @Override
            public void done(ParseConfig config, ParseException e) {
                if (config != null) {
                    boolean canDownload = config.getBoolean("can_download");
                    // Example: update_to_version 7 with installed versionCode 5 gives 5 < 7, so
                    // only the update popup is shown and no other config value is stored; a value
                    // at or below 5 continues to the copying below.
                    int updateToVersion = config.getInt("update_to_version");

                    boolean isNeedUpdate = checkVersionCodeNeedUpToDate(updateToVersion);
                    if (isNeedUpdate) {
                        showPopupUpdate();
                    } else {
                        String keyAdmob = config.getString("key_admob");
                        String keyAdmobFullScreen = config.getString("key_admob_fullscreen");
                        Log.d("TAG", "keyAdmob is " + keyAdmob);
                        // The ad keys are written only when non-empty, so an empty remote value
                        // keeps whatever key was stored before; publisher, apiGetApk and urlPrefix
                        // below are written unconditionally, even when empty.
                        if (!TextUtils.isEmpty(keyAdmob)) {
                            App.getInstance().setAdmobKey(keyAdmob);
                        }
                        if (!TextUtils.isEmpty(keyAdmobFullScreen)) {
                            App.getInstance().setAdmobKeyFullScreen(keyAdmobFullScreen);
                        }

                        String publisher = config.getString("publisher");
                        App.getInstance().setPublisher(publisher);
                        String apiGetApk = config.getString("api_get_package");
                        App.getInstance().setApiGetApk(apiGetApk);
                        String urlPrefix = config.getString("url_prefix");
                        App.getInstance().setUrlPrefix(urlPrefix);

                        String apkOfTheDayUrl = config.getString("apk_of_the_day_url");
                        String apkOfTheDayPackageId = config.getString("apk_of_the_day_package_id");

                        // A fresh object is built on every fetch, so the previous apk-of-the-day
                        // values are dropped rather than merged.
                        NetworkAppConfig networkAppConfig = new NetworkAppConfig();
                        networkAppConfig.setApkOfTheDayPackageId(apkOfTheDayPackageId);
                        networkAppConfig.setApkOfTheDayUrl(apkOfTheDayUrl);

                        App.getInstance().setNetworkAppConfig(networkAppConfig);

                        XLog.d("apiGetApk " + apiGetApk);
                        XLog.d("urlPrefix " + urlPrefix);
                        // check show message
                        String message = config.getString("show_message");
                        // When a message is present, its OK opens MainActivity without the
                        // apiGetApk/urlPrefix check made in the else branch.
                        if (!TextUtils.isEmpty(message)) {
                            // Dialogs must be created on the UI thread, hence the post through
                            // runOnUiThread.
                            LoadingActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialogUtils.showInfoDialog(LoadingActivity.this, message, new AlertDialogUtils.IOnDialogClickListener() {
                                        @Override
                                        public void onClickOk() {
                                            goToMainActivity();
                                        }

                                        @Override
                                        public void onClickCancel() {

                                        }
                                    });
                                }
                            });

                        } else {
                            // MainActivity opens only when both the package API and the URL prefix
                            // are non-empty.
                            if (!TextUtils.isEmpty(apiGetApk) && !TextUtils.isEmpty(urlPrefix)) {
                                goToMainActivity();
                            } else {
                                // config incomplete, fetch it again
                                getConfig();
                            }
                        }
                    }


                } else {
                    // the config could not be fetched: say so, and OK closes the app
                    AlertDialogUtils.showInfoDialog(LoadingActivity.this, "Can not connect to the server. Please try again later.", new AlertDialogUtils.IOnDialogClickListener() {
                        @Override
                        public void onClickOk() {
                            LoadingActivity.this.finish();
                        }

                        @Override
                        public void onClickCancel() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Finishing after startActivity removes the loading screen from the back stack, so Back from
     * MainActivity does not return here.
     */
    private void goToMainActivity() {
        Intent main = new Intent(LoadingActivity.this, MainActivity.class);
        startActivity(main);
        LoadingActivity.this.finish();
    }

    /**
     * Shows the update prompt on the UI thread; Cancel closes the activity, while OK opens the
     * store listing and leaves this activity running.
     */
    private void showPopupUpdate() {

        LoadingActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialogUtils.showInfoDialogUpdate(LoadingActivity.this, "Bạn cần cập nhật phiên bản mới để tiếp tục sử dụng", true, new AlertDialogUtils.IOnDialogClickListener() {
                    @Override
                    public void onClickOk() {
                        // Opens the listing for this app's own package name, so the user is sent
                        // to update the same app that is running.
                        AndroidMarketUtils.openAppInAndroidMarket(LoadingActivity.this, LoadingActivity.this.getPackageName());
                    }

                    @Override
                    public void onClickCancel() {
                        LoadingActivity.this.finish();
                    }
                });
            }
        });


    }

    /**
     * Returns true only when the installed versionCode is strictly below the required one; if the
     * package lookup throws NameNotFoundException it returns false, so no update is forced.
     */
    private boolean checkVersionCodeNeedUpToDate(int versionCodeNeedUpToDate) {
        boolean res = false;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int verCode = pInfo.versionCode;

            if (verCode < versionCodeNeedUpToDate) {
                res = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * The settings item is consumed with no action taken; every other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
