/*
 * Free effect entry linking the ghost main_02 drawable to MonsterfyModel.GHOST1. Unlike most
 * entries it has a non-empty title, and its SKU is empty. Price is zero, and both purchase-state
 * methods always throw FreeEffectException, so check isFree before reading or writing purchase
 * state.
 */
package ly.appt.monsterfy.effects;

import ly.appt.monsterfy.MonsterfyModel;

import vr.studios.hungryzombie.R;
import vr.studios.hungryzombie.aasplash.Model.Effect;
import vr.studios.hungryzombie.aasplash.Model.FreeEffectException;

public class Ghost1 implements Effect {
    @Override
    public int getImageResource() {
        return R.drawable.monsterfy_effect_ghost_main_02_button;

    }

    @Override
    public String getTitle() {
        // A fixed English literal, not a string resource, so it is not localized.
        return "Invite";
    }

    @Override
    public int getEffectMode(boolean male) {
        // The male flag is never read; the mode is MonsterfyModel.GHOST1 for both values.
        return MonsterfyModel.GHOST1;
    }

    @Override
    public boolean isFree() {
        return true;
    }

    @Override
    public double getPrice() throws FreeEffectException {
        return 0f;
    }

    @Override
    public String getSKU() {
        return "";
    }

    @Override
    public boolean isPurchased() throws FreeEffectException {
        throw new FreeEffectException();
    }

    @Override
    public void setPurchased(boolean isPurchased) throws FreeEffectException {
        throw new FreeEffectException();
    }
}
