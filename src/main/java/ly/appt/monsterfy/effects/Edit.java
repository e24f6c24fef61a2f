/*
 * Free effect entry for MonsterfyModel.EDIT that shows the selection_circle drawable and, unlike
 * entries with an empty title, builds its title from a string resource. Price is zero, SKU is
 * empty, and isPurchased and setPurchased always throw FreeEffectException.
 */
package ly.appt.monsterfy.effects;

import ly.appt.monsterfy.MonsterfyModel;

import vr.studios.hungryzombie.R;
import vr.studios.hungryzombie.aasplash.Model.Effect;
import vr.studios.hungryzombie.aasplash.Model.FreeEffectException;
import vr.studios.hungryzombie.ws.controllers.NetworkController;

public class Edit implements Effect {

    public Edit() {
    }

    @Override
    public int getImageResource() {
        // A generic selection circle is used here rather than a per-effect main-button drawable.
        return R.drawable.selection_circle;
    }

    @Override
    public String getTitle() {

        // Looks up R.string.action_edit through the context that NetworkController.context()
        // returns, so the title follows the app's locale and needs that context to exist whenever
        // getTitle is called.
        return NetworkController.context().getString(R.string.action_edit);

    }

    @Override
    public int getEffectMode(boolean male) {
        // The male flag is ignored; both values give MonsterfyModel.EDIT.
        return MonsterfyModel.EDIT;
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
