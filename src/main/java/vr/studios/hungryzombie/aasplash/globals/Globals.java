/*
 * Holds the app name, read once from ALAppController when the class is first used.
 */
package vr.studios.hungryzombie.aasplash.globals;

import vr.studios.hungryzombie.other.ALAppController;

public class Globals {
    /**
     * The app's name, also the folder name under external storage.
     */
    public static final String APP_NAME = ALAppController.getAppName();
}
