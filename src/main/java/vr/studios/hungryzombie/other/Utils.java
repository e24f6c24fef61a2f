/*
 * Two unrelated static helpers: a network check through ConnectivityManager and loading of the
 * scale animation resource.
 */
package vr.studios.hungryzombie.other;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import vr.studios.hungryzombie.R;

public class Utils {

    /**
     * True when the active network is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a network that is still
        // connecting also gives false.
        return info != null && info.isConnected();
    }

    public static Animation getScaleUpAnim(Context context) {
        // Every call loads a new Animation, so views do not share one animation's running state.
        return AnimationUtils.loadAnimation(context, R.anim.scale);
    }
}
