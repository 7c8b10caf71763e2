/*
 * Asks once for consent to personalized ads and remembers the answer in the GDPR.prefs preferences
 * under gdpr-accept. When a stored answer exists, requestConsent returns it at once. Otherwise it
 * shows a yes/no dialog through the platform, stores and flushes the choice, shows a confirming
 * toast, and then passes the choice to the caller. The dialog therefore appears only until an
 * answer is saved. The callback may run at once or later, and on Android never if the dialog is
 * dismissed without pressing a button.
 */
package com.cytedex.framework.gdpr;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.cytedex.framework.platform.Platform;
import ar.bridavan.billing.ResultCallback;

/**
 *
 * Implementation of GDPR ad personalized consent dialog
 *
 */
public class GdprConsent {

    private static Preferences preferences;

    public static void requestConsent(final ResultCallback<Boolean> callback) {
        // The preferences are opened on the first call and kept, so Gdx.app must exist by then.
        if (preferences == null) {
            preferences = Gdx.app.getPreferences("GDPR.prefs");
        }

        if (preferences.contains("gdpr-accept")) {
            callback.onResult(preferences.getBoolean("gdpr-accept", false), null);
        } else {
            Platform.getInstance().askYesNo("Personalize Your Ad Experience",
                    "This app personalizes your advertising experience using ad networks. This ad networks may collect and process personal data such as device identifiers, location data, and other demographic and interest data to provide advertising experience tailored to you. By consenting to this improved ad experience, you`ll see ads that ad networks believe are more relevant to you. \n" +
                            "By agreeing, you confirm that you are over the age of 16 and would like a personalized ad experience.",
                    "No, thank you","Yes, I agree",
                    new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result, Throwable exception) {
                            if (result) {
                                preferences.putBoolean("gdpr-accept", true);
                                // Flushing before the toast and callback keeps the answer even if
                                // the app closes right after.
                                preferences.flush();
                                Platform.getInstance().showToast("Great. We hope you enjoy your personalized ad experience. If you ever change your mind, you can withdraw your consent by enabling \"Opt out of Ads Personalization\" under Settings/Google/Ads on your device and then restarting this app.");
                            } else {
                                preferences.putBoolean("gdpr-accept", false);
                                preferences.flush();
                                Platform.getInstance().showToast("We won`t collect your data for personalized advertising in this app.");
                            }
                            // The caller gets the same value that was just stored, so a later call
                            // returns it without asking.
                            callback.onResult(result, null);
                        }
                    });
        }
    }

}
