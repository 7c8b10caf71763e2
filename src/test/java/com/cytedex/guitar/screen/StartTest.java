/*
 * Walks through a first run of the game, from a fresh start by GameHarness.start, in test-name
 * order. Each test begins where the previous one left off: the language screen, the choice of
 * Spanish, the welcome dialog, then the start screen. Later tests check the back key, the app
 * config fetched from the test server, failed config answers and the screenshot file. Saved
 * settings are polled with await, because saving can finish after the screen changes.
 */
package com.cytedex.guitar.screen;

import static com.cytedex.guitar.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Input;
import com.cytedex.framework.core.BaseGame;
import com.cytedex.framework.core.InputManager;
import com.cytedex.framework.info.UpdateInfo;
import com.cytedex.framework.info.UpdateListener;
import com.cytedex.framework.platform.Platform;
import com.cytedex.guitar.GameHarness;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.core.Settings;
import com.cytedex.guitar.instrument.PlayMode;
import com.cytedex.guitar.text.TextKey;
import com.cytedex.guitar.ui.IconType;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.concurrent.atomic.AtomicReference;

/** A first run of the game, from the loading screen to the game screen, in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.start();
    }

    private static void back() throws Exception {
        // The back key is sent as ESCAPE to the current input processor, on the harness's run
        // thread.
        run(() -> com.badlogic.gdx.Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE));
    }

    @Test
    public void a_firstRunLoadsTheBundledInstrumentAndAsksForALanguage() throws Exception {
        assertTrue(call(() -> game.getScreen() instanceof LanguageScreen));
        assertEquals("classic-guitar", GuitarGame.track.definition.code);
        assertEquals(6, GuitarGame.track.definition.stringCount);
        assertNotNull(GuitarGame.song);
        assertEquals(PlayMode.Chord, GuitarGame.options.lastMode);
        // A resize reaches the viewport outside debug mode too.
        assertFalse(Platform.debugMode);
        run(() -> game.resize(540, 800));
        assertEquals(800, (int) call(() -> BaseGame.getStage().getViewport().getScreenHeight()));
        run(() -> game.resize(540, 960));
    }

    @Test
    public void b_theChosenLanguageIsSavedAndTextsFollowIt() throws Exception {
        clickText("Español");
        assertTrue(call(() -> game.getScreen() == game.startScreen));
        assertEquals("es", GuitarGame.options.language);
        String chord = GuitarGame.assets.bundles.get("es").get("chord");
        // The chord button shows the "es" text, which differs from the "en" one, so the start
        // screen was translated.
        assertNotEquals(GuitarGame.assets.bundles.get("en").get("chord"), chord);
        assertNotNull(call(() -> find(game.startScreen.root, com.badlogic.gdx.scenes.scene2d.ui.TextButton.class,
                b -> b.getText().toString().equals(chord))));
        await(() -> {
            Settings saved = Settings.load(Settings.class);
            return saved.languageSet && saved.language.equals("es");
        });
    }

    @Test
    public void c_theWelcomeDialogPagesAndClosesForGood() throws Exception {
        assertEquals("Bienvenido a Guitar", call(() -> BaseGame.dialogs.peek().getTitleLabel().getText().toString()));
        clickIcon(IconType.ICON_RIGHT);
        clickIcon(IconType.ICON_LEFT);
        // Three steps right reach the last page while the welcome stays the only dialog, and Play
        // there closes it.
        for (int page = 0; page < 3; page++) clickIcon(IconType.ICON_RIGHT);
        assertEquals(1, (int) call(() -> BaseGame.dialogs.size));
        clickIcon(IconType.ICON_PLAY);
        assertEquals(0, (int) call(() -> BaseGame.dialogs.size));
        assertFalse(GuitarGame.options.firstTime);

        // A restart with the saved settings goes straight to the game screen, without the welcome.
        await(() -> !Settings.load(Settings.class).firstTime);
        // Reloading the saved settings and rebuilding the screens stands for a restart. With
        // firstTime false, the game lands on the start screen with no dialog.
        run(() -> {
            GuitarGame.options = Settings.load(Settings.class);
            game.createScreens();
        });
        assertTrue(call(() -> game.getScreen() == game.startScreen && BaseGame.dialogs.size == 0));
    }

    @Test
    public void d_theBackKeyClosesTheTopDialogElseLeavesTheScreen() throws Exception {
        clickIcon(IconType.ICON_SONGS);
        assertTrue(call(() -> game.getScreen() == game.songsScreen));
        back();
        assertTrue(call(() -> game.getScreen() == game.startScreen));
        // On the start screen, the back key opens the exit dialog instead of leaving. A second
        // press closes that dialog.
        back();
        assertEquals(TextKey.EXIT.translate(), call(() -> BaseGame.dialogs.peek().getTitleLabel().getText().toString()));
        back();
        assertEquals(0, (int) call(() -> BaseGame.dialogs.size));
        assertTrue(call(() -> game.getScreen() == game.startScreen));
    }

    @Test
    public void e_theAppConfigSetsTheDeveloperPageAndPrivacyLink() throws Exception {
        // The config is fetched in the background, so the test waits until privacyUrl is filled.
        waitFor(() -> !Platform.privacyUrl.isEmpty());
        assertEquals("http://127.0.0.1:8765/privacy", Platform.privacyUrl);
        assertEquals("http://127.0.0.1:8765/developer", Platform.publisher.getStoreUrl());
    }

    @Test
    public void f_anEmptyOrFailedConfigAnswerIsAnError() throws Exception {
        String base = System.getProperty("config.url");
        // An empty answer (no row for the key), then a 404.
        for (String[] asked : new String[][] {{base, "no-such-app"}, {base + "data/none?", Platform.appFolder}}) {
            System.setProperty("config.url", asked[0]);
            AtomicReference<Throwable> error = new AtomicReference<>();
            Platform.getInstance().fetchConfig(asked[1], new UpdateListener() {
                @Override
                public void onUpdate(UpdateInfo info) {
                    error.set(new AssertionError("no update expected"));
                }

                @Override
                public void onError(Throwable t) {
                    error.set(t);
                }
            });
            waitFor(() -> error.get() != null);
            assertSame(Platform.failedError, error.get());
        }
    }

    @Test
    public void g_aScreenshotIsAnUprightPngInTheFolderOfItsAspectRatio() throws Exception {
        java.io.File folder = new java.io.File(System.getProperty("user.home"), "Pictures/Screenshots/" + Platform.appFolder + "/raw");
        // The folder is emptied first so the check below sees exactly the one new screenshot.
        new com.badlogic.gdx.files.FileHandle(folder).deleteDirectory();
        run(Platform.GraphicsUtils::saveScreenshot);
        java.io.File[] shots = folder.listFiles();
        assertEquals(1, shots.length);
        // A 540 by 960 window is filed under "16-9_".
        assertTrue(shots[0].getName().startsWith("16-9_"));
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(shots[0]);
        assertEquals(540, image.getWidth());
        assertEquals(960, image.getHeight());
        // The top bar is at the top, the room kept for the ad banner (black) at the bottom.
        assertNotEquals(0, image.getRGB(270, 10) & 0xffffff);
        assertEquals(0, image.getRGB(270, 955) & 0xffffff);
    }
}
