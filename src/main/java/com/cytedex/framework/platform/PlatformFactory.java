/*
 * Picks the Platform for the running libGDX backend. On Android it loads a PlatformLoader class by
 * name through libGDX reflection and returns whatever that loader's load builds. On any other
 * backend, or when that class or its no-argument constructor cannot be reached, it returns a
 * StubPlatform.
 */
package com.cytedex.framework.platform;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;

/**
 * Android gets its platform through the loader found by name, so this module compiles without the
 * Android one; every other backend gets StubPlatform.
 */
public class PlatformFactory {

    public static Platform create() {
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            try {
                Class<?> loader = ClassReflection.forName("com.cytedex.framework.android.help.AndroidHelpLoader");
                return ((PlatformLoader) ClassReflection.getConstructor(loader).newInstance()).load();
            } catch (ReflectionException e) {
                // The failure is logged rather than thrown, so startup goes on with the stub.
                Gdx.app.error("Platform", "No platform loader for " + Gdx.app.getType(), e);
            }
        }
        return new StubPlatform();
    }
}
