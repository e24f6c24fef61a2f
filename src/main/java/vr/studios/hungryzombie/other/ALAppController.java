/*
 * Keeps static app-wide constants, mutable flags and purchase checks, all reached without an
 * instance. Purchases are stored as booleans in the private SharedPreferences file named after the
 * running package, keyed by the product id strings below. getSharedPreference gets that file
 * through NetworkController.context(), and didPurchase and didPurchaseAll use the returned object
 * directly, so the context must be set before either is called. getProductArray returns the ids
 * only when the running package equals MONSTERFY_PACKAGE_NAME, and several helpers return fixed
 * values such as 22, false or null.
 */
package vr.studios.hungryzombie.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import vr.studios.hungryzombie.ws.controllers.NetworkController;

public class ALAppController {


    /**
     * Product ids, which are also the SharedPreferences keys whose true value records that
     * purchase.
     */
    public static final String IAP_monsterfy_clown = "monsterfy_clown";
    public static final String IAP_monsterfy_devil = "monsterfy_devil";
    public static final String IAP_monsterfy_ghoul = "monsterfy_ghoul";
    public static final String IAP_monsterfy_insect = "monsterfy_insect";
    public static final String IAP_monsterfy_medusa = "monsterfy_medusa";
    public static final String IAP_monsterfy_cyclops = "monsterfy_cyclops";
    public static final String IAP_monsterfy_lightningdemon = "monsterfy_lightningdemon";
    public static final String IAP_monsterfy_alien = "monsterfy_alien";
    public static final String IAP_monsterfy_robot = "monsterfy_robot";
    public static final String IAP_monsterfy_buyall = "monsterfy_buyall";

    public static final String countryDefault = "countryDefault";
    public static final String countryUSA = "countryUSA";
    public static final String countryCanada = "countryCanada";
    public static final String countryMexico = "countryMexico";
    public static final String countrySpanishLatAm = "countrySpanishLatAm";
    public static final String countryBrazil = "countryBrazil";
    public static final String countryChile = "countryChile";
    public static final String countryArgentina = "countryArgentina";
    public static final String countryTurkey = "countryTurkey";
    public static final String countrySpain = "countrySpain";
    public static final String countryNorway = "countryNorway";
    public static final String countryPortugal = "countryPortugal";
    public static final String countryRussia = "countryRussia";
    public static final String countryNetherlands = "countryNetherlands";
    public static final String countryUK = "countryUK";
    public static final String countryAustralia = "countryAustralia";
    public static final String countryChina = "countryChina";
    public static final String countryJapan = "countryJapan";
    public static final String countryKorea = "countryKorea";
    public static final String countryTaiwan = "countryTaiwan";
    public static final String countryHK = "countryHK";
    public static final String countryIsrael = "countryIsrael";
    public static final String countryBulgaria = "countryBulgaria";
    public static final String countrySerbia = "countrySerbia";
    public static final String countrySlovenia = "countrySlovenia";
    public static final String countryCroatia = "countryCroatia";
    public static final String countryPoland = "countryPoland";


    /**
     * Compared with the running app's package name in getProductArray; it is package-private,
     * unlike the other constants.
     */
    static final String MONSTERFY_PACKAGE_NAME = "iscon.dev.zombiephotoeditor";

    public static String feedbackLabel = "Post-Rating";


    /**
     * Monster type codes: the three zombie variants take 0 to 2, and the rest step by 10, from 10
     * up to 150.
     */
    public static final int ZOMBIE0_TYPE = 0;
    public static final int ZOMBIE1_TYPE = 1;
    public static final int ZOMBIE2_TYPE = 2;
    public static final int WOLF_TYPE = 10;
    public static final int VAMPIRE_TYPE = 20;
    public static final int GHOUL_TYPE = 30;
    public static final int GHOST_TYPE = 40;
    public static final int DEVIL_TYPE = 50;
    public static final int PUPPET_TYPE = 60;
    public static final int INSECT_TYPE = 70;
    public static final int CYCLOPS_TYPE = 80;
    public static final int BRIDE_TYPE = 90;
    public static final int CLOWN_TYPE = 100;
    public static final int DEMON_TYPE = 110;
    public static final int MEDUSA_TYPE = 120;
    public static final int LIGHTNINGDEMON_TYPE = 130;
    public static final int ALIEN_TYPE = 140;
    public static final int ROBOT_TYPE = 150;
    /**
     * Mutable static fields shared by every caller in the process; currentMonsterType starts at
     * -1, which matches none of the type codes above.
     */
    public static String currentContentName = "";
    public static String currentContentType = "";
    public static boolean didInitTapstream = false;
    public static int numOfHorde = 1;

    public static boolean shouldShowInterstitial = false;
    public static boolean shouldLaunchPhotoGallery = false;
    public static boolean isImageCaptured = true;
    public static int currentMonsterType = -1;
    public static String STAR_RATING_PREFERENCE = "STAR_RATING_PREFERENCE";

