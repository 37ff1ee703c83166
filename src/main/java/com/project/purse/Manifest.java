/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.project.purse;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.project.purse.permission.JPUSH_MESSAGE";
    }
}
