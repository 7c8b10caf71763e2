/*
 * Game-side listener for non-skippable video events; loaded carries a precache flag and closed
 * reports whether the video was finished.
 */
package ar.bridavan.gdxappodeal.callbacks;

public interface GdxNonSkippableVideoCallback {
    public abstract void onNonSkippableVideoLoaded(boolean isPrecache);

    public abstract void onNonSkippableVideoFailedToLoad();

    public abstract void onNonSkippableVideoShown();

    public abstract void onNonSkippableVideoFinished();

    public abstract void onNonSkippableVideoClosed(boolean finished);

    public abstract void onNonSkippableVideoExpired();

}
