/*
 * Static helpers for the instrument store and UI. They cover pitch math, JSON array conversion,
 * table separators, and installing, downloading and removing instrument packages. They also fetch
 * the server time, check daily elapsed time against options.lastDaily, and post user feedback.
 * Downloads and installs share files: downloadInstrument saves a zip, installInstrument unpacks it
 * into a folder named by the code, and isInstalled checks that folder for instrument.json. Network
 * calls run asynchronously through Gdx.net and report back through callbacks.
 */
package com.cytedex.guitar.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.cytedex.framework.files.FileResolver;
import com.cytedex.framework.platform.Platform;
import ar.bridavan.billing.ResultCallback;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.core.GameAssets;
import com.cytedex.guitar.core.InstrumentLoader;
import com.cytedex.guitar.core.Settings;
import com.cytedex.guitar.ui.IconType;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstrumentUtil {

    /**
     * Translucent white at 40% alpha, used as the default separator tint.
     */
    public static Color overlayColor = new Color(1, 1, 1, 0.4f);

    /**
     * Equal-temperament pitch ratio 2^(semitone/12): 12 gives 2.0, -12 gives 0.5, and 7 gives
     * about 1.498.
     */
    public static float semitoneToRatio(float semitone) {
        return (float) Math.pow(2, semitone / 12f);
    }

    /**
     * Any element that is not numeric makes getInt fail, and that error is rethrown unchecked.
     */
    public static int[] toIntArray(JSONArray json) {
        try {
            int[] intArray = new int[json.length()];
            for (int i = 0 ; i < json.length(); i ++) {
                intArray[i] = json.getInt(i);
            }
            return intArray;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Values are read as doubles and narrowed to float, so precision beyond float range is lost.
     */
    public static float[] toFloatArray(JSONArray json) {
        try {
            float[] floatArray = new float[json.length()];
            for (int i = 0 ; i < json.length(); i ++) {
                floatArray[i] = (float) json.getDouble(i);
            }
            return floatArray;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void addSeparator(Table table) {
        addSeparator(table, overlayColor);
    }

    public static void addSeparator(Table table, Color color) {
        // A white drawable, tinted and stretched by growX, fills the row width. row() ends the row
        // so the next cell starts below the line.
        Image separator = new Image(IconType.WHITE.toDrawable());
        separator.setColor(color);
        table.add(separator).growX().row();
    }

    /**
     * An instrument counts as installed exactly when its instrument.json exists. A folder without
     * that file reads as not installed.
     */
    public static boolean isInstalled(String code) {
        FileHandle instrument = FileResolver.instance.resolve(InstrumentLoader.localPath(code + "/instrument.json"));
        return instrument.exists();
    }

    public static void downloadInstrument(String code, ResultCallback<String> callback) {
        // instruments
        String path = System.getProperty("instruments.url", "https://backendlessappcontent.com/") + "YOUR_APPLICATION_ID/YOUR_SECRET_KEY/files/instruments/4.0.0/";
        String loc = path + code + ".zip";
        Net.HttpRequest httpRequest = new HttpRequestBuilder().newRequest()
                .method("GET")
                .url(loc)
                .timeout(60 * 1000)
                .build();

        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // Only status codes 200 to 207 count as success. A redirect or an error status
                // reports Platform.failedError without writing anything.
                if (httpResponse.getStatus().getStatusCode() >= 200 && httpResponse.getStatus().getStatusCode() <= 207) {
                    try {
                        // installInstrument(code, false) then reads the zip from
                        // InstrumentLoader.zipPath(code), so that path has to lead to the file
                        // written here. The whole body is written at once, replacing any earlier
                        // file.
                        FileHandle zip = FileResolver.instance.resolveLocal(code + ".zip");
                        zip.writeBytes(httpResponse.getResult(), false);
                        if (installInstrument(code, false)) {
                            // On success the callback gets the code and a null error. On failure
                            // it gets a null code and the error.
                            callback.onResult(code, null);
                        } else {
                            callback.onResult(null, Platform.failedError);
                        }
                    } catch (Exception e) {
                        callback.onResult(null, e);
                    }
                } else {
                    callback.onResult(null, Platform.failedError);
                }
            }

            @Override
            public void failed(Throwable t) {
                callback.onResult(null, t);
            }

            // Cancellation invokes no callback, so a caller waiting for a result hears nothing.
            @Override
            public void cancelled() {
            }
        });
    }

    /**
     * When copy is true, the bundled internal zip is first copied to the zip path. The zip is
     * unpacked into $local/<code>, which replaces any existing folder, and is then deleted. Any
     * exception turns into false, and the zip may be left behind.
     */
    public static boolean installInstrument(String code, boolean copy) {
        try {
            if (copy) {
                Gdx.files.internal(code + ".zip").copyTo(FileResolver.instance.resolve(InstrumentLoader.zipPath(code)));
            }
            FileHandle zip = FileResolver.instance.resolve(InstrumentLoader.zipPath(code));
            FileResolver.instance.resolve("$local/" + code).mkdirs();
            ZipUtil.unzip(zip, "$local/" + code);
            zip.delete();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void uninstallInstrument(String code) {
        // Only folders that pass isInstalled are deleted, so a partial folder without
        // instrument.json stays on disk.
        if (!isInstalled(code)) {
            return;
        }

        FileResolver.instance.resolveLocal(code + "/").deleteDirectory();
    }

    // network services
    public static void fetchServerTime(ResultCallback<Date> dateCallback) {
        // Only the response's Date header is used; the body is ignored. The URL can be changed
        // through "time.url".
        String server = System.getProperty("time.url", "https://www.google.com");
        Net.HttpRequest httpRequest = new HttpRequestBuilder().newRequest()
                .method("GET")
                .url(server)
                .timeout(4000) // 4 seconds
                .build();
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String httpDate = httpResponse.getHeader("Date");
                // Parsing uses the HTTP date form with a US locale, so day and month names such as
                // "Mon" and "Jan" match whatever the device language is.
                Date date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(httpDate, new ParsePosition(0));
                System.out.println(date.toString());
                dateCallback.onResult(date, null);
            }

            @Override
            public void failed(Throwable t) {
                // On failure the device clock is passed along with the error, so callers still get
                // a usable date.
                dateCallback.onResult(Calendar.getInstance().getTime(), t);
            }

            @Override
            public void cancelled() {
            }
        });
    }

    public static boolean isDayElapsed() {
        // Uses the device clock with no offset.
        return isDayElapsedSince(Calendar.getInstance().getTime(), 0);
    }

    /**
     * Compares the start of the current day, after shifting by offset milliseconds, with
     * options.lastDaily. For example, lastDaily at midnight of one day and a current time of 09:00
     * on the next day give a start at the next midnight, so diff is 86,400,000 and the result is
     * true. A current time on the same day gives 0, so the result is false. An unparseable
     * lastDaily also gives false.
     */
    public static boolean isDayElapsedSince(Date current, int offset) {
        try {
            Date date = offsetDayStart(current, offset);
            Date daily = GameAssets.dateFormat.parse(GuitarGame.options.lastDaily);

            long diff = date.getTime() - daily.getTime();

            return diff >= 86400000L;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * The offset in milliseconds is applied before truncating to midnight. For example, 00:30 with
     * an offset of -3,600,000 becomes 23:30 on the previous day, so that day's midnight is
     * returned.
     */
    public static Date offsetDayStart(Date current, int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(current);
        calendar.add(Calendar.MILLISECOND, offset);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    // feedback util
    public static void sendFeedback(String message) {
        try {
            Properties properties = System.getProperties();
            Set<Object> keys = properties.keySet();

            JSONObject sysInfo = new JSONObject();
            for (Object key : keys) {
                sysInfo.put(key.toString(), properties.get(key));
            }

            JSONObject fields = new JSONObject();
            fields.put("message", message);
            fields.put("platform", Gdx.app.getType().name());
            // sysInfo and userOptions are stored as JSON text inside string fields, not as nested
            // objects.
            fields.put("sysInfo", sysInfo.toString());
            fields.put("userOptions", new Json(JsonWriter.OutputType.json).toJson(GuitarGame.options, Settings.class));


            Net.HttpRequest httpRequest = new HttpRequestBuilder().newRequest()
                    .method("POST")
                    .url(System.getProperty("feedback.url", "https://api.backendless.com/") + "v1/data/Feedback")
                    .content(fields.toString())
                    .header("application-id", "YOUR_APPLICATION_ID")
                    .header("secret-key", "YOUR_SECRET_KEY")
                    .header("Content-Type", "application/json")
                    .header("application-type", "REST")
                    .build();

            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    // do nothing
                }

                @Override
                public void failed(Throwable t) {
                }

                @Override
                public void cancelled() {
                }
            });
        } catch (Throwable t) {
            // Errors while building the JSON or the request are rethrown unchecked. Network errors
            // never reach this point, because they arrive in the listener.
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
