/*
 * Lists the sign-in providers; Google Play Games is the only one.
 */
package com.soldelin.core.singlesignon.vos;

public enum SingleSignOnProvider
{
    GooglePlayGames
}
