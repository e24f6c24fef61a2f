/*
 * Free effect entry that pairs the alien main-button drawable with MonsterfyModel.ALIEN and gives
 * an empty title and SKU. Since isFree always returns true and both purchase-state methods always
 * throw FreeEffectException, a caller must test isFree first or catch that exception.
 */
package ly.appt.monsterfy.effects;

import ly.appt.monsterfy.MonsterfyModel;

import vr.studios.hungryzombie.R;
import vr.studios.hungryzombie.aasplash.Model.Effect;
import vr.studios.hungryzombie.aasplash.Model.FreeEffectException;

public class Alien implements Effect {
    @Override
    public int getImageResource() {
        return R.drawable.monsterfy_effect_alien_main_button;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public int getEffectMode(boolean male) {
        // The male flag is never read, so both values give MonsterfyModel.ALIEN.
        return MonsterfyModel.ALIEN;
    }

    @Override
    public boolean isFree() {
        return true;
    }

    @Override
    public boolean isPurchased() throws FreeEffectException {
        throw new FreeEffectException();
    }

    @Override
    public void setPurchased(boolean isPurchased) throws FreeEffectException {
        throw new FreeEffectException();
    }

    @Override
    public double getPrice() throws FreeEffectException {
        return 0f;
    }

    @Override
    public String getSKU() {
        return "";
    }
}
