/*
 * The process-wide Application singleton: onCreate stores the instance, sets up Parse with the
 * Constants settings, then initialises the request manager, the image cache and the image loader.
 * The remaining fields are plain holders that LoadingActivity fills from the fetched remote
 * config: ad keys, publisher, package API, URL prefix and apk-of-the-day data. Since getInstance
 * returns the static field, it yields null until onCreate has run.
 */
package apkdownloader.hungden.vn.apkdownloader;

import android.app.Application;

import apkdownloader.hungden.vn.apkdownloader.libs.ImageCacheManager;
import apkdownloader.hungden.vn.apkdownloader.libs.RequestManager;
import apkdownloader.hungden.vn.apkdownloader.manager.UImageLoader;
import apkdownloader.hungden.vn.apkdownloader.model.NetworkAppConfig;

import com.parse.Parse;

public class App extends Application {

    /**
     * Assigned in onCreate and never cleared, so it holds this object for the life of the process.
     */
    private static App instance = null;


    private String accessToken;
    private String admobKey;
    private String admobKeyFullScreen;
    private String apiGetApk;
    private String urlPrefix;
    private String publisher;
    /**
     * Replaced as a whole on each successful config fetch in LoadingActivity, never updated field
     * by field.
     */
    private NetworkAppConfig networkAppConfig;
    private String networkCode;


    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAdmobKey(String keyAdmob) {
        this.admobKey = keyAdmob;
    }

    public String getAdmobKey() {
        return admobKey;
    }

    public void setApiGetApk(String apiGetApk) {
        this.apiGetApk = apiGetApk;
    }

    public String getApiGetApk() {
        return this.apiGetApk;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setAdmobKeyFullScreen(String admobKeyFullScreen) {
        this.admobKeyFullScreen = admobKeyFullScreen;
    }

    public String getAdmobKeyFullScreen() {
        return admobKeyFullScreen;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setNetworkAppConfig(NetworkAppConfig networkAppConfig) {
        this.networkAppConfig = networkAppConfig;
    }

    public NetworkAppConfig getNetworkAppConfig() {
        return networkAppConfig;
    }

    /**
     * Identifies a tracker.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    @Override
    public void onCreate() {
        // Set before any library setup, so getInstance is already non-null for the rest of
        // onCreate.
        instance = this;
        // Parse must be ready before the other managers, because LoadingActivity's first network
        // step is a ParseConfig fetch.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(Constants.PARSE_ID)
                .clientKey(Constants.PARSE_KEY)
                .server(Constants.PARSE_SERVER)
                .build());
        // Each manager gets the application context rather than an Activity, so none of them is
        // bound to a single screen's lifetime.
        RequestManager.init(getApplicationContext());
        ImageCacheManager.init(getApplicationContext());
        UImageLoader.getInstance().init(getApplicationContext());
        super.onCreate();
    }

    public static App getInstance() {
        return instance;
    }


    public void onDestroy() {
    }

    public void setNetworkCode(String networkCode) {
        this.networkCode = networkCode;
    }

    public String getNetworkCode() {
        return this.networkCode;
    }


}
