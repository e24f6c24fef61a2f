package vr.studios.hungryzombie.ws.interfaces;

import com.android.volley.VolleyError;

/**
 * A single callback carries the result, key, conversion flag and any Volley error together.
 */
public interface VolleyResponseListener {
    /**
     * Callback for the result of a request.
     *
     * @param result          Response from server
     * @param key
     * @param isJsonConverted
     * @param error           Volley Error encountered
     */

    void onResponse(Object result, String key,
                    boolean isJsonConverted, VolleyError error);
}
