/*
 * Static text helpers with no shared state: a substring extractor bounded by two markers and a
 * formatter that turns milliseconds into a clock string. The two constants are set once, when the
 * class loads: the app name is read from ALAppController, and the share link is fixed.
 */
package vr.studios.hungryzombie.View;

import java.util.Locale;

import vr.studios.hungryzombie.other.ALAppController;

/**
 * Text helpers for the saved media list and its share text.
 */
public class Androtech {
    public static final String app_name = ALAppController.getAppName();
    public static final String app_link = "https://play.google.com/store/apps/details?id=vr.studios.hungryzombie";

    /**
     * The text between the first open and the next close after it, or null when either is
     * missing.
     */
    public static String substringBetween(String text, String open, String close) {
        // The search starts at the beginning, so the first open marker wins; for example
        // "a[b]c[d]" with "[" and "]" gives "b".
        int start = text.indexOf(open);
        if (start == -1) {
            return null;
        }
        // Skipping past open keeps close from matching inside it when the two markers share
        // characters.
        start += open.length();
        int end = text.indexOf(close, start);
        if (end == -1) {
            return null;
        }
        return text.substring(start, end);
    }

    /**
     * m:ss, or h:mm:ss from one hour on. For example, 65000 gives "1:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        // Integer division drops the leftover milliseconds: 3725000 gives 3725 s, that is 1 h, 2
        // min and 5 s, shown as "1:02:05".
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
