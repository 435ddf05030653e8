/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package com.lanmevan.xjl;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.lanmevan.xjl.permission.JPUSH_MESSAGE";
    }
}
