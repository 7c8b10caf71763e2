/*
 * Drives the options screen and the more menu through GameHarness, and checks the Settings that
 * back them. The screen's private widget fields are read by reflection and compared with the
 * public fields of GuitarGame.options. The tests run in name order. a leaves every box flipped and
 * the capo at 5, which c expects before it resets to defaults. e looks for the sent suggestion in
 * the test server's store, and f round-trips Settings through libGDX Json without the game.
 */
package com.cytedex.guitar.options;

import static com.cytedex.guitar.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.utils.Json;
import com.cytedex.framework.core.BaseGame;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.core.Language;
import com.cytedex.guitar.core.Settings;
import com.cytedex.guitar.instrument.PlayMode;
import com.cytedex.guitar.music.NoteName;
import com.cytedex.guitar.text.TextKey;
import com.cytedex.guitar.ui.IconType;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.nio.file.Files;
import java.nio.file.Path;

/** The options screen, the more menu and the settings behind them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OptionsAndMoreTest {
    /**
     * BOXES and WIDGETS are parallel. The Settings field at index i is shown by the OptionsScreen
     * CheckBox at the same index, and since the names do not follow one pattern, the order must be
     * kept in step.
     */
    static final String[] BOXES = {"shakeStrings", "englishNotation", "slides", "onlyOneNote", "holdToPlay",
            "noteColors", "chordsColors", "chordChangeEffect", "variableStrumVolume", "dontPlayMuttedStrings"};
    static final String[] WIDGETS = {"shakeStringsBox", "englishNotationBox", "slidesBox", "onlyOneNoteBox", "holdToPlayBox",
            "noteColorsBox", "chordColorsBox", "chordChangeEffectBox", "variableStrumVolumeBox", "dontPlayMutedBox"};

    @BeforeClass
    public static void startGame() throws Exception {
        startOnGameScreen();
    }

    static Object get(Object owner, String name) throws Exception {
        // getDeclaredField on the runtime class reaches private fields, but not inherited ones.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        // getField reaches only public fields, so set is used just on Settings.
        owner.getClass().getField(name).set(owner, value);
    }

    @Test
    public void a_everyOptionShowsItsValueAndIsSavedAndAppliedOnBack() throws Exception {
        Settings options = GuitarGame.options;
        // Every box is flipped before the screen opens, so a match below shows the screen reads
        // the current values rather than defaults.
        for (String box : BOXES) set(options, box, !(Boolean) get(options, box));
        options.capo = 3;
        options.fretDistance = 1.5f;
        clickIcon(IconType.ICON_OPTIONS);
        OptionsScreen screen = game.optionsScreen;
        for (int i = 0; i < BOXES.length; i++) {
            assertEquals(BOXES[i], get(options, BOXES[i]), ((CheckBox) get(screen, WIDGETS[i])).isChecked());
        }
        assertEquals(3, ((SelectBox<?>) get(screen, "capoBox")).getSelected());
        assertEquals(1.5f, ((Slider) get(screen, "fretDistanceSlider")).getValue(), 1e-6);

        // The widgets are changed inside run. Reflection's checked exceptions are wrapped because
        // the lambda cannot throw them.
        run(() -> {
            try {
                for (String widget : WIDGETS) ((CheckBox) get(screen, widget)).toggle();
                ((SelectBox<Integer>) get(screen, "capoBox")).setSelected(5);
                ((Slider) get(screen, "fretDistanceSlider")).setValue(0.5f);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Leaving the screen applies the options. The capo reaches the player, and the notation
        // choice decides whether C prints as "C" or "Do".
        clickIcon(IconType.ICON_BACK);
        assertTrue(call(() -> game.getScreen() == game.startScreen));
        assertEquals(5, GuitarGame.track.player.capo);
        assertEquals(options.englishNotation ? "C" : "Do", NoteName.C.toString());
        // Saving may finish after Back returns, so the file is polled until it shows capo 5 before
        // every box is compared.
        await(() -> Settings.load(Settings.class).capo == 5);
        Settings saved = Settings.load(Settings.class);
        for (String box : BOXES) assertEquals(box, get(options, box), get(saved, box));
        assertEquals(0.5f, saved.fretDistance, 1e-6);
    }

    @Test
    public void b_aLanguageChangeTranslatesTheScreenAtOnce() throws Exception {
        clickIcon(IconType.ICON_OPTIONS);
        run(() -> {
            try {
                ((SelectBox<Language>) get(game.optionsScreen, "languageBox")).setSelected(Language.Chinese);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Choosing Chinese updates options.language and retranslates the title while the screen is
        // still open.
        assertEquals("cn", GuitarGame.options.language);
        assertEquals(GuitarGame.assets.bundles.get("cn").get("options"), call(() -> game.optionsScreen.titleLabel.getText().toString()));
        // Every text on the screen is drawn in a font that holds its characters.
        for (Label label : call(() -> findAll(top(), Label.class, l -> true))) {
            for (char c : label.getText().toString().toCharArray()) {
                // The failure message names the label text and the character that has no glyph.
                assertNotNull(label.getText() + ": " + c, label.getStyle().font.getData().getGlyph(c));
            }
        }
        clickIcon(IconType.ICON_BACK);
        // Resetting the field here lets later tests start from English.
        GuitarGame.options.language = "en";
    }

    @Test
    public void c_resetDefaultsAsksFirst() throws Exception {
        clickIcon(IconType.ICON_OPTIONS);
        for (TextKey answer : new TextKey[] {TextKey.NO, TextKey.YES}) {
            clickText(TextKey.OPTION_RESET_DEFAULTS.translate());
            clickText(answer.translate());
            // NO keeps the capo of 5 left by a_. YES resets it to 0, along with shakeStrings
            // checked and a fret distance of 1.
            assertEquals(answer == TextKey.YES ? 0 : 5, (int) GuitarGame.options.capo);
        }
        assertTrue(((CheckBox) get(game.optionsScreen, "shakeStringsBox")).isChecked());
        assertEquals(1f, ((Slider) get(game.optionsScreen, "fretDistanceSlider")).getValue(), 1e-6);
        clickIcon(IconType.ICON_BACK);
        // Back applies the reset capo to the player too.
        assertEquals(0, GuitarGame.track.player.capo);
    }

    @Test
    public void d_theMoreMenuShowsHelpAndCloses() throws Exception {
        clickIcon(IconType.ICON_LOVE);
        assertEquals("Guitar", call(() -> BaseGame.dialogs.peek().getTitleLabel().getText().toString()));
        for (TextKey item : new TextKey[] {TextKey.MORE_APPS, TextKey.RATE_US, TextKey.SHARE, TextKey.PRIVACY_POLICY}) {
            assertNotNull(call(() -> button(item.translate())));
        }
        clickText(TextKey.SHARE.translate());
        clickText(TextKey.HELP.translate());
        // Help replaces the more menu with the welcome dialog, so once that is hidden no dialog is
        // left.
        assertEquals("Welcome to Guitar", call(() -> BaseGame.dialogs.peek().getTitleLabel().getText().toString()));
        run(() -> BaseGame.dialogs.peek().hide());
        assertEquals(0, (int) call(() -> BaseGame.dialogs.size));
        clickIcon(IconType.ICON_LOVE);
        clickText(TextKey.CLOSE.translate());
        assertEquals(0, (int) call(() -> BaseGame.dialogs.size));
    }

    @Test
    public void e_aSuggestionNeedsTextAndReachesTheServer() throws Exception {
        clickIcon(IconType.ICON_LOVE);
        clickText(TextKey.SUGGESTIONS.translate());
        clickText(TextKey.SEND.translate());
        // Sending an empty suggestion only shows a request for text.
        expectMessage(TextKey.PLEASE_WRITE_YOUR_SUGGESTION.translate());
        run(() -> find(top(), TextArea.class, t -> true).setText("More songs, please"));
        clickText(TextKey.SEND.translate());
        expectMessage(TextKey.THANKS_FOR_YOUR_OPINION.translate());
        // The server appends each suggestion to feedback.jsonl. The record holds the message, the
        // platform, the java.version property and the current settings, such as fretDistance.
        Path feedback = serverStore.toPath().resolve("feedback.jsonl");
        waitFor(() -> Files.exists(feedback));
        String sent = Files.readString(feedback);
        assertTrue(sent.contains("\"message\":\"More songs, please\""));
        assertTrue(sent.contains("\"platform\":\"Desktop\""));
        assertTrue(sent.contains("java.version"));
        assertTrue(sent.contains("fretDistance"));
    }

    @Test
    public void f_settingsKeepEveryKeyAndFallBackToDefaults() throws Exception {
        Json json = new Json();
        // An empty JSON object gives the default for every field.
        Settings fresh = json.fromJson(Settings.class, "{}");
        assertFalse(fresh.languageSet);
        assertTrue(fresh.firstTime);
        assertEquals("classic-guitar", fresh.selectedInstrument);
        assertTrue(fresh.unlocked.getBoolean("classic-guitar"));
        assertEquals(PlayMode.Chord, fresh.lastMode);
        assertEquals(0, (int) fresh.capo);
        assertEquals(0, (int) fresh.coins.current());
        assertEquals("en", fresh.language);
        assertTrue(fresh.dontPlayMuttedStrings && fresh.slides && !fresh.holdToPlay);

        fresh.lastMode = PlayMode.Real;
        fresh.coins.accumulate(750);
        fresh.language = "cn";
        fresh.lastDaily = "2026.01.02.03.04.05";
        fresh.putLastSongUUID("classic-guitar", "song-id");
        String text = json.toJson(fresh);
        // Coins are not written under a "coins" key, yet the 750 reads back. clientId also
        // survives the round trip.
        assertFalse(text.contains("\"coins\""));
        Settings back = json.fromJson(Settings.class, text);
        assertEquals(PlayMode.Real, back.lastMode);
        assertEquals(750, (int) back.coins.current());
        assertEquals("cn", back.language);
        assertEquals("2026.01.02.03.04.05", back.lastDaily);
        assertEquals("song-id", back.getLastSongUUID("classic-guitar"));
        assertTrue(back.containsSongUUID("song-id"));
        assertEquals(fresh.clientId, back.clientId);
    }
}
