/*
 * Android backend for the ad controller that forwards calls to the Appodeal SDK and relays its
 * events back. The constructor registers this object as the SDK listener for all four ad kinds, so
 * every SDK event lands in one of the on* methods. Each of those passes the event to whatever game
 * callback the base class currently holds, and drops it when none is set. SDK calls that take the
 * activity are posted to its UI thread, so they run later, in posting order, instead of on the
 * calling thread. Of the lifecycle methods, only resume does work.
 */
package ar.bridavan.gdxappodeal.android;

import android.app.Activity;

import ar.bridavan.gdxappodeal.GdxAppodeal;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.NonSkippableVideoCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.appodeal.ads.utils.Log;
import com.badlogic.gdx.LifecycleListener;

public class AndroidGdxAppodeal extends GdxAppodeal implements BannerCallbacks, InterstitialCallbacks, NonSkippableVideoCallbacks, RewardedVideoCallbacks, LifecycleListener {
    /**
     * Activity given at construction; every posted SDK call runs on its UI thread and hands it to
     * the SDK.
     */
    private Activity activity;

    /**
     * The listeners are registered here, so callbacks assigned later through the base-class
     * setters still receive events, because each relay looks up the current callback when the
     * event arrives. Also turns off the SDK location permission check, sets debug logging and
     * requests a banner view bound to the activity.
     */
    public AndroidGdxAppodeal(Activity activity) {
        super();
        this.activity = activity;
        Appodeal.disableLocationPermissionCheck();
        Appodeal.setBannerCallbacks(this);
        Appodeal.setInterstitialCallbacks(this);
        Appodeal.setNonSkippableVideoCallbacks(this);
        Appodeal.setRewardedVideoCallbacks(this);
        Appodeal.setLogLevel(Log.LogLevel.debug);
        Appodeal.getBannerView(activity);
    }

