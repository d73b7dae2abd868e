/*
 * Builds a request URL from a base URL and ApiParams, queues a Volley JSON request on the shared
 * queue and hands a successful answer to the listener wrapped in ApiResponse; RequestManager.init
 * must run before the first call.
 */
package apkdownloader.hungden.vn.apkdownloader.libs;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * GET requests whose answer is a JSON object; the params go URL-encoded into the query string.
 */
public class ApiManagerJsonObject {
    private static final String TAG = ApiManagerJsonObject.class.getSimpleName();

    public interface CompleteListener {
        void onResponse(ApiResponse responseData);
    }

    public static void get(String url, ApiParams params, final CompleteListener listener) {
        // Each param is appended percent-encoded in insertion order: a base ending in /feed with
        // a=1 then q=x y gives /feed?a=1&q=x%20y.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.getParams().entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        JsonObjectRequest request = new JsonObjectRequest(builder.build().toString(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onResponse(new ApiResponse(response));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure is only written to the log; the listener is not called.
                        XLog.e(TAG, "request failed: " + error.getMessage());
                    }
                });
        RequestManager.getRequestQueue().add(request);
    }
}
