package ar.bridavan.gdxappodeal;

/**
 * Clase para ser utilizada como entry point para la instalación de GdxAppodeal
 * 
 * El ReflectionLoader utilizado es dependiente del Application Type, si no fuese soportado, utiliza DisabledGdxAppodeal
 *
 */
public class GdxAppodealSystem {
    
    /**
     * Instala GdxAppodeal para la plataforma que corresponda (android o iOS)
     * 
     * Siempre devuelve una instancia que puede utilizarse, si no se cuenta con soporte, devolverá una instancia de la clase DisabledGdxAppodeal 
     * 
     * @return GdxAppodeal: una instancia de la clase GdxAppodeal para poder utilizar
     */
    public static GdxAppodeal install() {
        // Android and iOS try their platform loader. Every other platform, or a loader class that
        // can't be found or built, gets DisabledGdxAppodeal.
        return ReflectionLoader.load();
    }

}
