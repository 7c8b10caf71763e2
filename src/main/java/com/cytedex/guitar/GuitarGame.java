/*
 * Sets the game up in two phases. setupScreens loads settings, analytics, the ad service and
 * assets, then shows LoadingScreen. createScreens, called when loading ends, builds every screen
 * and asks for ad consent. Shared state lives in public static fields, so screens and helpers
 * reach settings, assets and ads without being handed the game. Interstitials and banners are
 * gated on options.adEnabled, and every ad that is shown is recorded with analytics first.
 */
package com.cytedex.guitar;

import com.cytedex.framework.core.BaseGame;
import com.cytedex.framework.gdpr.GdprConsent;
import com.cytedex.framework.platform.Platform;
import com.cytedex.guitar.analytics.AnalyticsTracker;
import com.cytedex.guitar.chordscreen.ChordScreen;
import com.cytedex.guitar.core.GameAssets;
import com.cytedex.guitar.core.Settings;
import com.cytedex.guitar.dialogs2.SongsScreen;
import com.cytedex.guitar.instrument.InstrumentTrack;
import com.cytedex.guitar.instrument.InstrumentType;
import com.cytedex.guitar.options.OptionsScreen;
import com.cytedex.guitar.screen.LanguageScreen;
import com.cytedex.guitar.screen.main.GameScreen;
import com.cytedex.guitar.screens.LoadingScreen;
import com.cytedex.guitar.songs.Song;
import com.cytedex.guitar.store.InstrumentStoreScreen;
import com.cytedex.guitar.ui.InstrumentLabels;

import ar.bridavan.billing.BillingConfig;
import ar.bridavan.billing.PurchaseManager;
import ar.bridavan.billing.ResultCallback;
import ar.bridavan.gdxappodeal.GdxAppodeal;
import ar.bridavan.gdxappodeal.GdxAppodealSystem;

/**
 * The guitar game: loads options and assets behind the loading screen, then makes the screens.
 */
public class GuitarGame extends BaseGame {
    // Ad types of the ad service: interstitial, banner and rewarded video.
    public static final int INTERSTITIAL = 1, BANNER = 4, REWARDED_VIDEO = 128;

    /**
     * Filled in setupScreens; the ad helpers read options, analytics and adService, so
     * setupScreens must have run before any of them is called.
     */
    public static Settings options;
    public static GameAssets assets;
    public static InstrumentTrack track;
    public static Song song;
    public static InstrumentType instrument = InstrumentType.Guitar;
    public static AnalyticsTracker analytics;
    public static GdxAppodeal adService;
    public static PurchaseManager billing;
    public static BillingConfig billingListener;

    public static String analyticsKey = "YOUR_ANALYTICS_KEY";
    public static String appodealKey = "YOUR_APPODEAL_KEY";
    public static String billingKey = "YOUR_BILLING_KEY";
    public static String removeAdsProductId = "remove_ads";
    public static boolean isChinaBuild = false;
    public static float columnWidth = 300;
    public static float referenceWidth = 500;

    public GameScreen startScreen;
    public SongsScreen songsScreen;
    public ChordScreen chordsScreen;
    public InstrumentStoreScreen storeScreen;
    public OptionsScreen optionsScreen;

    @Override
    public void setupScreens() {
        // instrument is still Guitar at this point, so this label key is registered for the Guitar
        // entry before settings and assets load.
        InstrumentLabels.labels.put(instrument, "classic-guitar");
        options = Settings.load(Settings.class);
        Platform.appName = "Guitar";
        analytics = new AnalyticsTracker();
        analytics.trackAppOpened();
        // adService has to exist before requestAdConsent and before any show or hide call, since
        // those use it directly.
        adService = GdxAppodealSystem.install();
        assets = new GameAssets();
        assets.loadAssets();
        setScreen(new LoadingScreen(this));
    }

    /**
     * Called once loading ends: makes the screens and shows the first one.
     */
    public void createScreens() {
        startScreen = new GameScreen(this);
        songsScreen = new SongsScreen(this);
        chordsScreen = new ChordScreen(this);
        storeScreen = new InstrumentStoreScreen(this);
        optionsScreen = new OptionsScreen(this);
        // A player who has not picked a language yet sees LanguageScreen first; startScreen is
        // still built so it can follow.
        setScreen(options.languageSet ? startScreen : new LanguageScreen(this));
        // Consent is requested only after the screens exist, and the banner stays unrequested
        // until an answer arrives.
        requestAdConsent();
    }

    /**
     * Asks once for ad consent (the answer is kept), then starts the ads with it.
     */
    public void requestAdConsent() {
        GdprConsent.requestConsent(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean consent, Throwable error) {
                // The type flags are distinct bits, so 1 | 4 | 128 gives 133 and asks for all
                // three ad types at once; the error argument is not consulted.
                adService.initialize(appodealKey, INTERSTITIAL | BANNER | REWARDED_VIDEO, consent);
                // Once the ads are initialised the banner is requested, subject to the adEnabled
                // check inside setAdsVisible.
                setAdsVisible(true);
            }
        });
    }

    public static void showInterstitial(String placement) {
        // With ads turned off in settings, nothing is shown or tracked.
        if (options.adEnabled) {
            analytics.trackInterstitialShown();
            adService.show(INTERSTITIAL, placement);
        }
    }

    /**
     * The banner shows only while ads are on.
     */
    public static void setAdsVisible(boolean visible) {
        // With ads off, every call hides the banner even when visible is true, so calling this
        // again after turning ads off takes the banner away.
        if (visible && options.adEnabled) {
            analytics.trackBannerShown();
            adService.show(BANNER);
        } else {
            adService.hide(BANNER);
        }
    }

    public void showRewardVideo() {
        // Unlike the other two ad types, the rewarded video is shown and tracked even when
        // adEnabled is false.
        analytics.trackRewardedVideoShown();
        adService.show(REWARDED_VIDEO);
    }
}
