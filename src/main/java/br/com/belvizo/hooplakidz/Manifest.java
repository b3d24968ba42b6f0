/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package br.com.belvizo.hooplakidz;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="br.com.belvizo.hooplakidz.permission.C2D_MESSAGE";
    }
}
