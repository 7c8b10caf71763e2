/*
 * Sends usage hits (events and screen views) as form-encoded POST bodies to a collect endpoint
 * over the libGDX network layer. Each public send method passes its arguments to the inner
 * HitBuilder. The builder starts every body with the same base fields: tracking id, client id, app
 * name and version, language, screen size and hit type. It then appends the fields for that hit,
 * and send posts the request without waiting. The four identity fields are public and are read
 * each time a hit is built, so changing them affects only later hits.
 */
package com.cytedex.framework.analytics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.cytedex.framework.platform.Platform;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class AnalyticsTracker {

    public String trackingId;
    public String clientId;
    public String appName;
    public String appVersion;
    private HitBuilder builder;

    public AnalyticsTracker(String trackingId, String clientId, String appName, String appVersion) {
        this.trackingId = trackingId;
        this.clientId = clientId;
        this.appName = appName;
        this.appVersion = appVersion;
        this.builder = new HitBuilder();
    }

    public void sendEvent(String category, String action) {
        sendEvent(category, action, null);
    }

    public void sendEvent(String category, String action, String label) {
        // A value of -1 means "no event value"; buildEvent appends ev only for values of 0 or
        // more.
        sendEvent(category, action, label, -1);
    }

    public void sendEvent(String category, String action, String label, int value) {
        send(builder.buildEvent(category, action, label, value));
    }

    public void sendScreenView(String screenName) {
        send(builder.buildScreenView(screenName));
    }

    /**
     * The listener ignores the response, a failure and a cancellation alike, so the caller never
     * learns whether a hit arrived.
     */
    private void send(Net.HttpRequest request) {
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
            }

            @Override
            public void failed(Throwable t) {
            }

            @Override
            public void cancelled() {
            }
        });
    }

    private class HitBuilder {

        /**
         * The base URL comes from the analytics.url system property when set, and must end with a
         * slash because collect is appended directly.
         */
        public final String endpoint = System.getProperty("analytics.url", "http://www.google-analytics.com/") + "collect";

        public Net.HttpRequest buildEvent(String category, String action, String label, int value) {
            Net.HttpRequest request = createRequest();
            StringBuilder builder = buildBaseParams("event");
            builder.append("&ec="); //event category
            builder.append(encode(category));
            builder.append("&ea="); //event action
            builder.append(encode(action));
            // A label that Platform.isEmpty accepts is left out, so sendEvent(category, action)
            // sends only ec and ea after the base fields.
            if (!(Platform.isEmpty(label))) {
                builder.append("&el="); //event label
                builder.append(encode(label));
            }
            // Zero is sent and only negative values are dropped: a value of 0 yields &ev=0, while
            // the default -1 adds nothing.
            if (value > -1) {
                builder.append("&ev="); //event value
                builder.append(value);
            }
            request.setContent(builder.toString());
            return request;
        }

        public Net.HttpRequest buildScreenView(String screenName) {
            Net.HttpRequest request = createRequest();
            request.setContent(buildBaseParams("screenview").append("&cd=").append(encode(screenName)).toString());
            return request;
        }

        // Form-encodes a value, so an "&", "=", "%" or space in it stays inside its own field.
        private String encode(String value) {
            try {
                // String.valueOf turns a null argument into the text "null" instead of throwing,
                // so null fields are sent as that word.
                return URLEncoder.encode(String.valueOf(value), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Every JVM must support UTF-8, so this only wraps the checked exception.
                throw new RuntimeException(e);
            }
        }

        private Net.HttpRequest createRequest() {
            return new HttpRequestBuilder().newRequest().url(endpoint).method(Net.HttpMethods.POST).build();
        }

        private StringBuilder buildBaseParams(String type) {
            // Builds the shared prefix that callers append hit fields to after t. The ul and sr
            // values are read from the default locale and Gdx.graphics at build time, so hits must
            // be built once graphics exist.
            return new StringBuilder()
                    .append("v=").append(1)             //protocol version, required
                    .append("&tid=").append(encode(trackingId)) //tracking id (property id), required
                    .append("&cid=").append(encode(clientId)) //anonymous client id, required
                    .append("&ds=").append("app")       //data source: web, app, etc
                    .append("&an=").append(encode(appName)) //app name
                    .append("&av=").append(encode(appVersion)) //app version
                    .append("&ul=").append(Locale.getDefault().getLanguage())   //user language
                    .append("&sr=").append(Gdx.graphics.getWidth() + "x" + Gdx.graphics.getHeight())    //screen resolution
                    .append("&t=").append(type)         //hit type: pageview, screenview, event, transaction, item exception, timing, social
                    ;

        }

    }
}
