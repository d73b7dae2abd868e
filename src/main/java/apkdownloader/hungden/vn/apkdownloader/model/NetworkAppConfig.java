/*
 * Holds two strings, an APK URL and its package id, set and read through plain getters and
 * setters.
 */
package apkdownloader.hungden.vn.apkdownloader.model;

public class NetworkAppConfig {
    /**
     * Package-private fields stay null until their setters run.
     */
    String apkOfTheDayUrl;
    String apkOfTheDayPackageId;


    public String getApkOfTheDayUrl() {
        return apkOfTheDayUrl;
    }

    public void setApkOfTheDayUrl(String apkOfTheDayUrl) {
        this.apkOfTheDayUrl = apkOfTheDayUrl;
    }

    public String getApkOfTheDayPackageId() {
        return apkOfTheDayPackageId;
    }

    public void setApkOfTheDayPackageId(String apkOfTheDayPackageId) {
        this.apkOfTheDayPackageId = apkOfTheDayPackageId;
    }
}
