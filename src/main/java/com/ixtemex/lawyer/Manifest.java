/*
 * Holds the custom JPUSH_MESSAGE permission name as a compile-time string constant.
 */
package com.ixtemex.lawyer;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ixtemex.lawyer.permission.JPUSH_MESSAGE";
    }
}
