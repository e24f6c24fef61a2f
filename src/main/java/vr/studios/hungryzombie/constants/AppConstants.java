/*
 * Defines three public static, non-final string keys shared across the app.
 */
package vr.studios.hungryzombie.constants;

public class AppConstants {
    public static String EXIT_STATUS_CODE = "exit_status_code";
    public static String NEW_AD_ID = "ad_id";
    public static String DEVICE_TOKEN = "token";
}
