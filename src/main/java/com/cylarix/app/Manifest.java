/*
 * Declares one permission name string as a compile-time constant.
 */
package com.cylarix.app;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.cylarix.app.permission.JPUSH_MESSAGE";
    }
}
