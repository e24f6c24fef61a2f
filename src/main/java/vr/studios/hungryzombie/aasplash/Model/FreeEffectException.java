/*
 * Checked exception with a fixed message, for purchase-only calls on a free effect.
 */
package vr.studios.hungryzombie.aasplash.Model;

public class FreeEffectException extends Exception {
    public FreeEffectException() {
        super("This function is not available for a free effect");
    }
}
