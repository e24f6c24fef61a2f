/*
 * Application subclass that stores itself in a static field when it is created. That gives static
 * access to the application context and to one Volley queue that is built lazily. Both static
 * accessors depend on onCreate having run. The last two methods return fixed results and keep no
 * state.
 */
package vr.studios.hungryzombie.ws.controllers;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application class. It keeps the application context for code that has no other, and the
 * Volley queue that VolleyService sends through.
 */
public class NetworkController extends Application {
    private static NetworkController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // The framework creates the Application before any activity or service, so this is set
        // before their code runs.
        instance = this;
    }

    /**
     * The application context, or null before the application is created.
     */
    public static Context context() {
        return instance == null ? null : instance.getApplicationContext();
    }

    /**
     * The request queue of this application, created on first use.
     */
    public static synchronized RequestQueue getRequestQueue() {
        // synchronized makes concurrent first calls build only one queue.
        if (instance.requestQueue == null) {
            instance.requestQueue = Volley.newRequestQueue(instance.getApplicationContext());
        }
        return instance.requestQueue;
    }

    /**
     * There is no Amazon build, so this is always false.
     */
    public static boolean isAmazonApp() {
        return false;
    }

    /**
     * Called from onPause. Nothing in the app asks whether one of its activities is in the
     * foreground, so nothing is kept.
     */
    public static void activityPaused() {
    }
}
