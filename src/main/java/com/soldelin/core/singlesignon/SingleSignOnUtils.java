/*
 * Holds a string check that treats null and empty strings alike.
 */
package com.soldelin.core.singlesignon;

public class SingleSignOnUtils
{
    public static boolean isNullOrEmpty(String value)
    {
        return value == null || value.isEmpty();
    }
}
