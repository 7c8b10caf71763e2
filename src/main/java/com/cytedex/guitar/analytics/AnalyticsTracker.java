/*
 * Sends analytics events through the framework tracker, one method per user or app action. Each
 * method passes a category and an action to sendEvent, and some also pass a label taken from a
 * song, mode, instrument name or success flag.
 */
package com.cytedex.guitar.analytics;

import com.cytedex.framework.platform.Platform;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.songs.Song;
import com.cytedex.guitar.instrument.PlayMode;

public class AnalyticsTracker extends com.cytedex.framework.analytics.AnalyticsTracker {

    public AnalyticsTracker() {
        // The key, client id, app name and version are read from static game state once, here
        // at construction.
        super(GuitarGame.analyticsKey, GuitarGame.options.clientId, Platform.appName, Platform.version);
    }

    public void trackAppOpened() {
        sendEvent("Lifecycle", "App opened");
    }

    public void trackSongOpened(Song s) {
        // The label is whatever Song.toString returns, so the event reports the song in that form.
        sendEvent("User Actions", "Opened song", s.toString());
    }

    public void trackSongFavorited(Song s) {
        sendEvent("User Actions", "Fav song", s.toString());
    }

    public void trackSongAdded(Song s) {
        sendEvent("User Actions", "Added song", s.toString());
    }

    public void trackModeSelected(PlayMode m) {
        // The mode's label field becomes the event label.
        sendEvent("User Actions", "Selected mode", m.label);
    }

    public void trackInstrumentSelected(String s) {
        sendEvent("User Actions", "Selected Instrument", s);
    }

    public void trackInstrumentPurchased(String s) {
        sendEvent("User Actions", "Purchase Instrument", s);
    }

    public void trackInstrumentDownloaded(String s) {
        sendEvent("User Actions", "Downloaded Instrument", s);
    }

    public void trackRestorePurchases(boolean b) {
        // The boolean becomes the label "Succeed" or "Failed", so both outcomes share one action.
        sendEvent("User Actions", "Restore Purchases", b ? "Succeed" : "Failed");
    }

    public void trackRemoveAds(boolean b) {
        sendEvent("User Actions", "Remove ads", b ? "Succeed" : "Failed");
    }

    public void trackVideoRequested(boolean b) {
        // Here the outcome is joined to the action text instead of going in a label, so success
        // and failure arrive as two different actions.
        sendEvent("User Actions", "Ask for video " + (b ? "Succeed" : "Failed"));
    }

    public void trackBannerShown() {
        sendEvent("App Actions", "Show Banner");
    }

    public void trackInterstitialShown() {
        sendEvent("App Actions", "Show Interstitial");
    }

    public void trackRewardedVideoShown() {
        sendEvent("App Actions", "Show Rewarded Video");
    }
}
