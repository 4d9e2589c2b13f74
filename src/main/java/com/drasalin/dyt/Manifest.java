/*
 * Declares the app's custom push-message permission name as a constant.
 */
package com.drasalin.dyt;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.drasalin.dyt.permission.JPUSH_MESSAGE";
    }
}
