/*
 * Stands in for the ad controller on platforms without a backend. Every operation only logs
 * through notAvailable at debug level, and isLoaded and both show overloads return false. Each
 * show call also reports a load failure to at most one registered callback, so callers listening
 * for ad events still receive a failure.
 */
package ar.bridavan.gdxappodeal;

/**
 * Implementación de GdxAppodeal para cuando no esté disponible el backend correspondiente
 *
 */
public class DisabledGdxAppodeal extends GdxAppodeal {

    @Override
    public void initialize(String appKey, int adTypes, boolean hasConsent) {
        notAvailable("initialize", "adTypes: " + adTypes + ", hasConsent: " + hasConsent);
    }

    @Override
    public boolean isLoaded(int adTypes) {
        notAvailable("isLoaded", "adTypes: " + adTypes);
        return false;
    }

    /**
     * Only the first matching branch runs, checked in the order rewarded video, interstitial,
     * banner. For example, adTypes 129 (128 | 1) notifies only the rewarded video callback, and a
     * set bit whose callback is null falls through to the next check. The call is logged in every
     * case.
     */
    @Override
    public boolean show(int adTypes) {
        // bits: 128 video con recompensas, 1 intersticial, 4 banner
        if((adTypes & 0x80) == 128 && getRewardedVideoCallback() != null) {
            getRewardedVideoCallback().onRewardedVideoFailedToLoad();
        }
        else if((adTypes & 1) == 1 && getInterstitialCallback() != null) {
            getInterstitialCallback().onInterstitialFailedToLoad();
        }
        else if((adTypes & 4) == 4 && getBannerCallback() != null) {
            getBannerCallback().onBannerFailedToLoad();
        }
        notAvailable("show", "adTypes: " + adTypes);
        return false;
    }

    /**
     * Same failure dispatch as show(int). The placement only appears in the log message.
     */
    @Override
    public boolean show(int adTypes, String placement) {
        // bits: 128 video con recompensas, 1 intersticial, 4 banner
        if((adTypes & 0x80) == 128 && getRewardedVideoCallback() != null) {
            getRewardedVideoCallback().onRewardedVideoFailedToLoad();
        }
        else if((adTypes & 1) == 1 && getInterstitialCallback() != null) {
            getInterstitialCallback().onInterstitialFailedToLoad();
        }
        else if((adTypes & 4) == 4 && getBannerCallback() != null) {
            getBannerCallback().onBannerFailedToLoad();
        }
        notAvailable("show", "adTypes: " + adTypes + ", placementName: " + placement);
        return false;
    }

    @Override
    public void hide(int adTypes) {
        notAvailable("hide", "adTypes: " + adTypes);
    }

}
