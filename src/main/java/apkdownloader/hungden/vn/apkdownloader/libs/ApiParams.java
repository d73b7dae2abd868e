package apkdownloader.hungden.vn.apkdownloader.libs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of a GET request, kept in the order they are put.
 */
public class ApiParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * Putting an existing key again replaces its value but keeps its first position.
     */
    public void putParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, String> getParams() {
        return params;
    }
}
