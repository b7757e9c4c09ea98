/*
 * Holds two permission name strings under this app's package prefix for use as constants in code.
 */
package editimage.cutpaste.newimgfunapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "editimage.cutpaste.newimgfunapp.permission.C2D_MESSAGE";
        public static final String READ = "editimage.cutpaste.newimgfunapp.READ";
    }
}
