package ar.bridavan.gdxappodeal;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;

/**
 * Cargador dinámico de GdxAppodeal según la plataforma en donde se esté corriendo
 *
 */
public class ReflectionLoader {

    /**
     * Carga GdxAppodeal correspondiente a la plataforma en donde se está corriendo
     * 
     * @return (GdxAppodeal): retorna la instancia creada por el GdxAppodealLoader de la plataforma, o DisabledGdxAppodeal si no hay uno
     */
    public static GdxAppodeal load() {
        // This stays null on every platform except Android and iOS, which leads to the fallback
        // below.
        Class<?> appLoaderClass = null;
        try {
            if (Gdx.app.getType() == Application.ApplicationType.Android) {
                // The loader is looked up by name, so this module compiles without the platform
                // modules. A missing class throws ReflectionException.
                appLoaderClass = ClassReflection.forName("ar.bridavan.gdxappodeal.android.AndroidGdxAppodealLoader");
            }
            else if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                appLoaderClass = ClassReflection.forName("ar.bridavan.gdxappodeal.ios.IOSGdxAppodealLoader");
            }

            if (appLoaderClass != null) {
                // The loader class needs a no-argument constructor.
                Object appLoader = ClassReflection.getConstructor(appLoaderClass).newInstance();
                Gdx.app.debug("GdxAppodeal", "GdxAppodeal for " + Gdx.app.getType() + " installed successfully.");
                return ((GdxAppodealLoader) appLoader).load();
            }

        } catch (ReflectionException e) {
            // After logging, control falls through to the DisabledGdxAppodeal fallback.
            Gdx.app.error("GdxAppodeal", "Error installing GdxAppodeal for " + Gdx.app.getType() + "\n");
        }
        Gdx.app.debug("GdxAppodeal", "No loader for " + Gdx.app.getType() + ". It may not be available for this platform. Using fallback\n");
        return new DisabledGdxAppodeal();
    }

}
