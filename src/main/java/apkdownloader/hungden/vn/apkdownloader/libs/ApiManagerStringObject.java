/*
 * Queues a Volley string request on the shared RequestManager queue and reports to the listener
 * either the body text or an error code with a message.
 */
package apkdownloader.hungden.vn.apkdownloader.libs;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/**
 * GET requests whose answer is read as text.
 */
public class ApiManagerStringObject {

    public interface CompleteListener {
        void onError(int errorCode, String errorMessage);

        void onResponse(String responseData);
    }

    public static void get(String url, final CompleteListener listener) {
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The HTTP status when the server answered, such as 404, and -1 when no response
                // came at all, as on a timeout or a refused connection.
                int errorCode = error.networkResponse != null ? error.networkResponse.statusCode : -1;
                // String.valueOf turns a null message into the text "null", so the listener never
                // gets null here.
                listener.onError(errorCode, String.valueOf(error.getMessage()));
            }
        });
        RequestManager.getRequestQueue().add(request);
    }
}
