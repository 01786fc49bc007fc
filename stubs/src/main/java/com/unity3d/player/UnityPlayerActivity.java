/*
 * Stand-in for Unity's launcher activity: like the engine's own activity, it makes itself the
 * current activity that the plug-ins reach through UnityPlayer.currentActivity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
