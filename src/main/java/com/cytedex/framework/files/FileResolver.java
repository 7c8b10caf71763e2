/*
 * Maps asset names to libGDX file handles by prefix. "$external/" goes to external storage,
 * "$local/" goes to local storage (or, on desktop, to a folder under /tmp named by
 * Platform.appFolder), and any other name is read as an internal asset. The shared instance lets
 * one resolver serve every loader.
 */
package com.cytedex.framework.files;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.cytedex.framework.platform.Platform;

public class FileResolver implements FileHandleResolver {
    public static FileResolver instance = new FileResolver();

    public FileHandle resolveLocal(String fileName) {
        return resolve("$local/" + fileName);
    }

    @Override
    public FileHandle resolve(String fileName) {
        if (fileName.startsWith("$external/"))
            return Gdx.files.external(fileName.replace("$external/", ""));
        if (fileName.startsWith("$local/")) {
            if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                return Gdx.files.local(fileName.replace("$local/", ""));
            } else {
                // On desktop "$local/save.json" with appFolder "game" becomes /tmp/game/save.json;
                // replace strips every occurrence of the prefix, not only the leading one.
                return Gdx.files.absolute("/tmp/" + Platform.appFolder + "/" + fileName.replace("$local/", ""));
            }
        } else {
            return Gdx.files.internal(fileName);
        }
    }
}
