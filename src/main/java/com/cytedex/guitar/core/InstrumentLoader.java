/*
 * Loads an instrument folder as an InstrumentTrack through libGDX's AssetManager. getDependencies
 * reads instrument.json, keeps it in a field and lists body.atlas, parts.atlas and one mp3 per
 * fretboard sample. The manager loads those, then calls load. load builds the definition, a sample
 * bank that mirrors the fretboard array, and drawables from the two atlases. localPath and zipPath
 * build the paths of an instrument's folder and archive from its code.
 */
package com.cytedex.guitar.core;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.cytedex.guitar.instrument.InstrumentTrack;
import com.cytedex.guitar.instrument.core.definition.InstrumentDefinition;
import com.cytedex.guitar.instrument.core.assets.AtlasDrawables;
import com.cytedex.guitar.instrument.core.assets.SampleBank;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class InstrumentLoader extends SynchronousAssetLoader<InstrumentTrack, InstrumentLoader.InstrumentParameters> {
    /**
     * Set by getDependencies and read by load, so the two calls must run in that order for the
     * same instrument. The loader handles one instrument at a time.
     */
    JSONObject instrumentJson;

    public static class InstrumentParameters extends AssetLoaderParameters<InstrumentTrack> {
    }

    public InstrumentLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public InstrumentTrack load(AssetManager assetManager, String fileName, FileHandle file, InstrumentParameters parameter) {
        try {
            InstrumentDefinition definition = new InstrumentDefinition(instrumentJson.getJSONObject("data"));
            SampleBank bank = new SampleBank();
            JSONArray fretboard = instrumentJson.getJSONObject("assets").getJSONArray("fretboard");
            // One group per fretboard entry and one sample per item inside it, so the array
            // indices match the JSON.
            bank.groups = new SampleBank.SampleGroup[fretboard.length()];
            for (int s = 0; s < bank.groups.length; s++) {
                bank.groups[s] = new SampleBank.SampleGroup();
                JSONArray group = fretboard.getJSONArray(s);
                bank.groups[s].samples = new SampleBank.Sample[group.length()];
                for (int n = 0; n < bank.groups[s].samples.length; n++) {
                    JSONObject sampleInfo = group.getJSONObject(n);
                    // The path is built the same way as in getDependencies, so get finds the sound
                    // the manager already loaded under that key. The pitch is narrowed from double
                    // to float.
                    bank.groups[s].samples[n] = new SampleBank.Sample(assetManager.get(resolve(fileName + "/" + sampleInfo.getString("sound") + ".mp3").path(), Sound.class), (float) sampleInfo.getDouble("pitch"));
                }
            }
            AtlasDrawables drawables = new AtlasDrawables(definition, assetManager.get(resolve(fileName + "/body.atlas").path(), TextureAtlas.class), assetManager.get(resolve(fileName + "/parts.atlas").path(), TextureAtlas.class), bank);
            return new InstrumentTrack(definition, drawables);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, InstrumentParameters parameter) {
        try {
            // The manager calls this before load, which is why the parsed JSON is kept in the
            // field.
            instrumentJson = new JSONObject(resolve(fileName + "/instrument.json").readString());
            Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
            dependencies.add(new AssetDescriptor(resolve(fileName + "/body.atlas"), TextureAtlas.class));
            dependencies.add(new AssetDescriptor(resolve(fileName + "/parts.atlas"), TextureAtlas.class));
            JSONArray fretboard = instrumentJson.getJSONObject("assets").getJSONArray("fretboard");
            for (int s = 0; s < fretboard.length(); s++) {
                JSONArray group = fretboard.getJSONArray(s);
                for (int n = 0; n < group.length(); n++) {
                    JSONObject sampleInfo = group.getJSONObject(n);
                    dependencies.add(new AssetDescriptor(resolve(fileName + "/" + sampleInfo.getString("sound") + ".mp3"), Sound.class));
                }
            }
            return dependencies;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * For example, code "x" gives "$local/x", which the loader's resolver then maps to a file.
     * zipPath gives "$local/x.zip".
     */
    public static String localPath(String code) {
        return "$local/" + code;
    }

    public static String zipPath(String code) {
        return localPath(code) + ".zip";
    }

    // Rethrows any exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
