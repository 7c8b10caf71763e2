package ar.bridavan.gdxappodeal;

import ar.bridavan.gdxappodeal.callbacks.GdxBannerCallback;
import ar.bridavan.gdxappodeal.callbacks.GdxInterstitialCallback;
import ar.bridavan.gdxappodeal.callbacks.GdxNonSkippableVideoCallback;
import ar.bridavan.gdxappodeal.callbacks.GdxRewardedVideoCallback;

import com.badlogic.gdx.Gdx;

/**
 * Interfaz controladora de GdxAppodeal
 * 
 * Esta clase debe ser utilizada para inicializar las propagandas y mostrarlas en pantalla
 *
 */
public abstract class GdxAppodeal {
    /**
     * All four callbacks start null and stay optional, so every dispatch checks for null before
     * calling one.
     */
    private GdxBannerCallback bannerCallback;
    private GdxInterstitialCallback interstitialCallback;
    private GdxNonSkippableVideoCallback nonSkippableVideoCallback;
    private GdxRewardedVideoCallback rewardedVideoCallback;

    /**
     * Método para inicializar el SDK Appodeal
     * 
     * @param appKey (String): es la App Key correspondiente  a tu App. 
     * @param adTypes (int): bitmask indicando los tipos de propagandas que se inicializarán 
     * @param hasConsent (boolean): indica si el usuario dio su consentimiento
     */
    public abstract void initialize(String appKey, int adTypes, boolean hasConsent);

    /**
     * Método para chequear que una propaganda se haya cargado y esté disponible para mostrar
     * 
     * @param adTypes (int): bitmask indicando los tipos de propagandas que se quieren verificar 
     * @return (boolean): indica si la o las propagandas fueron cargadas 
     */
    public abstract boolean isLoaded(int adTypes);

    /**
     * Método para mostrar una propaganda
     * 
     * @param adTypes (int): bitmask indicando los tipos de propagandas que se quieren mostrar
     * @return (boolean): retorna si se pudo mostrar o no la(s) propaganda(s) indicada(s)
     */
    public abstract boolean show(int adTypes);

    /**
     * Método para mostrar una propaganda utilizando una configuración en la consola de Appodeal
     * 
     * @param adTypes (int): bitmask indicando los tipos de propagandas que se quieren mostrar
     * @param placement (String): el nombre de la configuración de consola de Appodeal que se desea aplicar
     * @return (boolean): retorna si se pudo mostrar o no la o las propagandas indicadas
     */
    public abstract boolean show(int adTypes, String placement);

    /**
     * Método para ocultar una propaganda
     * 
     * @param adTypes (int): bitmask indicando los tipos de propagandas que se quieren ocultar
     */
    public abstract void hide(int adTypes);

    /**
     * Permite obtener la instancia del callback que fue asignado para banners
     * 
     * @return une instancia de GdxBannerCallback que permite manejar los eventos para una propaganda de tipo banner
     */
    public GdxBannerCallback getBannerCallback() {
        // Null until a banner callback has been assigned.
        return bannerCallback;
    }

    /**
     * Permite obtener la instancia del callback que fue asignado para las propagandas de tipo intersticial
     * 
     * @return une instancia de GdxInterstitialCallback que permite manejar los eventos para una propaganda de tipo intersticial
     */
    public GdxInterstitialCallback getInterstitialCallback() {
        // Null until an interstitial callback has been assigned.
        return interstitialCallback;
    }

    /**
     * Permite obtener la instancia del callback que fue asignado para las propagandas de tipo video no saltable
     * 
     * @return une instancia de GdxNonSkippableVideoCallback que permite manejar los eventos para una propaganda de tipo video no saltable
     */
    public GdxNonSkippableVideoCallback getNonSkippableVideoCallback() {
        // Null until a non-skippable video callback has been assigned.
        return nonSkippableVideoCallback;
    }

    /**
     * Permite obtener la instancia del callback que fue asignado para las propagandas de tipo video con recompensas
     * 
     * @return une instancia de GdxRewardedVideoCallback que permite manejar los eventos para una propaganda de tipo video con recompensas
     */
    public GdxRewardedVideoCallback getRewardedVideoCallback() {
        // Null until setRewardedVideoCallback is called.
        return rewardedVideoCallback;
    }

    /**
     * Permite asignar/actualizar el callback de los banners
     * 
     * @param bannerCallback (GdxBannerCallback): la clase con el manejo de eventos para banners
     */
    public void setBannerCallback(GdxBannerCallback bannerCallback) {
        this.bannerCallback = bannerCallback;
    }

    /**
     * Permite asignar/actualizar el callback de las propagandas de tipo intersticial
     * 
     * @param interstitialCallback (GdxInterstitialCallback): la clase con el manejo de eventos para propagandas de tipo intersticial
     */
    public void setInterstitialCallback(GdxInterstitialCallback interstitialCallback) {
        this.interstitialCallback = interstitialCallback;
    }

    /**
     * Permite asignar/actualizar el callback de las propagandas de tipo video no saltable
     * 
     * @param nonSkippableVideoCallback (GdxNonSkippableVideoCallback): la clase con el manejo de eventos para propagandas de tipo video no saltable
     */
    public void setNonSkippableVideoCallback(GdxNonSkippableVideoCallback nonSkippableVideoCallback) {
        this.nonSkippableVideoCallback = nonSkippableVideoCallback;
    }

    /**
     * Permite asignar/actualizar el callback de las propagandas de tipo video con recompensas
     * 
     * @param rewardedVideoCallback (GdxRewardedVideoCallback): la clase con el manejo de eventos para propagandas de tipo video con recompensas
     */
    public void setRewardedVideoCallback(GdxRewardedVideoCallback rewardedVideoCallback) {
        // Dispatch reads the callback at event time, so a replacement applies from the next event
        // on. Passing null silences rewarded video events.
        this.rewardedVideoCallback = rewardedVideoCallback;
    }
    
    /**
     * This logs at debug level, so it only shows when the libGDX log level includes debug. For
     * example: "show (adTypes: 4) not available in this platform (Desktop)".
     */
    protected void notAvailable(String method, String params) {
        Gdx.app.debug("GdxAppodeal", method + " (" + params + ") not available in this platform (" + Gdx.app.getType() + ")");
    }

}
