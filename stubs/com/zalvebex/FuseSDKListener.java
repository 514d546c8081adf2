// Stand-in for the Fuse Powered SDK (an ad network, not rebuilt here; see README): everything the
// SDK tells the app.
package com.zalvebex;

import com.zalvebex.player.Player;

import java.util.ArrayList;
import java.util.Date;

/**
 * Callbacks an implementer receives for session and login results, notifications, friend changes
 * and lists, purchase verification, ad and offer events, time updates, GCM registration tokens and
 * ad-click URLs.
 */
public interface FuseSDKListener {
    void sessionStartReceived();

    void sessionLoginError(FuseError error);

    void gameConfigurationReceived();

    void accountLoginComplete(int completeEvent, String errorMessage);

    void accountLoginError(String message, FuseError error);

    void notificationAction(String action);

    void notificationWillClose();

    void friendAdded(String friendId, FuseError error);

    void friendRemoved(String friendId, FuseError error);

    void friendAccepted(String friendId, FuseError error);

    void friendRejected(String friendId, FuseError error);

    void friendsMigrated(String migrationCode, FuseError error);

    void friendsListUpdated(ArrayList<Player> players);

    void friendsListError(FuseError error);

    void purchaseVerification(int verificationStatus, String receipt, String reason);

    void adAvailabilityResponse(boolean availability, String zoneId, int error);

    void adWillClose();

    void adFailedToDisplay();

    void adDidShow(int percentage, int items);

    void rewardedAdCompleteWithObject(RewardedInfo rewardedInfo);

    void IAPOfferAcceptedWithObject(IAPOfferInfo offerInfo);

    void virtualGoodsOfferAcceptedWithObject(VGOfferInfo offerInfo);

    void timeUpdated(Date date);

    void didReceiveGCMRegistrationToken(String token);

    void handleAdClickWithUrl(String urlString);
}
