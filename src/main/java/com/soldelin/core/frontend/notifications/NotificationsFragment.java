/*
 * Headless fragment that NotificationsService adds to the Unity activity. When it is created it
 * reads the extras of the intent that started the activity; if they describe a notification, the
 * app was opened from it and the game is told through NotificationsService.
 */
package com.soldelin.core.frontend.notifications;

import android.app.Fragment;
import android.os.Bundle;

import com.soldelin.core.frontend.notifications.firebase.ReceivedNotificationParser;
import com.soldelin.core.frontend.notifications.logger.Logger;
import com.soldelin.core.frontend.notifications.vos.ReceivedNotification;

public class NotificationsFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("NotificationsFragment::onCreate");

        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            ReceivedNotification receivedNotification = ReceivedNotificationParser.parse(extras);
            if (receivedNotification != null) {
                NotificationsService.getInstance().onOpenedFromNotification(receivedNotification);
            }
        }
    }
}
