/*
 * Exposes one permission name, C2D_MESSAGE, as a string constant in a nested class.
 */
package com.cydero.ads;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.cydero.ads.permission.C2D_MESSAGE";
    }

}
