/*
 * Runs the game on the desktop LWJGL3 backend in a 540 by 960 window titled Guitar.
 */
package com.cytedex.guitar.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.cytedex.framework.platform.Platform;
import com.cytedex.guitar.GuitarGame;

/**
 * Starts the game in a portrait window; local files go under /tmp/&lt;appFolder&gt;/.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        // Set before the application is created, so the folder is in place when the game first
        // touches its local files.
        Platform.appFolder = "com.cytedex.guitar";
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Guitar");
        config.setWindowedMode(540, 960);
        new Lwjgl3Application(new GuitarGame(), config);
    }
}
