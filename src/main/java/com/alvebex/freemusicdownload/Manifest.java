/*
 * Declares the app's C2D_MESSAGE permission name as a constant.
 */
package com.alvebex.freemusicdownload;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.alvebex.freemusicdownload.permission.C2D_MESSAGE";
    }
}
