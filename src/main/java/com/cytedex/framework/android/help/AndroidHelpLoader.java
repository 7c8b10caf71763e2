/*
 * Picks the Platform implementation from the kind of libGDX application that is running. For an
 * Android app, the activity must extend BaseAndroidActivity, or the cast throws
 * ClassCastException.
 */
package com.cytedex.framework.android.help;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.cytedex.framework.android.BaseAndroidActivity;
import com.cytedex.framework.platform.Platform;
import com.cytedex.framework.platform.PlatformLoader;
import com.cytedex.framework.platform.StubPlatform;

/**
 *
 * Loads the Android platform implementation when running on Android,
 * otherwise a stub platform
 *
 */
public class AndroidHelpLoader implements PlatformLoader {

    @Override
    public Platform load() {
        if (Gdx.app instanceof AndroidApplication) {
            return new AndroidHelpService((BaseAndroidActivity)Gdx.app);
        } else {
            return new StubPlatform();
        }
    }

}
