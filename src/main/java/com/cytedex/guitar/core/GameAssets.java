/*
 * Builds and holds the game's shared assets and startup state. loadAssets sets up billing,
 * decrypts and sorts the instrument catalog, and queues language bundles, the selected instrument,
 * the skin and three fret sounds on the AssetManager. After the manager finishes loading,
 * finishLoading moves those assets into public fields and sets GuitarGame.track. It then opens the
 * database and restores the last song on a new thread before reporting through the callback. The
 * calls must run in this order: constructor, loadAssets, the manager's loading, then
 * finishLoading.
 */
package com.cytedex.guitar.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;
import com.cytedex.framework.platform.Platform;
import com.cytedex.framework.files.FileResolver;
import ar.bridavan.billing.ResultCallback;
import com.cytedex.framework.util.crypto.Cipher;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.ui.InstrumentLabels;
import com.cytedex.guitar.database.GuitarDatabase;
import com.cytedex.guitar.instrument.InstrumentTrack;
import com.cytedex.guitar.store.instrument.InstrumentItem;
import com.cytedex.guitar.util.InstrumentUtil;

import java.text.SimpleDateFormat;
import java.util.Comparator;

import org.json.JSONArray;

import ar.bridavan.billing.BillingConfig;
import ar.bridavan.billing.PurchaseManager;

public class GameAssets {

    public AssetManager assetManager;
    public Skin skin;
    public ObjectMap<String, I18NBundle> bundles;
    public TextureAtlas atlas;
    public Array<Sound> sounds;
    public Array<InstrumentItem> instruments;

    /**
     * Shared pattern that Settings uses for the install date and last-daily stamps.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");

    public GameAssets() {
        this.assetManager = new AssetManager(new FileResolver());
        // The instrument loader gets the manager's own resolver, so the dependency paths it builds
        // match the keys the manager stores.
        this.assetManager.setLoader(InstrumentTrack.class, new InstrumentLoader(this.assetManager.getFileHandleResolver()));
        // libGDX uses this manager to reload managed textures when it needs to.
        Texture.setAssetManager(this.assetManager);
    }

    public void loadAssets() {
        try {
            // With no billing key the config gets an empty string. Otherwise the key is decrypted
            // from Base64 first.
            String c = Platform.isEmpty(GuitarGame.billingKey) ? "" : Cipher.getInstance().decryptFromBase64(GuitarGame.billingKey);
            GuitarGame.billingListener = new BillingConfig(c);
            GuitarGame.billingListener.entitlementId = GuitarGame.removeAdsProductId;
            GuitarGame.billing = new PurchaseManager(GuitarGame.billingListener);

            instruments = new Array<>();

            // load only queues the asset. Nothing can be fetched until the manager has finished.
            assetManager.load("catalog/catalog.atlas", TextureAtlas.class);

            // Decrypt catalog
            String catalog = Cipher.getInstance().decryptToString(Gdx.files.internal("catalog/catalog.bin").readBytes());
            JSONArray jArray = new JSONArray(catalog);
            for (int i = 0; i < jArray.length(); i++) {
                instruments.add(new InstrumentItem(jArray.getJSONObject(i)));
            }

            instruments.sort(new Comparator<InstrumentItem>() {
                @Override
                public int compare(InstrumentItem o1, InstrumentItem o2) {
                    return compareItems(o1, o2);
                }

                // Items of the current instrument sort before all others
                public int compareItems(InstrumentItem o1, InstrumentItem o2) {
                    // Subtracting 100 puts the current instrument's type ahead of every other type
                    // while ordinals stay below 100. For example, if the current type has ordinal
                    // 2 it sorts as -98, before ordinal 0. Items of the same type are ordered by
                    // their code.
                    int order1 = o1.type.ordinal();
                    int order2 = o2.type.ordinal();
                    if (o1.type == GuitarGame.instrument) order1 -= 100;
                    if (o2.type == GuitarGame.instrument) order2 -= 100;
                    if (order1 == order2) return o1.code.compareTo(o2.code);
                    return order1 < order2 ? -1 : 1;
                }

            });

            for (int i = 0; i < Language.values().length; i++) {
                assetManager.load("i18n/lang_" + Language.values()[i].code, I18NBundle.class);
            }

            // If the saved instrument is not installed, the label for GuitarGame.instrument is
            // installed when needed and becomes the selection, so the load queued below uses that
            // label.
            if (!InstrumentUtil.isInstalled(GuitarGame.options.selectedInstrument)) {
                if (!InstrumentUtil.isInstalled(InstrumentLabels.labels.get(GuitarGame.instrument)))
                    InstrumentUtil.installInstrument(InstrumentLabels.labels.get(GuitarGame.instrument), true);

                GuitarGame.options.selectedInstrument = InstrumentLabels.labels.get(GuitarGame.instrument);
            }
            assetManager.load(InstrumentLoader.localPath(GuitarGame.options.selectedInstrument), InstrumentTrack.class);
            assetManager.load("skin/skin.json", Skin.class);

            // The count of three must match the loop in finishLoading, which fetches the same
            // three paths.
            for (int i = 0; i < 3; i++) {
                assetManager.load("sounds/fret-sound-" + i + ".mp3", Sound.class);
            }
        } catch (Throwable e) {
            // Any failure, checked or not, leaves this method as the original throwable, not
            // wrapped in another exception.
            throw rethrow(e);
        }
    }

    public void finishLoading(final ResultCallback<Boolean> callback) {
        bundles = new ObjectMap<>();
        for (int i = 0; i < Language.values().length; i++) {
            // Bundles are keyed by language code, for example "es", and use the same path as the
            // loads queued in loadAssets.
            bundles.put(Language.values()[i].code, assetManager.get("i18n/lang_" + Language.values()[i].code, I18NBundle.class));
        }
        skin = assetManager.get("skin/skin.json");
        // Must be set before restoreLastSong, which reads the track's instrument code.
        GuitarGame.track = assetManager.get(InstrumentLoader.localPath(GuitarGame.options.selectedInstrument), InstrumentTrack.class);
        sounds = new Array<>();
        for (int i = 0; i < 3; i++) {
            sounds.add(assetManager.get("sounds/fret-sound-" + i + ".mp3", Sound.class));
        }

        // Database setup and the song lookup run off the calling thread, so the callback is
        // invoked on this new thread. restoreLastSong needs the database to be initialised first.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GuitarDatabase.initDatabase();
                restoreLastSong();
                callback.onResult(true, null);
            }
        }).start();
    }

    public void restoreLastSong() {
        GuitarGame.song = GuitarDatabase.findSong(GuitarGame.options.getSelectedLastSongUUID());
        // A song id that no longer matches is cleared to empty so it is not looked up again. apply
        // then copies the capo into the player and saves.
        if (GuitarGame.song == null)
            GuitarGame.options.setSelectedLastSongUUID("");
        else
            GuitarGame.options.setSelectedLastSongUUID(GuitarGame.song.id);
        GuitarGame.options.apply();
    }

    public void playRandomFretSound() {
        // Needs sounds to have been filled by finishLoading.
        Sound sound = sounds.random();
        // Volume is random from 0 to 1 and pitch from 1 to 1.5, so each fret sound varies. A pan
        // of 0 keeps it centered.
        sound.play(MathUtils.random(0.0f, 1.0f), MathUtils.random(1.0f, 1.5f), 0);
    }

    // Rethrows any exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
