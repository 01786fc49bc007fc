package com.soldelin.core.notifications.firebase;

/**
 * This class contains constants used in the manifest
 */
public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.soldelin.elvenar.permission.C2D_MESSAGE";
    }
}
