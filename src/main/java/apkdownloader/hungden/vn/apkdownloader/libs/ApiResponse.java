/*
 * Holds the JSON object of a successful request for ApiManagerJsonObject's listener.
 */
package apkdownloader.hungden.vn.apkdownloader.libs;

import org.json.JSONObject;

public class ApiResponse {
    private final JSONObject data;

    public ApiResponse(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
