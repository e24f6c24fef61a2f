/*
 * Contract for a selectable image effect: its title, preview image and a mode for each stage, plus
 * purchase state, SKU and price, which may throw FreeEffectException.
 */
package vr.studios.hungryzombie.aasplash.Model;

import java.io.Serializable;

public interface Effect extends Serializable {
    int getEffectMode(boolean finalImage);
    String getTitle();
    int getImageResource();
    boolean isFree();
    boolean isPurchased() throws FreeEffectException;
    void setPurchased(boolean purchased) throws FreeEffectException;
    String getSKU() throws FreeEffectException;
    double getPrice() throws FreeEffectException;
}
