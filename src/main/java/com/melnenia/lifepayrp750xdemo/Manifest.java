/*
 * Holds the messaging permission name as a compile-time constant.
 */
package com.melnenia.lifepayrp750xdemo;

public final class Manifest {
    public static final class permission {

        public static final String C2D_MESSAGE = "com.melnenia.lib.ui.permission.C2D_MESSAGE";
    }
}
