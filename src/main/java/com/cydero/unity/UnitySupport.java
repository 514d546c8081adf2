package com.cydero.unity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

/**
 * Sends messages to Unity's C# side, and holds whether its Cydero platform is ready for them.
 */
public class UnitySupport
{
    private static volatile boolean cyderoPlatformReady = false;

    public static boolean getCyderoPlatformReady()
    {
        return cyderoPlatformReady;
    }

    /**
     * Called from C# once the platform can take messages; events queued until then are sent.
     */
    public static void setCyderoPlatformReady(boolean ready)
    {
        cyderoPlatformReady = ready;
        if (ready)
        {
            PendingEventManager.sendPendingEvents();
        }
    }

    public static void invokeSendMessage(String gameObject, String method, String message)
    {
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }

    /**
     * Google's advertising ID through Play services; a failed lookup gives its error text instead.
     */
    public static AdvertisingIdInfo getAdvertisingIdInfo()
    {
        try
        {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(CyderoUnityApplication.getContext());
            return new AdvertisingIdInfo(info.getId(), !info.isLimitAdTrackingEnabled());
        }
        catch (Exception e)
        {
            return new AdvertisingIdInfo(String.valueOf(e));
        }
    }
}
