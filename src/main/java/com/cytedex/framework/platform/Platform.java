/*
 * Abstract base for platform services, reached through a lazily created singleton, plus static
 * app-wide settings and nested helpers for graphics and list strings. Subclasses supply links,
 * sharing, dialogs and toasts; the open and share methods here pass those links to Gdx.net or
 * share(). fetchConfig reads a remote config row over HTTP and reports an UpdateInfo or an error
 * to an UpdateListener. GraphicsUtils covers screen clearing, colour conversion, orientation and
 * desktop screenshots, and ListUtils stores string lists as one "||"-joined string.
 */
package com.cytedex.framework.platform;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ScreenUtils;
import com.cytedex.framework.info.Publisher;
import com.cytedex.framework.info.UpdateInfo;
import com.cytedex.framework.info.UpdateListener;
import ar.bridavan.billing.ResultCallback;
import com.cytedex.framework.util.crypto.Cipher;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class Platform {

    /**
     * Set on the first getInstance call and reused afterwards.
     */
    private static Platform instance;

    public static Publisher publisher = Publisher.DEFAULT;
    public static String appFolder = "";
    public static String privacyUrl = "";
    public static String appName = "";
    public static String version = "1.0.0";
    public static boolean debugMode = false;


    /**
     * Shared error objects, so listeners can tell outcomes apart by identity; onError receives
     * failedError when fetchConfig cannot produce a result.
     */
    public final static Throwable cancelledError = new Exception("Cancelled");
    public final static Throwable failedError = new Exception("Failed");
    public final static Throwable disabledError = new Exception("Disabled");

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    // Formats as mm:ss; whole hours are dropped.
    public static String formatTime(float seconds) {
        // Hours are dropped with % 3600 and fractions are truncated by the cast: 3725.9 s gives
        // 125 s, which is 2 min 5 s, so the result is "02:05".
        int totalSeconds = (int) (seconds % 3600f);
        int minutes = totalSeconds / 60;
        int secs = totalSeconds % 60;
        return new StringBuilder().append(minutes < 10 ? "0" : "").append(minutes).append(":")
                .append(secs < 10 ? "0" : "").append(secs).toString();
    }

    public void onScreenshotSaved() {

    }

    public abstract String getAppLink();

    public abstract void share(String text);

    public abstract void askYesNo(String title, String message, String noText, String yesText, ResultCallback<Boolean> callback);

    public abstract String getLinkFor(String key);

    public abstract void showToast(String message);


    public void loadConfig(UpdateListener listener) {
        fetchConfig(Platform.appFolder, listener);
    }

    /**
     * Sends an asynchronous GET and reports the result only through the listener; this method
     * itself returns nothing.
     */
    public void fetchConfig(String key, UpdateListener listener) {
        Net.HttpRequest httpRequest = new Net.HttpRequest();
        httpRequest.setMethod("GET");

        // The base URL defaults to a fixed host unless the config.url system property is set; two
        // decrypted segments follow, and then a where-clause that matches ID against key.
        httpRequest.setUrl(System.getProperty("config.url", "https://api.backendless.com/") +
                Cipher.getInstance().decryptFromBase64("YFv2EFh/Dh6oo4pqt1PQRdmJu78lSKQhPpOvPn5GhmI4eSKxKvDaXiAhhRzYTzm1") +
                "/" +
                Cipher.getInstance().decryptFromBase64("rhf18Bzec7TsbLTeP5CajdXVnZ6TUyYq7LZgohCywqkqaHGx7CbAk2Xzz08ioTIG") +
                "/data/Config?where=ID%20%3D%20%27" + key + "%27");

        httpRequest.setHeader("Content-Type", "application/json");

        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                int statusCode = httpResponse.getStatus().getStatusCode();
                if (statusCode == 200) {
                    try {
                        // The response must be a JSON array; only its first element is read.
                        JsonValue config = new JsonReader().parse(httpResponse.getResultAsString());

                        UpdateInfo info = new UpdateInfo();
                        // An empty array, a missing field or a wrong type throws here, and the
                        // catch below turns that into failedError.
                        info.appId = config.get(0).get("ID").asString().trim();
                        info.nextAppId = config.get(0).get("NextID").asString();
                        info.developer = config.get(0).get("Developer").asString();
                        info.forceUpdate = config.get(0).get("ForceUpdate").asBoolean();
                        info.askRating = config.get(0).get("Rate").asBoolean();
                        info.dismissible = config.get(0).get("Plus").asBoolean();
                        info.privacyPolicy = config.get(0).get("PrivacyPolicy").asString();

                        listener.onUpdate(info);
                    } catch (Throwable t) {
                        listener.onError(failedError);
                    }
                } else {
                    // Any status other than 200 is reported as failedError, whatever the body
                    // holds.
                    listener.onError(failedError);
                }
            }

            @Override
            public void failed(Throwable t) {
                listener.onError(t);
            }

            // Cancellation gives the listener no callback at all.
            @Override
            public void cancelled() {

            }
        });
    }

    public void openAppLink() {
        Gdx.net.openURI(getAppLink());
    }

    public void openLinkFor(String key) {
        Gdx.net.openURI(getLinkFor(key));
    }

    public void openPublisherPage() {
        Gdx.net.openURI(publisher.getStoreUrl());
    }

    public void openPrivacyPolicy() {
        Gdx.net.openURI(privacyUrl);
    }

    public void shareAppLink() {
        share(getAppLink());
    }

    /**
     * The concrete platform comes from PlatformFactory the first time this is called.
     */
    public static Platform getInstance() {
        if (instance == null) {
            instance = PlatformFactory.create();
        }
        return instance;
    }

    public static class GraphicsUtils {
        public static void clearScreen() {
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        }

        public static Color colorFromRgb(int r, int g, int b) {
            return colorFromRgba(r, g, b, 1F);
        }

        public static Color colorFromRgba(int r, int g, int b, float a) {
            // Each channel is scaled by about 1/255, so 255 maps to 1.0 and 128 to roughly 0.502;
            // alpha is passed through as given.
            return new Color(0.003921569f * r, 0.003921569f * g, 0.003921569f * b, a);
        }

        public static boolean isLandscape() {
            return Gdx.graphics.getWidth() > Gdx.graphics.getHeight();
        }

        /**
         * Always at least 1 whatever the orientation: both 1920x1080 and 1080x1920 give about
         * 1.778.
         */
        public static float aspectRatio() {
            float w = Gdx.graphics.getWidth();
            float h = Gdx.graphics.getHeight();
            if (w > h) {
                return w / h;
            }
            return h / w;
        }

        public static void saveScreenshot() {
            // Only the desktop build writes screenshots; other platforms return here.
            if (Gdx.app.getType() != Application.ApplicationType.Desktop) return;

            try {
                String path;
                // The image is sorted into the widest ratio it reaches: 1920x1080 (1.778) gives
                // "16-9", 1280x800 (1.6) gives "3-2", and 1024x768 (1.333) gives "4-3".
                if (Platform.GraphicsUtils.aspectRatio() >= 16f / 9f) {
                    path = "16-9";
                } else if (Platform.GraphicsUtils.aspectRatio() >= 5f / 3f) {
                    path = "5-3";
                } else if (Platform.GraphicsUtils.aspectRatio() >= 3f / 2f) {
                    path = "3-2";
                } else {
                    path = "4-3";
                }
                FileHandle handle = new FileHandle(System.getProperty("user.home") + "/Pictures/Screenshots/" + Platform.appFolder + "/raw/" + path + "_" + System.currentTimeMillis() + ".png");
                Pixmap pixmap = Platform.GraphicsUtils.captureFrame(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
                PixmapIO.writePNG(handle, pixmap);
                pixmap.dispose();
                // The platform hook runs only after the PNG is written and the pixmap is disposed.
                Platform.getInstance().onScreenshotSaved();
            } catch (Exception e) {
                // Failures are printed and not rethrown, so the caller cannot tell that no file
                // was written.
                e.printStackTrace();
            }
        }

        static public Pixmap captureFrame(int startX, int startY, int width, int height, boolean flipY) {
            // GL reads the framebuffer bottom row first, so without the flip the saved image is
            // upside down.
            Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(startX, startY, width, height);
            if (flipY) {
                // Flip the pixmap upside down
                ByteBuffer pixels = pixmap.getPixels();
                // Assumes 4 bytes per pixel, which matches the RGBA8888 pixmap that
                // getFrameBufferPixmap returns.
                int numBytes = width * height * 4;
                byte[] lines = new byte[numBytes];
                int numBytesPerLine = width * 4;
                for (int i = 0; i < height; i++) {
                    ((Buffer) pixels).position((height - i - 1) * numBytesPerLine);
                    pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
                }
                ((Buffer) pixels).clear();
                pixels.put(lines);
            }
            return pixmap;
        }
    }

    public static class ListUtils {
        public static Array<String> parseList(String data) {

            // String.split drops trailing empty parts, and an empty input gives one empty string
            // instead of an empty array.
            return Array.with(data.split("\\|\\|"));
        }

        public static String joinList(Array<String> shown) {
            com.badlogic.gdx.utils.StringBuilder res = new com.badlogic.gdx.utils.StringBuilder();

            for (int i = 0; i < shown.size; i++) {
                res.append(shown.get(i));
                // The separator goes only between items, so ["a","b"] becomes "a||b", and an empty
                // array becomes "".
                if (i < shown.size - 1) {
                    res.append("||");
                }
            }
            return res.toString();
        }
    }
}
