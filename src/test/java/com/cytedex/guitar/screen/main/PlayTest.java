/*
 * Drives the running game through its widgets and checks what each play mode and the recorder
 * write to the sound log. One game serves the whole class, and the tests run in name order because
 * later tests depend on what earlier ones leave behind. The capo of 2 set in the first test stays
 * in the player, so every expected note includes it, and f puts a song back for g. The helpers
 * turn a string index and a fret into board coordinates. note() turns a string, fret and volume
 * into the exact log line, so each expectation is built from the same numbers the test touches.
 */
package com.cytedex.guitar.screen.main;

import static com.cytedex.guitar.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.cytedex.framework.core.BaseGame;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.colors.NoteColors;
import com.cytedex.guitar.database.GuitarDatabase;
import com.cytedex.guitar.fretboard.FretboardTable;
import com.cytedex.guitar.fretboard.NoteMarker;
import com.cytedex.guitar.fretboard.ScrollableFretboard;
import com.cytedex.guitar.fretboard.touch.TouchFretboard;
import com.cytedex.guitar.instrument.PlayMode;
import com.cytedex.guitar.instrument.core.sound.recording.Recorder;
import com.cytedex.guitar.instrument.core.sound.recording.Recording;
import com.cytedex.guitar.music.NoteName;
import com.cytedex.guitar.songs.Chord;
import com.cytedex.guitar.text.TextKey;
import com.cytedex.guitar.ui.IconType;
import com.cytedex.guitar.ui.drag.ArrayDragListener;
import com.cytedex.guitar.ui.reset.ResetDragPanel;
import com.cytedex.guitar.ui.tiles.NoteSelectorPanel;
import com.cytedex.guitar.ui.touch.TouchDragPanel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Playing the bundled guitar in its four modes, and the recorder, on the game screen. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

    @BeforeClass
    public static void startGame() throws Exception {
        // Runs once for the class, so the screen, options and player state carry over from one
        // test to the next.
        startOnGameScreen();
        logSounds();
    }

    @Before
    public void clearLog() {
        // Emptying the log before each test lets a test compare whole lists of entries, such as a
        // strum's exact order, without counting earlier sounds.
        sounds.clear();
    }

    /** The log entry of a note: its string's sample at the fret plus the capo. */
    static String note(int string, int fret, float volume) {
        // The semitone count is capped at 12, so the ratio never exceeds 2. With the capo at 2,
        // fret 3 gives 2^(5/12) ≈ 1.3348, and fret 11 gives 13 semitones, capped to 2.0000.
        // Locale.ROOT keeps the decimal point a dot on every machine.
        double pitch = Math.pow(2, Math.min(12, fret + GuitarGame.track.player.capo) / 12.0);
        return String.format(Locale.ROOT, "play %d %.4f %.2f", string, pitch, volume);
    }

    static void mode(PlayMode mode) throws Exception {
        clickText(TextKey.translateKey(mode.label));
        // Checking lastMode makes a switch that did not take fail here, not later as a puzzling
        // sound mismatch.
        assertEquals(mode, GuitarGame.options.lastMode);
    }

    static float[] at(FretboardTable board, int string, float y) {
        return new float[] {board.stringX[string], y};
    }

    /** The height of a fret row on a scrolling neck. */
    static float row(ScrollableFretboard board, int fret) {
        float height = board.fretTable.getHeight();
        // The neck is split into 12 equal rows counted down from the top, with y growing upward as
        // in scene2d. The point is the middle of the row: with a height of 600, fret 5 gives 600 -
        // 4.5/12 * 600 = 375.
        return height - (fret - 0.5f) / 12 * height;
    }

    /** A string's point on the strip below the neck, in the board's coordinates. */
    static float[] strip(ScrollableFretboard board, int string) {
        // The vertical middle of the bottom table puts the touch inside the strip whatever its
        // height.
        return at(board, string, board.bottomTable.getY() + board.bottomTable.getHeight() / 2);
    }

    static <T extends Actor> T listening(Class<T> type, Class<?> listener) throws Exception {
        // Only the first listener is checked, so an actor holding the wanted listener behind
        // another one is not found.
        return call(() -> find(top(), type, a -> a.getListeners().size > 0 && listener.isInstance(a.getListeners().first())));
    }

    @Test
    public void a_chordModeStrumsTheSelectedChordWithTheCapo() throws Exception {
        GuitarGame.options.capo = 2;
        // note() reads the capo from the player, not from options, so apply() must run before any
        // expected line is built.
        run(() -> GuitarGame.options.apply());
        List<Chord> chords = new ArrayList<>();
        GuitarGame.song.chords.forEach(chords::add);
        // Right then left leaves the last chord selected, and one more right wraps to the first;
        // each of the three clicks logs one "fret" entry.
        clickIcon(IconType.ICON_RIGHT);
        clickIcon(IconType.ICON_LEFT);
        TouchFretboard board = call(() -> find(top(), TouchFretboard.class, t -> true));
        Image body = listening(Image.class, ArrayDragListener.class);
        assertArrayEquals(chords.get(chords.size() - 1).layout.frets, ((ArrayDragListener) body.getListeners().first()).getLayout().frets);
        clickIcon(IconType.ICON_RIGHT);
        int[] frets = chords.get(0).layout.frets;
        assertArrayEquals(frets, ((ArrayDragListener) body.getListeners().first()).getLayout().frets);
        assertEquals(List.of("fret", "fret", "fret"), sounds);

        sounds.clear();
        // Crossing all six strings high on the body strums at full volume. Strings muted with -1
        // log nothing, so the expected list skips them and keeps string order.
        run(() -> drag(body, 0, true, at(board, 0, 1000), at(board, 1, 1000), at(board, 2, 1000),
                at(board, 3, 1000), at(board, 4, 1000), at(board, 5, 1000)));
        List<String> expected = new ArrayList<>();
        for (int s = 0; s < 6; s++) if (frets[s] != -1) expected.add(note(s, frets[s], 1));
        assertEquals(expected, sounds);
        // A strum low on the body is softer.
        sounds.clear();
        run(() -> drag(body, 0, true, at(board, 5, 0)));
        // At y 0 the volume is 0.25 rather than the 1 of the strum at y 1000.
        assertEquals(List.of(note(5, frets[5], 0.25f)), sounds);

        sounds.clear();
        clickIcon(IconType.ICON_MUTE);
        assertTrue(sounds.contains("stop 5"));
    }

    @Test
    public void b_mixModePlaysTheChordRowDraggedAcross() throws Exception {
        mode(PlayMode.Mix);
        NoteSelectorPanel panel = call(() -> find(top(), NoteSelectorPanel.class, t -> true));
        // Rows are looked for only inside the panel, one image row with a listener per chord of
        // the song.
        List<Image> rows = call(() -> findAll(panel, Image.class, i -> i.getListeners().size > 0));
        assertEquals(GuitarGame.song.chords.size, rows.size());
        Chord second = GuitarGame.song.chords.get(1);
        Image row = rows.get(1);
        // The row's red matches the colour of the chord's root note, and its alpha is 0.2.
        assertEquals(NoteColors.colorOf(NoteName.values()[second.note]).r, row.getColor().r, 1e-6);
        assertEquals(0.2f, row.getColor().a, 1e-6);
        // Dragging over strings 4 and 5 of the second row plays just those strings of that chord,
        // in the order crossed.
        run(() -> drag(row, 0, true, at(panel, 4, 10), at(panel, 5, 10)));
        assertEquals(List.of(note(4, second.layout.frets[4], 1), note(5, second.layout.frets[5], 1)), sounds);
    }

    @Test
    public void c_soloModePicksTheFretByHeightAndSlidesBendIt() throws Exception {
        mode(PlayMode.Solo);
        TouchDragPanel panel = call(() -> find(top(), TouchDragPanel.class, t -> true));
        Widget neck = call(() -> find(panel.fretTable, Widget.class, w -> w.getListeners().size > 0));
        // Fret 5 plus the capo of 2 is 7 semitones, so the expected line carries 2^(7/12) ≈
        // 1.4983.
        run(() -> drag(neck, 0, false, at(panel, 2, row(panel, 5))));
        assertTrue(sounds.contains(note(2, 5, 1)));
        // Only one note: every string stops before the next note.
        assertEquals(List.of("stop 0", "stop 1", "stop 2", "stop 3", "stop 4", "stop 5"), sounds.subList(0, 6));
        assertNotNull(call(() -> find(panel.fretTable, NoteMarker.class, m -> true)));

        // Sliding two frets up the same string bends the sounding note by two semitones.
        run(() -> ((com.badlogic.gdx.scenes.scene2d.InputListener) neck.getListeners().first())
                .touchDragged(new com.badlogic.gdx.scenes.scene2d.InputEvent(), panel.stringX[2], row(panel, 7), 0));
        // The bend adds to the ratio instead of multiplying it: 1.4983 + 1.1225 - 1 ≈ 1.6208 for
        // two frets up.
        float bent = (float) (Math.pow(2, 7 / 12.0) + Math.pow(2, 2 / 12.0) - 1);
        // Polled, since the new pitch need not be set when touchDragged returns.
        waitFor(() -> Math.abs(lastPitch[2] - bent) < 1e-3);

        // Hold to play: the note stops shortly after the finger leaves.
        GuitarGame.options.holdToPlay = true;
        sounds.clear();
        run(() -> ((com.badlogic.gdx.scenes.scene2d.InputListener) neck.getListeners().first())
                .touchUp(new com.badlogic.gdx.scenes.scene2d.InputEvent(), panel.stringX[2], row(panel, 7), 0, 0));
        // The stop comes a short while after touchUp, hence waitFor.
        waitFor(() -> sounds.contains("stop 2"));
        // Turned off again because the options are shared with the tests that follow.
        GuitarGame.options.holdToPlay = false;

        // A touch on the strip below the neck plays the open string under it.
        sounds.clear();
        for (int s = 0; s < 6; s++) {
            int string = s;
            run(() -> touch(panel, 0, true, strip(panel, string)));
            // An open string sounds at the capo alone: 2^(2/12) ≈ 1.1225.
            assertTrue(sounds.contains(note(s, 0, 1)));
        }
    }

    @Test
    public void d_realModeStrumsAtTheBottomTheFretsHeldOnTheNeck() throws Exception {
        mode(PlayMode.Real);
        ResetDragPanel panel = call(() -> find(top(), ResetDragPanel.class, t -> true));
        Widget neck = call(() -> find(panel.fretTable, Widget.class, w -> w.getListeners().size > 0));
        run(() -> drag(neck, 0, false, at(panel, 1, row(panel, 3))));
        // Pressing fret 3 on string 1 only holds it; nothing sounds until the strip is touched.
        assertEquals(List.of(), sounds);
        // A strum across the whole strip plays every string, the held fret where held.
        float[][] strum = new float[6][];
        List<String> expected = new ArrayList<>();
        for (int s = 0; s < 6; s++) {
            strum[s] = strip(panel, s);
            expected.add(note(s, s == 1 ? 3 : 0, 1));
        }
        // Passes 1 where the neck press passed 0, so the strum comes in separately from the touch
        // holding the fret.
        run(() -> touch(panel, 1, true, strum));
        assertEquals(expected, sounds);
        run(() -> ((com.badlogic.gdx.scenes.scene2d.InputListener) neck.getListeners().first())
                .touchUp(new com.badlogic.gdx.scenes.scene2d.InputEvent(), panel.stringX[1], row(panel, 3), 0, 0));
        // Lifting from the neck sets string 1 back to 0, open, in the sound map.
        assertEquals(0, GuitarGame.track.player.getSoundMap().frets[1]);
    }

    @Test
    public void e_everyFifthModeSwitchAsksForAnInterstitial() throws Exception {
        // From the start screen, four switches must ask for no interstitial and the fifth for
        // exactly one.
        run(() -> game.setScreen(game.startScreen));
        PlayMode[] modes = {PlayMode.Chord, PlayMode.Mix, PlayMode.Solo, PlayMode.Real, PlayMode.Chord};
        for (int i = 0; i < 4; i++) mode(modes[i]);
        // The pause gives a hit time to reach the server log, so the zero is not just a hit still
        // on its way.
        Thread.sleep(500);
        assertEquals(0, interstitials());
        mode(modes[4]);
        waitFor(() -> interstitials() == 1);
        assertTrue(call(() -> find(top(), TouchFretboard.class, t -> true) != null));
    }

    static long interstitials() {
        try {
            // Counts log lines holding the form-encoded event action, where + stands for a space.
            return Files.readAllLines(serverStore.toPath().resolve("analytics.log")).stream()
                    .filter(l -> l.contains("ea=Show+Interstitial")).count();
        } catch (java.io.IOException e) {
            // A log not yet written counts as zero.
            return 0;
        }
    }

    @Test
    public void f_withoutASongOnlySoloAndRealShow() throws Exception {
        // Done as one step on the game's thread, so the start screen is built with the song
        // already gone.
        run(() -> {
            GuitarGame.song = null;
            game.setScreen(game.startScreen);
        });
        List<String> buttons = new ArrayList<>();
        call(() -> findAll(top(), TextButton.class, b -> true)).forEach(b -> buttons.add(b.getText().toString()));
        assertEquals(List.of(TextKey.translateKey("solo"), TextKey.translateKey("real")), buttons);
        // lastMode falls back to Solo, one of the two modes left.
        assertEquals(PlayMode.Solo, GuitarGame.options.lastMode);
        // The song is put back and the screen rebuilt, since the recorder test runs in the same
        // game.
        run(() -> GuitarGame.assets.restoreLastSong());
        run(() -> game.setScreen(game.startScreen));
    }

    @Test
    public void g_theRecorderSavesNamedTakesPlaysThemBackAndDeletesThem() throws Exception {
        mode(PlayMode.Solo);
        TouchDragPanel panel = call(() -> find(top(), TouchDragPanel.class, t -> true));
        Widget neck = call(() -> find(panel.fretTable, Widget.class, w -> w.getListeners().size > 0));
        Recorder recorder = GuitarGame.track.player.recorder;

        // A take with no notes is dropped.
        clickIcon(IconType.ICON_RECORD);
        clickIcon(IconType.ICON_STOP);
        // An empty take opens no naming dialog and is not kept, so play stays disabled.
        assertEquals(0, (int) call(() -> BaseGame.dialogs.size));
        assertTrue(recorder.isEmpty());
        assertEquals(Touchable.disabled, call(() -> icon(IconType.ICON_PLAY).getTouchable()));

        clickIcon(IconType.ICON_RECORD);
        assertEquals(Recorder.State.Recording, recorder.getState());
        run(() -> drag(neck, 0, true, at(panel, 0, row(panel, 3))));
        Thread.sleep(400);
        run(() -> drag(neck, 0, true, at(panel, 4, row(panel, 1))));
        clickIcon(IconType.ICON_STOP);
        // Stopping a take that has notes opens the naming dialog on top of BaseGame.dialogs.
        assertEquals(TextKey.NEW_RECORD.translate(), call(() -> BaseGame.dialogs.peek().getTitleLabel().getText().toString()));
        // An empty name is refused.
        clickText(TextKey.OK.translate());
        String refusal = TextKey.PLEASE_ENTER_VALUE.translateWith(TextKey.RECORD_NAME.translate());
        expectMessage(refusal);
        run(() -> find(top(), TextField.class, t -> true).setText("First take"));
        clickText(TextKey.OK.translate());
        List<Recording> saved = new ArrayList<>();
        GuitarDatabase.queryPlaybacks(0).forEach(saved::add);
        assertEquals(1, saved.size());
        assertEquals("First take", saved.get(0).name);
        assertEquals(2, saved.get(0).events.size);
        // The duration spans the two notes, the 400 ms pause plus call time, with 0.25 allowed
        // either way.
        assertEquals(0.6f, saved.get(0).duration(), 0.25f);

        // Played back from the list, in time.
        sounds.clear();
        clickIcon(IconType.ICON_LOAD);
        // The list shows the name followed by the duration, as in "take (00:02)", so the label is
        // matched by its start.
        run(() -> click(find(top(), com.badlogic.gdx.scenes.scene2d.ui.Label.class, l -> l.getText().toString().startsWith("First take"))));
        long start = System.nanoTime();
        waitFor(() -> sounds.contains(note(0, 3, 1)));
        waitFor(() -> sounds.contains(note(4, 1, 1)));
        // Over 250 ms between the click and the second note shows that playback keeps the recorded
        // spacing.
        assertTrue(System.nanoTime() - start > 250_000_000L);
        waitFor(() -> recorder.getState() == Recorder.State.Idle);
        assertEquals(Touchable.enabled, call(() -> icon(IconType.ICON_PLAY).getTouchable()));

        // A take saved under a name in use replaces the old one.
        clickIcon(IconType.ICON_RECORD);
        run(() -> drag(neck, 0, true, at(panel, 2, row(panel, 2))));
        clickIcon(IconType.ICON_STOP);
        run(() -> find(top(), TextField.class, t -> true).setText("First take"));
        clickText(TextKey.OK.translate());
        // Saving under a name in use leaves one row, now holding this take's single note.
        assertEquals(1, GuitarDatabase.queryPlaybacks(0).size);
        assertEquals(1, GuitarDatabase.queryPlaybacks(0).first().events.size);

        // Deleted from the list's menu.
        clickIcon(IconType.ICON_LOAD);
        clickIcon(IconType.ICON_MORE);
        clickText(TextKey.DELETE.translate());
        clickText(TextKey.YES.translate());
        assertEquals(0, GuitarDatabase.queryPlaybacks(0).size);
        clickText(TextKey.CLOSE.translate());
        // Closing the list leaves no dialog open.
        assertEquals(0, (int) call(() -> BaseGame.dialogs.size));
    }
}
