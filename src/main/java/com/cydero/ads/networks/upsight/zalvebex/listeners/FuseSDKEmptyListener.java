/*
 * Implements every FuseSDKListener callback as a no-op and extends
 * EmptyActivityLifecycleCallbacks, so subclasses override only the callbacks they need. It also
 * keeps one mutable zone ID through setZoneID and getZoneID, which no method here reads. A
 * subclass can use it to tie ad callbacks that carry no zone to the zone being shown.
 */
package com.cydero.ads.networks.upsight.zalvebex.listeners;

import com.zalvebex.FuseError;
import com.zalvebex.FuseSDKListener;
import com.zalvebex.IAPOfferInfo;
import com.zalvebex.RewardedInfo;
import com.zalvebex.VGOfferInfo;
import com.zalvebex.player.Player;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;

import java.util.ArrayList;
import java.util.Date;

public class FuseSDKEmptyListener extends EmptyActivityLifecycleCallbacks implements FuseSDKListener {

    /**
     * Null until setZoneID is called; a single value is shared by all callbacks on the instance.
     */
    private String zoneID;

    @Override
    public void sessionStartReceived() {

    }

    @Override
    public void sessionLoginError(FuseError error) {

    }

    @Override
    public void gameConfigurationReceived() {

    }

    @Override
    public void accountLoginComplete(int completeEvent, String errorMessage) {

    }

    @Override
    public void accountLoginError(String message, FuseError error) {

    }

    @Override
    public void notificationAction(String action) {

    }

    @Override
    public void notificationWillClose() {

    }

    @Override
    public void friendAdded(String friendId, FuseError error) {

    }

    @Override
    public void friendRemoved(String friendId, FuseError error) {

    }

    @Override
    public void friendAccepted(String friendId, FuseError error) {

    }

    @Override
    public void friendRejected(String friendId, FuseError error) {

    }

    @Override
    public void friendsMigrated(String migrationCode, FuseError error) {

    }

    @Override
    public void friendsListUpdated(ArrayList<Player> players) {

    }

    @Override
    public void friendsListError(FuseError error) {

    }

    @Override
    public void purchaseVerification(int verificationStatus, String receipt, String reason) {

    }

    /**
     * The incentivized provider overrides this callback and the three ad callbacks below; the
     * other callbacks stay empty there.
     */
    @Override
    public void adAvailabilityResponse(boolean availability, String pageName, int error) {

    }

    @Override
    public void adWillClose() {

    }

    @Override
    public void adFailedToDisplay() {

    }

    @Override
    public void adDidShow(int percentage, int items) {

    }

    @Override
    public void rewardedAdCompleteWithObject(RewardedInfo rewardedInfo) {

    }

    @Override
    public void IAPOfferAcceptedWithObject(IAPOfferInfo IAPOfferInfo) {

    }

    @Override
    public void virtualGoodsOfferAcceptedWithObject(VGOfferInfo vgOfferInfo) {

    }

    @Override
    public void timeUpdated(Date date) {

    }

    @Override
    public void didReceiveGCMRegistrationToken(String token) {

    }

    @Override
    public void handleAdClickWithUrl(String urlString) {

    }

    /**
     * No check is made; null is accepted, and each call replaces the previous value.
     */
    public void setZoneID(String zoneID) {
        this.zoneID = zoneID;
    }

    public String getZoneID() {
        return zoneID;
    }
}
