/*
 * Game-side listener for rewarded video events; finished delivers the reward amount and name, and
 * the fallback backend calls only the failed-to-load method, from show.
 */
package ar.bridavan.gdxappodeal.callbacks;

public interface GdxRewardedVideoCallback {
    public abstract void onRewardedVideoLoaded(boolean isPrecache);

    public abstract void onRewardedVideoFailedToLoad();

    public abstract void onRewardedVideoShown();

    public abstract void onRewardedVideoFinished(double amount, String name);

    public abstract void onRewardedVideoClosed(boolean finished);

    public abstract void onRewardedVideoExpired();

    public abstract void onRewardedVideoClicked();

}
