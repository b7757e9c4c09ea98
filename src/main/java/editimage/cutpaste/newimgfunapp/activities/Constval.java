/*
 * Holds shared mutable static settings: a show flag and a developer store-page link.
 */
package editimage.cutpaste.newimgfunapp.activities;

public class Constval {
    public static boolean isShow=true;
    public static String MoreApp = "https://play.google.com/store/apps/developer?id=Example+Developer";
}
