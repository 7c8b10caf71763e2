/*
 * Game-side listener for interstitial events, from loading through showing, clicking, closing and
 * expiry, where loaded carries the precache flag.
 */
package ar.bridavan.gdxappodeal.callbacks;

public interface GdxInterstitialCallback {
    public abstract void onInterstitialLoaded(boolean isPrecache);

    public abstract void onInterstitialFailedToLoad();

    public abstract void onInterstitialShown();

    public abstract void onInterstitialClicked();

    public abstract void onInterstitialClosed();

    public abstract void onInterstitialExpired();

}
