/*
 * Creates the Android ad object bound to the running activity and registers it for lifecycle
 * events before handing it back.
 */
package ar.bridavan.gdxappodeal.android;

import android.app.Activity;

import ar.bridavan.gdxappodeal.GdxAppodeal;
import ar.bridavan.gdxappodeal.GdxAppodealLoader;

import com.badlogic.gdx.Gdx;

/**
 * Builds AndroidGdxAppodeal on the running activity and adds it as a lifecycle listener, so it
 * hears resume.
 */
public class AndroidGdxAppodealLoader implements GdxAppodealLoader {

    @Override
    public GdxAppodeal load() {
        // The cast holds because the libGDX Android application is itself an Activity.
        AndroidGdxAppodeal appodeal = new AndroidGdxAppodeal((Activity) Gdx.app);
        Gdx.app.addLifecycleListener(appodeal);
        return appodeal;
    }
}
