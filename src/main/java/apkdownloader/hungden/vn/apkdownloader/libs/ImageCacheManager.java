package apkdownloader.hungden.vn.apkdownloader.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The app's memory cache of bitmaps, sized to an eighth of the app's memory.
 */
public class ImageCacheManager {
    private static LruCache<String, Bitmap> cache;

    public static void init(Context context) {
        // Size limit and sizeOf are both in bytes. A 256 MB max heap gives a 32 MB cache.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // This must use the same unit as the limit above, or the cache holds far more or
                // far less than intended.
                return bitmap.getByteCount();
            }
        };
    }
}
