/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.lantelin.visualars;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lantelin.visualars.permission.C2D_MESSAGE";
    }
}
