/*
 * Wraps the Universal Image Loader singleton behind a lazily created instance; init must run once
 * with CustomImageLoader's configuration before displayImage is called.
 */
package apkdownloader.hungden.vn.apkdownloader.manager;

import android.content.Context;
import android.widget.ImageView;

import apkdownloader.hungden.vn.apkdownloader.libs.CustomImageLoader;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's Universal Image Loader, set up with CustomImageLoader's settings.
 */
public class UImageLoader {
    private static UImageLoader instance;

    public static UImageLoader getInstance() {
        // Created on the first call and reused after.
        if (instance == null) {
            instance = new UImageLoader();
        }
        return instance;
    }

    public void init(Context context) {
        ImageLoader.getInstance().init(CustomImageLoader.getConfig(context));
    }

    public void displayImage(String url, ImageView imageView) {
        // Loading runs off the main thread and the image is set on the view when ready.
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
