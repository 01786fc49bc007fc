/*
 * Carries a notification's id and the game's data string. It implements Parcelable so it can
 * travel inside an intent or bundle. writeToParcel and CREATOR must keep the same field order.
 */
package com.soldelin.core.notifications.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The game's own data of a notification, handed back to the game when it is received or opened.
 */
public class UserInfo implements Parcelable
{
    public String notification_id;
    public String user_data;

    public UserInfo()
    {
    }

    public UserInfo(String notification_id, String user_data)
    {
        this.notification_id = notification_id;
        this.user_data = user_data;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(notification_id);
        dest.writeString(user_data);
    }

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>()
    {
        @Override
        public UserInfo createFromParcel(Parcel source)
        {
            // Reads the fields in the order they were written: notification_id first, then
            // user_data. Either can be null, because writeString accepts null.
            return new UserInfo(source.readString(), source.readString());
        }

        @Override
        public UserInfo[] newArray(int size)
        {
            return new UserInfo[size];
        }
    };
}
