/*
 * Game-side listener for banner events; the loaded event carries the banner height and a precache
 * flag.
 */
package ar.bridavan.gdxappodeal.callbacks;

public interface GdxBannerCallback {
    public abstract void onBannerLoaded(int height, boolean isPrecache);

    public abstract void onBannerFailedToLoad();

    public abstract void onBannerShown();

    public abstract void onBannerClicked();

    public abstract void onBannerExpired();

}
