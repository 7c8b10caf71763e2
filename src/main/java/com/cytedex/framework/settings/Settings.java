/*
 * Persists settings as JSON, encrypted and Base64-encoded, under the key "DATA" in a libGDX
 * Preferences file named by settingsName. Subclasses extend the Json.Serializable read/write pair.
 * load must run before save, because save uses the static preferences that load opens.
 */
package com.cytedex.framework.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.cytedex.framework.platform.Platform;
import com.cytedex.framework.util.crypto.Cipher;

import java.util.UUID;

public abstract class Settings implements Json.Serializable {

    /**
     * Shared by every instance and set only by load; save dereferences it.
     */
    private static Preferences preferences;
    private static final Json json = new Json();

    public static String settingsName = ".settings";
    public Array<String> permissions;
    /**
     * Each field starts from a protected static default, and read falls back to the same defaults,
     * so subclasses that change a default must do so before any instance is created or loaded.
     */
    public boolean musicEnabled = musicEnabledDefault;
    public boolean soundEnabled = soundEnabledDefault;
    public boolean adEnabled = adEnabledDefault;
    public boolean vibrationEnabled = vibrationEnabledDefault;
    public String clientId;

    protected static boolean adEnabledDefault = true;
    protected static boolean musicEnabledDefault = true;
    protected static boolean soundEnabledDefault = true;
    protected static boolean vibrationEnabledDefault = true;


    @Override
    public void write(Json json) {
        // permissions must be non-null here; read always sets it, even from empty data.
        json.writeValue("permissions", Platform.ListUtils.joinList(permissions));
        json.writeValue("music-enabled", musicEnabled);
        json.writeValue("sound-enabled", soundEnabled);
        json.writeValue("ad-enabled", adEnabled);
        json.writeValue("vibration-enabled", vibrationEnabled);
        json.writeValue("client-id", clientId);
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        permissions = Platform.ListUtils.parseList(jsonData.getString("permissions", ""));
        musicEnabled = jsonData.getBoolean("music-enabled", musicEnabledDefault);
        soundEnabled = jsonData.getBoolean("sound-enabled", soundEnabledDefault);
        adEnabled = jsonData.getBoolean("ad-enabled", adEnabledDefault);
        vibrationEnabled = jsonData.getBoolean("vibration-enabled", vibrationEnabledDefault);
        // A new random UUID is made only when the key is absent, and it stays the same once saved.
        clientId = jsonData.getString("client-id", UUID.randomUUID().toString());
    }

    public static <T> T load(Class<T> type) {
        preferences = Gdx.app.getPreferences(settingsName);
        String data = preferences.getString("DATA", "");
        if (!data.equals("")) {
            data = Cipher.getInstance().decryptFromBase64(data);
        } else {
            // With no stored data, "{}" makes read apply every default: permissions becomes one
            // empty string and clientId gets a fresh UUID.
            data = "{}";
        }
        // Json creates the instance through its no-argument constructor and then fills it by
        // calling read.
        return json.fromJson(type, data);
    }

    public void save() {
        // The write is deferred to the next render-thread runnable, so it stores the field values
        // as they are when it runs, not when save was called.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                preferences.putString("DATA", Cipher.getInstance().encryptToBase64(json.toJson(Settings.this)));
                preferences.flush();
            }
        });
    }
}
