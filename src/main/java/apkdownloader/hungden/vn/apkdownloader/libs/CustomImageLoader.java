/*
 * Builds the Universal Image Loader configuration: five loader threads and a weak-reference memory
 * cache whose size scales with the app's memory class.
 */
package apkdownloader.hungden.vn.apkdownloader.libs;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class CustomImageLoader {
    public static ImageLoaderConfiguration getConfig(Context mContext) {
        StorageUtils.getCacheDirectory(mContext);
        // Memory cache size: an eighth of the app's memory class
        int memoryClass;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            memoryClass = am.getMemoryClass();
            // getMemoryClass is in megabytes; integer division and then scaling gives bytes, e.g.
            // 64 MB gives 8 × 1,048,576 = 8,388,608 bytes, while 20 MB gives 2 MB.
            memoryClass = (memoryClass / 8) * (1024 * 1024);
        } else {
            // Fixed 2 MB on platforms older than Eclair.
            memoryClass = 2 * (1024 * 1024);
        }
        return new ImageLoaderConfiguration.Builder(mContext)
                .threadPoolSize(5)
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(memoryClass)
                .build();
    }
}
