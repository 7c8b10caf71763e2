/*
 * The Android entry activity: its createListener hands BaseAndroidActivity a fresh GuitarGame to
 * run.
 */
package com.cytedex.guitar.android;

import com.badlogic.gdx.ApplicationListener;
import com.cytedex.framework.android.BaseAndroidActivity;
import com.cytedex.guitar.GuitarGame;

public class AndroidLauncher extends BaseAndroidActivity {
    @Override
    protected ApplicationListener createListener() {
        return new GuitarGame();
    }
}
