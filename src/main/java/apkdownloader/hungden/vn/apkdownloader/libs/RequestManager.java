package apkdownloader.hungden.vn.apkdownloader.libs;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue; its responses are delivered on the main thread.
 */
public class RequestManager {
    private static RequestQueue requestQueue;

    public static void init(Context context) {
        // Calling init again replaces the queue, and requests already added stay on the old one.
        requestQueue = Volley.newRequestQueue(context);
    }

    public static RequestQueue getRequestQueue() {
        // null until init has run.
        return requestQueue;
    }
}
