/*
 * Robolectric tests of AndroidHelpService on an AndroidLauncher activity that is built but not
 * created. They check that sharing starts a chooser wrapping a send intent, that messages become
 * toasts, that yes/no dialogs answer through a callback, and that store links embed the app id.
 */
package com.cytedex.framework.android.help;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.cytedex.guitar.android.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelpServiceTest {
    /**
     * buildActivity(...).get() returns the activity without running its lifecycle, so no game
     * starts; the tests use it only to start intents and show toasts and dialogs.
     */
    private final AndroidLauncher activity = Robolectric.buildActivity(AndroidLauncher.class).get();
    private final AndroidHelpService service = new AndroidHelpService(activity);

    @Test
    public void shareOpensTheChooserWithTheText() {
        service.share("Play the guitar");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Play the guitar", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aMessageShowsAsAToast() {
        service.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDialogButtonsAnswerTrueAndFalse() {
        List<Boolean> answers = new ArrayList<>();
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            // The fourth argument labels the positive button, as the assertion below checks: Yes
            // is positive and No is negative.
            service.askYesNo("Title", "Message", "No", "Yes", (result, error) -> answers.add(result));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            dialog.getButton(button).performClick();
            // Idling the main looper lets any work posted by the click run before the next dialog
            // is opened.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Positive is clicked first and negative second, so the answers arrive as true and then
        // false.
        assertEquals(List.of(true, false), answers);
    }

    @Test
    public void theStoreLinkCarriesTheAppId() {
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app", service.getLinkFor("com.example.app"));
    }
}
