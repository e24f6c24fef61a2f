/*
 * Turns the class names in the effects string array resource into Effect instances, each built by
 * reflection through its public no-argument constructor. A name whose class fails to load,
 * construct or cast is logged and skipped. The array is built on the first call, cached in a
 * static field and returned as-is afterwards.
 */
package vr.studios.hungryzombie.aasplash.Model;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import vr.studios.hungryzombie.R;
import vr.studios.hungryzombie.ws.controllers.NetworkController;

public class AppEffectFactory {
    private static Effect[] effects = null;
    public static Effect[] getEffects() {
        if (effects != null)
            return effects;
        String[] effectClasses = NetworkController.context().getResources().getStringArray(R.array.effects);
        List<Effect> effectList = new ArrayList<>(10);
        for (String s : effectClasses) {
            try {
                Class<?> effectClass = Class.forName(s);
                Constructor<?> constructor = effectClass.getConstructor();
                effectList.add((Effect) constructor.newInstance());
            } catch (Exception ex) {
                Log.w("AppEffectFactory", "Implementation for Effect " + s + " not found or is not correct", ex);
            }
        }
        effects = new Effect[effectList.size()];
        effectList.toArray(effects);
        return effects;
    }
}
