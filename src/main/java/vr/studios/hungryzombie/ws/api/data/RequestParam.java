/*
 * Holds the request parameter names for the app id and device token.
 */
package vr.studios.hungryzombie.ws.api.data;

public class RequestParam {
    public final static String APP_ID = "app_id";
    public final static String DEVICE_TOKEN = "device_token";
}
