/*
 * Robolectric tests of the Android ad path, run with AndroidLauncherTest's graphics shadow so the
 * launcher can start without GL. The first test drives GuitarGame's consent flow on a launched
 * activity: a refused consent dialog is stored, a second request reuses the stored answer, and a
 * rewarded video is then requested. The second test builds an AndroidGdxAppodeal directly and
 * feeds it SDK-style events, checking that each reaches the callback set for it and is skipped
 * while none is set.
 */
package com.cytedex.guitar.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.analytics.AnalyticsTracker;
import com.cytedex.guitar.core.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ar.bridavan.gdxappodeal.GdxAppodealSystem;
import ar.bridavan.gdxappodeal.android.AndroidGdxAppodeal;
import ar.bridavan.gdxappodeal.callbacks.GdxBannerCallback;
import ar.bridavan.gdxappodeal.callbacks.GdxInterstitialCallback;
import ar.bridavan.gdxappodeal.callbacks.GdxNonSkippableVideoCallback;
import ar.bridavan.gdxappodeal.callbacks.GdxRewardedVideoCallback;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class)
public class AndroidAdsTest {

    /** Records the rewarded video events it is given. */
    static class Events implements GdxRewardedVideoCallback {
        /**
         * Events in arrival order, each as a short string naming the event and its arguments.
         */
        final List<String> seen = new ArrayList<>();

        public void onRewardedVideoLoaded(boolean isPrecache) { seen.add("loaded " + isPrecache); }
        public void onRewardedVideoFailedToLoad() { seen.add("failed"); }
        public void onRewardedVideoShown() { seen.add("shown"); }
        public void onRewardedVideoFinished(double amount, String name) { seen.add("finished " + amount + " " + name); }
        public void onRewardedVideoClosed(boolean finished) { seen.add("closed " + finished); }
        public void onRewardedVideoExpired() { seen.add("expired"); }
        public void onRewardedVideoClicked() { seen.add("clicked"); }
    }

    @Test
    public void consentIsAskedOnceThenTheAndroidAdsStartWithIt() {
        // Set before launching, so analytics requests made during the test are aimed at a local
        // address.
        System.setProperty("analytics.url", "http://127.0.0.1:9/");
        AndroidLauncher launcher = AndroidLauncherTest.launch();
        GuitarGame game = (GuitarGame) launcher.getApplicationListener();
        // The statics that setupScreens would fill are set by hand, so requestAdConsent and the ad
        // helpers find settings, analytics and an ad service.
        GuitarGame.options = new Settings();
        GuitarGame.analytics = new AnalyticsTracker();
        GuitarGame.adService = GdxAppodealSystem.install();
        // On Android, install must return the Android ad object, whose callbacks this test then
        // checks.
        assertTrue(GuitarGame.adService instanceof AndroidGdxAppodeal);
        Events events = new Events();
        // Set before consent is asked, so the later rewarded video request reports into events.
        GuitarGame.adService.setRewardedVideoCallback(events);

        game.requestAdConsent();
        // Idling the main looper lets the consent dialog appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Personalize Your Ad Experience", shadowOf(dialog).getTitle().toString());
        // The negative button refuses personalised ads; the default of true in getBoolean makes
        // the check fail unless false was actually stored.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("We won`t collect your data for personalized advertising in this app.", ShadowToast.getTextOfLatestToast());
        assertFalse(Gdx.app.getPreferences("GDPR.prefs").getBoolean("gdpr-accept", true));

        // Asked again, the kept answer is used without a dialog.
        ShadowAlertDialog.reset();
        // reset clears the latest dialog, so the null check below shows no new dialog was opened.
        game.requestAdConsent();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The rewarded video goes through the ad SDK, where no ad loads.
        game.showRewardVideo();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one event arrives: no loaded, shown or closed event follows the failure.
        assertEquals(List.of("failed"), events.seen);
    }

    /**
     * Makes a dynamic proxy for one interface, so every callback method routes to the single
     * handler.
     */
    static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
    }

    @Test
    public void eachAdEventReachesTheCallbackThatIsSet() {
        // The activity is built but never created; the event methods are called directly rather
        // than through the SDK.
        AndroidGdxAppodeal ads = new AndroidGdxAppodeal(Robolectric.buildActivity(AndroidLauncher.class).get());
        // With no callbacks set every event is skipped.
        ads.onBannerLoaded(50, true);
        ads.onBannerFailedToLoad();
        ads.onInterstitialShown();
        ads.onNonSkippableVideoClosed(true);
        ads.onRewardedVideoShown();

        // Banner, interstitial and non-skippable video events reach the callbacks that are set.
        List<String> heard = new ArrayList<>();
        InvocationHandler log = (proxy, method, args) -> {
            // Records the method name plus the array form of its arguments, giving "onBannerLoaded
            // [50, true]", or just the name when there are none.
            heard.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            // null suffices because these callback methods return void.
            return null;
        };
        ads.setBannerCallback(proxy(GdxBannerCallback.class, log));
        ads.setInterstitialCallback(proxy(GdxInterstitialCallback.class, log));
        ads.setNonSkippableVideoCallback(proxy(GdxNonSkippableVideoCallback.class, log));
        ads.onBannerLoaded(50, true);
        ads.onBannerFailedToLoad();
        ads.onInterstitialShown();
        ads.onNonSkippableVideoClosed(true);
        // Each event reached its own callback once, in call order.
        assertEquals(List.of("onBannerLoaded [50, true]", "onBannerFailedToLoad", "onInterstitialShown", "onNonSkippableVideoClosed [true]"), heard);

        Events events = new Events();
        ads.setRewardedVideoCallback(events);
        ads.onRewardedVideoLoaded(true);
        ads.onRewardedVideoFailedToLoad();
        ads.onRewardedVideoShown();
        // The double amount prints as 250.0, hence "finished 250.0 coins" below.
        ads.onRewardedVideoFinished(250, "coins");
        ads.onRewardedVideoClosed(true);
        ads.onRewardedVideoExpired();
        ads.onRewardedVideoClicked();
        assertEquals(List.of("loaded true", "failed", "shown", "finished 250.0 coins", "closed true", "expired", "clicked"), events.seen);
        // With the callback cleared, later events are skipped again, so the count stays at the
        // seven recorded above.
        ads.setRewardedVideoCallback(null);
        ads.onRewardedVideoShown();
        assertEquals(7, events.seen.size());
    }
}
