package com.soldelin.core.notifications.data;

/**
 * Everything needed to schedule and show one local notification.
 */
public class NotificationParameters
{
    public UserInfo userInfo = new UserInfo();

    public String contentTitle;
    public String contentFirstLine;
    public String contentSecondLine;
    public String contentThirdLine;
    public String tickerText;

    /**
     * Names of drawable resources.
     */
    public String smallIcon = "notify_icon_small";
    public String largeIcon = "notify_icon_large";

    public boolean displayedInForeground;

    /**
     * Below zero adds one to the stored badge count, zero or above sets it.
     */
    public int badgeNumber = -1;

    /**
     * 0 fires once, 1 daily, 2 weekly, 3 monthly, 4 yearly.
     */
    public int recurrenceType;

    /**
     * Milliseconds since the epoch.
     */
    public long requestedUTCScheduledTime;
}