    @Override
    public void initialize(final String appKey, final int adTypes, final boolean consent) {
        // Posted rather than called directly, so initialization happens on the UI thread and this
        // method returns before it has run.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Appodeal.initialize(activity, appKey, adTypes, consent);
            }
        });
    }

    @Override
    public boolean isLoaded(int adTypes) {
        // Queried directly on the calling thread, unlike the SDK calls that take the activity.
        return Appodeal.isLoaded(adTypes);
    }

    /**
     * Returns true as soon as the request is posted, without waiting for the SDK, so the result
     * does not tell whether an ad appeared.
     */
    @Override
    public boolean show(final int adTypes) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Appodeal.show(activity, adTypes);
            }
        });
        return true;
    }

    /**
     * Same as show(int) but also passes the placement name to the SDK, and likewise returns true
     * unconditionally.
     */
    @Override
    public boolean show(final int adTypes, final String placementName) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Appodeal.show(activity, adTypes, placementName);
            }
        });
        return true;
    }

    /**
     * Posted to the UI thread like show; nothing is returned to say whether anything was hidden.
     */
    @Override
    public void hide(final int adTypes) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Appodeal.hide(activity, adTypes);
            }
        });
    }

    /**
     * Nothing is released here, and the SDK listeners stay registered to this object.
     */
    @Override
    public void dispose() {
        //nothing to do
    }

    @Override
    public void pause() {
        //nothing to do
    }

    /**
     * Tells the SDK about the resume for banners only, on the UI thread.
     */
    @Override
    public void resume() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Appodeal.onResume(activity, Appodeal.BANNER);
            }
        });
    }

    /**
     * Each relay reads the callback at event time and skips it when null, so an event that arrives
     * before a callback is set is lost, not queued.
     */
    @Override
    public void onBannerLoaded(int height, boolean isPrecache) {
        if(getBannerCallback() != null) {
            getBannerCallback().onBannerLoaded(height, isPrecache);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if(getBannerCallback() != null) {
            getBannerCallback().onBannerFailedToLoad();
        }
    }

    @Override
    public void onBannerShown() {
        if(getBannerCallback() != null) {
            getBannerCallback().onBannerShown();
        }
    }

    @Override
    public void onBannerClicked() {
        if(getBannerCallback() != null) {
            getBannerCallback().onBannerClicked();
        }
    }

    @Override
    public void onBannerExpired() {
        if(getBannerCallback() != null) {
            getBannerCallback().onBannerExpired();
        }
    }

    @Override
    public void onInterstitialLoaded(boolean isPrecache) {
        if(getInterstitialCallback() != null) {
            getInterstitialCallback().onInterstitialLoaded(isPrecache);
        }
    }

    @Override
    public void onInterstitialFailedToLoad() {
        if(getInterstitialCallback() != null) {
            getInterstitialCallback().onInterstitialFailedToLoad();
        }
    }

    @Override
    public void onInterstitialShown() {
        if(getInterstitialCallback() != null) {
            getInterstitialCallback().onInterstitialShown();
        }
    }

    @Override
    public void onInterstitialClicked() {
        if(getInterstitialCallback() != null) {
            getInterstitialCallback().onInterstitialClicked();
        }
    }

    @Override
    public void onInterstitialClosed() {
        if(getInterstitialCallback() != null) {
            getInterstitialCallback().onInterstitialClosed();
        }
    }

    @Override
    public void onInterstitialExpired() {
        if(getInterstitialCallback() != null) {
            getInterstitialCallback().onInterstitialExpired();
        }
    }

    @Override
    public void onNonSkippableVideoLoaded(boolean isPrecache) {
        if(getNonSkippableVideoCallback() != null) {
            getNonSkippableVideoCallback().onNonSkippableVideoLoaded(isPrecache);
        }
    }

    @Override
    public void onNonSkippableVideoFailedToLoad() {
        if(getNonSkippableVideoCallback() != null) {
            getNonSkippableVideoCallback().onNonSkippableVideoFailedToLoad();
        }
    }

    @Override
    public void onNonSkippableVideoShown() {
        if(getNonSkippableVideoCallback() != null) {
            getNonSkippableVideoCallback().onNonSkippableVideoShown();
        }
    }

    @Override
    public void onNonSkippableVideoFinished() {
        if(getNonSkippableVideoCallback() != null) {
            getNonSkippableVideoCallback().onNonSkippableVideoFinished();
        }
    }

    /**
     * The finished flag is passed through as the SDK reports it.
     */
    @Override
    public void onNonSkippableVideoClosed(boolean finished) {
        if(getNonSkippableVideoCallback() != null) {
            getNonSkippableVideoCallback().onNonSkippableVideoClosed(finished);
        }
    }

    @Override
    public void onNonSkippableVideoExpired() {
        if(getNonSkippableVideoCallback() != null) {
            getNonSkippableVideoCallback().onNonSkippableVideoExpired();
        }
    }

    @Override
    public void onRewardedVideoLoaded(boolean isPrecache) {
        if(getRewardedVideoCallback() != null) {
            getRewardedVideoCallback().onRewardedVideoLoaded(isPrecache);
        }
    }

    @Override
    public void onRewardedVideoFailedToLoad() {
        if(getRewardedVideoCallback() != null) {
            getRewardedVideoCallback().onRewardedVideoFailedToLoad();
        }
    }

    @Override
    public void onRewardedVideoShown() {
        if(getRewardedVideoCallback() != null) {
            getRewardedVideoCallback().onRewardedVideoShown();
        }
    }

    /**
     * The reward amount and name come from the SDK unchanged.
     */
    @Override
    public void onRewardedVideoFinished(double amount, String name) {
        if(getRewardedVideoCallback() != null) {
            getRewardedVideoCallback().onRewardedVideoFinished(amount, name);
        }
    }

    @Override
    public void onRewardedVideoClosed(boolean finished) {
        if(getRewardedVideoCallback() != null) {
            getRewardedVideoCallback().onRewardedVideoClosed(finished);
        }
    }

    @Override
    public void onRewardedVideoExpired() {
        if(getRewardedVideoCallback() != null) {
            getRewardedVideoCallback().onRewardedVideoExpired();
        }
    }

    @Override
    public void onRewardedVideoClicked() {
        if(getRewardedVideoCallback() != null) {
            getRewardedVideoCallback().onRewardedVideoClicked();
        }
    }

}
