/*
 * Holds one permission name string as a constant in a nested class.
 */
package com.ixrazo.gardedor;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ixrazo.gardedor.permission.JPUSH_MESSAGE";
    }
}
