/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package pln.peduli;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "pln.peduli.permission.C2D_MESSAGE";
    }
}
