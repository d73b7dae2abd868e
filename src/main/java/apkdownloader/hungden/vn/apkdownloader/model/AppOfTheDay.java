/*
 * A plain holder for one feed entry with no logic beyond getters and setters; AdapterBeforeApk
 * shows its icon, title and date.
 */
package apkdownloader.hungden.vn.apkdownloader.model;

/**
 * One entry of the APK of the day feed; id is the app's package name.
 */
public class AppOfTheDay {
    String id;
    /**
     * An image URI, passed as is to UImageLoader.
     */
    String icon;
    String title;
    /**
     * Shown as text exactly as stored; nothing parses it.
     */
    String date;
    String content;
    String screenshot;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }
}