    /**
     * Always returns 22. getFeedbackEmailAddress and getLicenseCode switch on this value, and
     * since their switches have only a default branch, both return null.
     */
    public static int getGenMode() {
        return 22;
    }

    public static String getAppName() {
        return "Monsterfy";
    }

    /**
     * Returns the ten ids with buyall first, but only when the package name matches; any other
     * package gets null, so callers must check for null before iterating.
     */
    public static String[] getProductArray() {
        String packageName = NetworkController.context().getPackageName();
        if (packageName.equals(MONSTERFY_PACKAGE_NAME)) {
            return new String[]{
                    IAP_monsterfy_buyall,
                    IAP_monsterfy_clown,
                    IAP_monsterfy_devil,
                    IAP_monsterfy_ghoul,
                    IAP_monsterfy_insect,
                    IAP_monsterfy_medusa,
                    IAP_monsterfy_cyclops,
                    IAP_monsterfy_lightningdemon,
                    IAP_monsterfy_alien,
                    IAP_monsterfy_robot
            };
        } else {
            return null;
        }
    }

    public static String getAmazonSharedPreferenceName() {
        return null;
    }

    /**
     * True as soon as any one of the ten flags is true, because || stops at the first true flag. A
     * key that was never written reads as false.
     */
    public static boolean didPurchase() {
        SharedPreferences sharedPreferences = ALAppController.getSharedPreference();
        return
                sharedPreferences.getBoolean(IAP_monsterfy_buyall, false) ||
                        sharedPreferences.getBoolean(IAP_monsterfy_clown, false) ||
                        sharedPreferences.getBoolean(IAP_monsterfy_devil, false) ||
                        sharedPreferences.getBoolean(IAP_monsterfy_ghoul, false) ||
                        sharedPreferences.getBoolean(IAP_monsterfy_insect, false) ||
                        sharedPreferences.getBoolean(IAP_monsterfy_medusa, false) ||
                        sharedPreferences.getBoolean(IAP_monsterfy_cyclops, false) ||
                        sharedPreferences.getBoolean(IAP_monsterfy_lightningdemon, false) ||
                        sharedPreferences.getBoolean(IAP_monsterfy_alien, false) ||
                        sharedPreferences.getBoolean(IAP_monsterfy_robot, false);
    }

    /**
     * Grants full access if the buyall flag is set, or if all nine single-monster flags are set.
     * Example: buyall false and eight of the nine flags true gives false.
     */
    public static boolean didPurchaseAll() {
        SharedPreferences sharedPreferences = ALAppController.getSharedPreference();
        boolean didPurchaseAll = sharedPreferences.getBoolean(IAP_monsterfy_buyall, false);

        boolean didPurchaseAllIndividualIAP = (
                sharedPreferences.getBoolean(IAP_monsterfy_clown, false) &&
                        sharedPreferences.getBoolean(IAP_monsterfy_devil, false) &&
                        sharedPreferences.getBoolean(IAP_monsterfy_ghoul, false) &&
                        sharedPreferences.getBoolean(IAP_monsterfy_insect, false) &&
                        sharedPreferences.getBoolean(IAP_monsterfy_medusa, false) &&
                        sharedPreferences.getBoolean(IAP_monsterfy_cyclops, false) &&
                        sharedPreferences.getBoolean(IAP_monsterfy_lightningdemon, false) &&
                        sharedPreferences.getBoolean(IAP_monsterfy_alien, false) &&
                        sharedPreferences.getBoolean(IAP_monsterfy_robot, false)
        );


        return didPurchaseAll || didPurchaseAllIndividualIAP;
    }

    /**
     * Returns null when NetworkController has no context. Otherwise it opens the private file
     * named after the package, so for MONSTERFY_PACKAGE_NAME the file is
     * iscon.dev.zombiephotoeditor.
     */
    public static SharedPreferences getSharedPreference() {
        Context context = NetworkController.context();
        if (context == null) return null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    /**
     * Returns false without reading bmp.
     */
    public static boolean saveBitmapToFile(Bitmap bmp) {
        return false;
    }

    /**
     * Calls NetworkController.context() and ignores the result, then returns false for every
     * appGenMode.
     */
    public static boolean isAppInstalled(int appGenMode) {
        NetworkController.context();
        return false;
    }

    /**
     * Looks up the package through PackageManager: a match returns true, while
     * NameNotFoundException prints its stack trace and falls through to false. context must be
     * non-null.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getFeedbackEmailAddress() {
        String feedbackEmail = null;
        switch (getGenMode()) {

            default:
                feedbackEmail = null;
                break;
        }

        return feedbackEmail;
    }

    public static String getLicenseCode() {
        String appGenMode = "";
        switch (getGenMode()) {

            default:
                appGenMode = null;
                break;
        }

        return appGenMode;
    }
}
