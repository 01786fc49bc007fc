package com.soldelin.core.deviceinfolib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Generated constant; the same value appears in every module's Manifest.
         */
        public static final java.lang.String C2D_MESSAGE="com.soldelin.elvenar.permission.C2D_MESSAGE";
    }
}
