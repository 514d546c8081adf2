// Stand-in for Unity's player (Unity is not rebuilt here): the view that the game's activity shows,
// the current activity as Unity sets it, and UnitySendMessage, which prints each message that would
// reach the C# side as one line.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setBackgroundColor(Color.DKGRAY);
    }

    // The engine's lifecycle, which its activity forwards; there is no engine here to run.
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " \"" + message + "\"");
    }
}
