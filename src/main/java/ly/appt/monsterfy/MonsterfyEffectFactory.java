/*
 * Builds Effect objects from the class names in the effects string-array resource, creating each
 * through its public no-argument constructor and skipping, with a warning, any name that fails to
 * load, construct or cast; the array is cached in a static field and returned.
 */
package ly.appt.monsterfy;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import vr.studios.hungryzombie.R;
import vr.studios.hungryzombie.aasplash.Model.Effect;
import vr.studios.hungryzombie.ws.controllers.NetworkController;

public class MonsterfyEffectFactory{
    private static Effect[] effects = null;

    public static Effect[] getEffects(){
        String[] effectClassNames = NetworkController.context().getResources().getStringArray(R.array.effects);
        List<Effect> effects = new ArrayList<Effect>(10);

        for(String effectClassName : effectClassNames){
            try {
                Class<?> effectClass = Class.forName(effectClassName);
                Effect effect = (Effect) effectClass.getConstructor().newInstance();
                effects.add(effect);
            }catch (Exception e) {
                Log.w("MonsterEffectFactory", "Implementation for Effect " + effectClassName + " not found or is not correct", e);
            }
        }

        // Each call replaces the cached array with fresh instances; it is empty when every name
        // fails.
        MonsterfyEffectFactory.effects = new Effect[effects.size()];
        effects.toArray(MonsterfyEffectFactory.effects);
        return MonsterfyEffectFactory.effects;
    }
}
