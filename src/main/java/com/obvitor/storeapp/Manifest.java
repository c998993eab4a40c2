/*
 * Declares the custom permission name string used under this package.
 */
package com.obvitor.storeapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.obvitor.storeapp.iranflyshop2.permission.C2D_MESSAGE";
    }
}
