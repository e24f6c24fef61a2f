/*
 * Static Volley wrapper: both public methods go through send, which builds a StringRequest and
 * parses the body with Gson into the caller's class. Every outcome is reported through one
 * listener call carrying the URL as its key, a success flag, and either the parsed object or an
 * error. Requests go on the shared queue from NetworkController, so the application must be
 * created first. Volley delivers the callbacks on the main thread.
 */
package vr.studios.hungryzombie.ws;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

import vr.studios.hungryzombie.ws.controllers.NetworkController;
import vr.studios.hungryzombie.ws.interfaces.VolleyResponseListener;

/**
 * Sends requests through the NetworkController queue and turns each JSON answer into an object of
 * the given class. The listener gets the request URL back as its key.
 */
public class VolleyService {

    /**
     * GET request. params is not used (callers pass null); anything the server needs is in the URL.
     */
    public static void GetMethod(String url, Class<?> cls, HashMap<String, String> params, VolleyResponseListener listener) {
        send(Request.Method.GET, url, cls, null, listener);
    }

    /**
     * POST request with params sent as form fields.
     */
    public static void PostMethod(String url, Class<?> cls, HashMap<String, String> params, VolleyResponseListener listener) {
        send(Request.Method.POST, url, cls, params, listener);
    }

    private static void send(int method, final String url, final Class<?> cls, final Map<String, String> params, final VolleyResponseListener listener) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // There are three outcomes: a parse exception, a null result (Gson returns null
                // for an empty body), or a parsed object.
                Object result;
                try {
                    result = new Gson().fromJson(response, cls);
                } catch (JsonParseException e) {
                    // The cause is wrapped in a ParseError so that listeners handle it like any
                    // other Volley error; the return keeps the listener from being called a second
                    // time.
                    listener.onResponse(null, url, false, new ParseError(e));
                    return;
                }
                if (result == null) {
                    listener.onResponse(null, url, false, new ParseError());
                } else {
                    listener.onResponse(result, url, true, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, timeout and HTTP status failures arrive here with a null result and are
                // passed on unchanged.
                listener.onResponse(null, url, false, error);
            }
        }) {
            // Volley builds a form body from getParams only for POST and PUT requests; GET passes
            // null, so no body is sent.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // The first send also creates the queue.
        NetworkController.getRequestQueue().add(request);
    }
}
