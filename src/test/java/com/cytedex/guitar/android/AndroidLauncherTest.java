/*
 * Robolectric tests that launch AndroidLauncher through create, start and resume and check what
 * the activity sets up. They cover a full-screen window with no title and the libGDX view as its
 * content, permission results passed to a listener, and the update prompt raised when the config
 * names a newer app id. The nested shadow lets libGDX's Android graphics start without real GL,
 * and AndroidAdsTest reuses both the shadow and launch.
 */
package com.cytedex.guitar.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.cytedex.framework.info.UpdateInfo;
import com.cytedex.framework.platform.Platform;
import com.cytedex.guitar.GuitarGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class)
public class AndroidLauncherTest {

    /** Stands in for the device's GL, which Robolectric lacks; the GL thread never renders. */
    @Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
    public static class ShadowAndroidGraphics {
        /**
         * Reports GL 2.0 as supported, so graphics setup goes on instead of stopping at the device
         * check.
         */
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    static AndroidLauncher launch() {
        // Runs the activity through create, start and resume, so onCreate sets up the game and
        // Gdx.app points at this activity.
        return Robolectric.buildActivity(AndroidLauncher.class).create().start().resume().get();
    }

    @Test
    public void theLauncherShowsTheGameFullScreenWithoutATitle() {
        AndroidLauncher launcher = launch();
        assertSame(launcher, Gdx.app);
        assertTrue(Gdx.app.getApplicationListener() instanceof GuitarGame);
        // On Android the app folder comes from the package name, unlike the fixed folder
        // DesktopLauncher sets.
        assertEquals(launcher.getPackageName(), Platform.appFolder);
        assertTrue(launcher.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertNotEquals(0, launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The content view's first child is a layout, and that layout's first child must be the
        // libGDX view itself.
        ViewGroup layout = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(((com.badlogic.gdx.backends.android.AndroidGraphics) launcher.getGraphics()).getView(), layout.getChildAt(0));
    }

    @Test
    public void theFirstPermissionResultReachesTheListener() {
        AndroidLauncher launcher = launch();
        List<Boolean> results = new ArrayList<>();
        launcher.permissionListener = results::add;
        // Only the first grant result counts: granted then denied gives true, a lone denied gives
        // false, and an empty result also reports false rather than being skipped.
        launcher.onRequestPermissionsResult(1, new String[] {"a", "b"},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        launcher.onRequestPermissionsResult(1, new String[] {"a"}, new int[] {PackageManager.PERMISSION_DENIED});
        launcher.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(List.of(true, false, false), results);
    }

    @Test
    public void aNewerAppIdAsksForTheUpdate() {
        AndroidLauncher launcher = launch();
        UpdateInfo info = new UpdateInfo();
        // A next app id that differs from the package, with forceUpdate set, should raise the
        // update dialog.
        info.nextAppId = "com.cytedex.guitar.next";
        info.forceUpdate = true;
        ((GuitarGame) launcher.getApplicationListener()).onUpdate(info);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update needed", shadowOf(dialog).getTitle().toString());
        // With forceUpdate set, the negative button reads Close app.
        assertEquals("Close app", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // onUpdate also switches Platform.appFolder to the new id, and the app link then ends with
        // that id.
        assertEquals("com.cytedex.guitar.next", Platform.appFolder);
        assertTrue(Platform.getInstance().getAppLink().endsWith("?id=com.cytedex.guitar.next"));
    }
}
