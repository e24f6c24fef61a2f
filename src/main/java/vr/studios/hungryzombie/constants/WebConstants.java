/*
 * Defines the web service base addresses and the relative endpoint paths, with APP_ID built into
 * three of them.
 */
package vr.studios.hungryzombie.constants;

/**
 * Web service base URLs and endpoint paths
 */
public class WebConstants {

    public static final String APP_ID = "25";
    public static final String BASE_URL = "http://appservice.example/admin/service/";
    /**
     * These are compile-time constant concatenations, so this resolves to "app_link/1/25", and
     * changing APP_ID changes every derived path at once.
     */
    public static final String EXIT_URL = "app_link/1/" + APP_ID;
    public static final String EXIT_STATUS_URL = "exit_status/" + APP_ID;
    public static final String BASE_APP_ICON_URL = "http://appservice.example/admin/images/";
    /**
     * Unlike the other paths this one ends with a slash, giving "version/25/".
     */
    public static final String VERSION_URL = "version/"+ APP_ID +"/";
    public static final String STORE_FCM_TOKEN = "storeGCM";
}
