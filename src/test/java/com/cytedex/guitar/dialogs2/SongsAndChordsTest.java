/*
 * Drives the running game through its songs screen, song editor, chord picker, chords screen and
 * layout editor, using GameHarness's run, call and find helpers. Each screen is checked against
 * what GuitarDatabase holds. The tests run in name order and build on one another. b creates "Test
 * Song", c renames it, opens it and deletes the song that was in use, and d opens the chords
 * screen that e and f go on using. Played notes are counted through the sounds list that logSounds
 * fills, so waitFor can tell when a chord or a voicing has sounded.
 */
package com.cytedex.guitar.dialogs2;

import static com.cytedex.guitar.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cytedex.framework.core.BaseGame;
import com.cytedex.framework.ui2.ImageButton2;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.chordscreen.ChordDiagram;
import com.cytedex.guitar.database.GuitarDatabase;
import com.cytedex.guitar.database.model.Chord;
import com.cytedex.guitar.database.model.Frets;
import com.cytedex.guitar.music.NoteName;
import com.cytedex.guitar.screen.main.widget.SelectionList;
import com.cytedex.guitar.songs.Song;
import com.cytedex.guitar.text.TextKey;
import com.cytedex.guitar.ui.IconType;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.ArrayList;
import java.util.List;

/** The songs screen, the song editor and chord picker, the chords screen and the layout editor. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SongsAndChordsTest {

    @BeforeClass
    public static void startGame() throws Exception {
        // logSounds must run before any test so that sounds records every note played from then
        // on.
        startOnGameScreen();
        logSounds();
    }

    static List<String> songNames() throws Exception {
        return call(() -> {
            List<String> names = new ArrayList<>();
            // Each song row has one plain ImageButton, the favourite star, next to an ImageButton2
            // menu button. Filtering out ImageButton2 therefore yields exactly one button per row,
            // in row order, and the row's name is the first Label beside it.
            for (ImageButton fav : findAll(top(), ImageButton.class, b -> !(b instanceof ImageButton2))) {
                names.add(find(fav.getParent(), Label.class, l -> true).getText().toString());
            }
            return names;
        });
    }

    static Table songRow(String name) throws Exception {
        // The name Label sits one group below the row, so its grandparent is the row Table that
        // holds both of the row's buttons.
        return call(() -> (Table) find(top(), Label.class, l -> l.getText().toString().equals(name)).getParent().getParent());
    }

    static void songMenu(String name, TextKey item) throws Exception {
        Table row = songRow(name);
        // The row's ImageButton2 opens its menu, and the item is then clicked by its translated
        // text.
        run(() -> click(find(row, ImageButton2.class, b -> true)));
        clickText(item.translate());
    }

    static void expectMessage(TextKey text) throws Exception {
        com.cytedex.guitar.GameHarness.expectMessage(text.translate());
    }

    @SuppressWarnings("unchecked")
    static <T> SelectBox<T> select(int index) {
        // The index counts SelectBoxes in the order find walks the top group. In the chord picker,
        // 0 is the root and 1 the chord type.
        return findAll(top(), SelectBox.class, b -> true).get(index);
    }

    /** Picks a chord in the chord picker: its root and the first voicing of the type at the index. */
    static void pickChord(NoteName root, int type) throws Exception {
        clickIcon(IconType.ICON_ADD);
        run(() -> selectItem(0, root));
        run(() -> select(1).setSelectedIndex(type));
        // Sounds are cleared just before the voicing is tapped, so the wait below counts only the
        // notes it plays. OK is pressed only after at least four of them have sounded.
        sounds.clear();
        run(() -> click(find(top(), ChordDiagram.class, d -> true).getParent()));
        waitFor(() -> sounds.size() >= 4);
        clickText(TextKey.OK.translate());
    }

    @Test
    public void a_songsAreListedSearchedAndFavoured() throws Exception {
        clickIcon(IconType.ICON_SONGS);
        List<String> all = new ArrayList<>();
        // Songs of type 0 with favourites included, in database order, must match the list on
        // screen in the same order.
        GuitarDatabase.searchSongs(0, "", true).forEach(s -> all.add(s.name));
        assertEquals(all, songNames());
        Song song = GuitarDatabase.searchSongs(0, "", true).first();

        TextField search = call(() -> find(top(), TextField.class, f -> true));
        // Three letters of the artist in upper case still find the song, which shows that the
        // search ignores case and also matches artists.
        run(() -> type(search, song.artist.substring(1, 4).toUpperCase()));
        assertTrue(songNames().contains(song.name));
        run(() -> type(search, "no such song"));
        assertEquals(List.of(), songNames());
        run(() -> type(search, ""));

        CheckBox favourites = call(() -> find(top(), CheckBox.class, c -> true));
        run(() -> click(favourites));
        // With favourites-only on, the chosen song may be listed only if it is a favourite.
        assertFalse(songNames().contains(song.name) && song.fav == 0);
        run(() -> click(favourites));
        Table row = songRow(song.name);
        boolean wasFav = song.fav > 0;
        // The star flips fav in the database straight away. Switching the filter on again then
        // shows or hides the song to match, and the last click turns the filter back off.
        run(() -> click(find(row, ImageButton.class, b -> !(b instanceof ImageButton2))));
        assertEquals(!wasFav, GuitarDatabase.findSong(song.id).fav > 0);
        run(() -> click(favourites));
        assertEquals(!wasFav, songNames().contains(song.name));
        run(() -> click(favourites));
    }

    @Test
    public void b_aNewSongNeedsArtistNameAndChordsFromThePicker() throws Exception {
        // The editor checks, in this order, that an artist, a name and at least one chord were
        // entered. Each missing item gets its own message.
        clickIcon(IconType.ICON_ADD);
        clickText(TextKey.OK.translate());
        expectMessage(TextKey.PLEASE_ENTER_SONG_ARTIST);
        List<TextField> fields = call(() -> findAll(top(), TextField.class, f -> true));
        run(() -> fields.get(0).setText("Test Artist"));
        clickText(TextKey.OK.translate());
        expectMessage(TextKey.PLEASE_ENTER_SONG_NAME);
        run(() -> fields.get(1).setText("Test Song"));
        clickText(TextKey.OK.translate());
        expectMessage(TextKey.PLEASE_ADD_ONE_OR_MORE_CHORDS);

        pickChord(NoteName.C, 0);
        pickChord(NoteName.A, 1);
        // The second chord moves before the first.
        clickText("A m");
        clickIcon(IconType.ICON_LEFT);
        // Item 2 of the first select box becomes the song's capo, as the capo check below
        // confirms.
        run(() -> selectItem(0, 2));
        clickText(TextKey.OK.translate());

        Song song = GuitarDatabase.findSongByArtistAndName(0, "Test Song", "Test Artist");
        assertEquals(2, song.capo);
        assertEquals("A m", song.chords.get(0).toString());
        assertEquals("C", song.chords.get(1).toString());
        // The picked C voicing is the first layout of the first C chord in the database, because
        // pickChord takes the first voicing of the type.
        assertArrayEquals(GuitarDatabase.queryChords(0, NoteName.C.ordinal(), "").first().getLayoutFrets().first().frets,
                song.chords.get(1).layout.frets);
        assertTrue(songNames().contains("Test Song"));
    }

    @Test
    public void c_theSongInUseStaysAnOpenedSongPlaysAndOthersAreRemoved() throws Exception {
        songMenu("Test Song", TextKey.EDIT);
        run(() -> findAll(top(), TextField.class, f -> true).get(1).setText("Test Song 2"));
        clickText(TextKey.OK.translate());
        assertTrue(songNames().contains("Test Song 2"));

        // The song currently loaded in GuitarGame cannot be deleted, so the first delete only
        // shows a failure message.
        String inUse = GuitarGame.song.name;
        songMenu(inUse, TextKey.DELETE);
        expectMessage(TextKey.REMOVE_SONG_FAILED);

        Table opened = songRow("Test Song 2");
        // Tapping a row's name loads that song and returns to the start screen with its capo and
        // chords applied.
        run(() -> click(find(opened, Label.class, l -> true)));
        assertTrue(call(() -> game.getScreen() == game.startScreen));
        assertEquals("Test Song 2", GuitarGame.song.name);
        assertEquals(2, GuitarGame.track.player.capo);
        assertNotNull(call(() -> button("A m")));
        // Two chords take two rows of one, with no empty row after them.
        assertEquals(2, (int) call(() -> find(top(), SelectionList.class, l -> true).getChildren().size));

        clickIcon(IconType.ICON_SONGS);
        // Once the renamed song is loaded, the earlier one is no longer in use, so its delete asks
        // first and YES removes it. Back then leaves d starting from the start screen.
        songMenu(inUse, TextKey.DELETE);
        clickText(TextKey.YES.translate());
        assertFalse(songNames().contains(inUse));
        clickIcon(IconType.ICON_BACK);
    }

    static ChordDiagram firstDiagram() throws Exception {
        return call(() -> find(game.chordsScreen.body, ChordDiagram.class, d -> true));
    }

    static List<String> chordButtons() throws Exception {
        return call(() -> {
            List<String> mods = new ArrayList<>();
            // Modifier buttons live in the chords screen's ScrollPane. Collecting only the
            // TextButtons inside it leaves out the root and "#" buttons.
            Group picker = find(game.chordsScreen.body, com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.class, p -> true);
            findAll(picker, TextButton.class, b -> true).forEach(b -> mods.add(b.getText().toString()));
            return mods;
        });
    }

    @Test
    public void d_chordsAreListedByRootSharpAndModifierAndPlayWhenTapped() throws Exception {
        clickIcon(IconType.ICON_CHORDS);
        List<String> mods = new ArrayList<>();
        // The chords screen opens on root A, whose buttons list the modifiers of A's chords in
        // database order.
        GuitarDatabase.queryChords(0, NoteName.A.ordinal(), "").forEach(c -> mods.add(c.mod));
        assertEquals(mods, chordButtons());

        clickText("C");
        Chord c = GuitarDatabase.queryChords(0, NoteName.C.ordinal(), "").first();
        // The first C chord gets one diagram for each of its layouts.
        assertEquals(c.getLayoutFrets().size, (int) call(() -> findAll(game.chordsScreen.body, ChordDiagram.class, d -> true).size()));
        // This clicks the second button labelled "#". Afterwards the modifier buttons are those of
        // C sharp.
        run(() -> click(findAll(top(), TextButton.class, b -> b.getText().toString().equals("#")).get(1)));
        assertEquals(GuitarDatabase.queryChords(0, NoteName.CSharp.ordinal(), "").size, chordButtons().size());

        clickText("A");
        run(() -> type(find(top(), TextField.class, f -> true), "M"));
        assertEquals(List.of("m"), chordButtons());
        ChordDiagram diagram = firstDiagram();
        int[] frets = diagram.getLayout().frets;
        sounds.clear();
        // The diagram's listener is called directly. It plays one note for each string whose fret
        // is not -1, so the wait expects exactly that count.
        run(() -> ((ClickListener) diagram.getListeners().first()).clicked(new InputEvent(), 10, 10));
        int playing = 0;
        for (int fret : frets) if (fret != -1) playing++;
        int expected = playing;
        waitFor(() -> sounds.size() == expected);
        // Clearing the filter means e starts from the full modifier list.
        run(() -> type(find(top(), TextField.class, f -> true), ""));
    }

    @Test
    public void e_aChordIsAddedOnceGetsLayoutsAndIsRemoved() throws Exception {
        // The first OK stores the A "test" chord. The second, with the same root and modifier, is
        // refused with the duplicate message.
        for (int i = 0; i < 2; i++) {
            clickIcon(IconType.ICON_ADD);
            run(() -> selectItem(0, NoteName.A));
            run(() -> type(find(top(), TextField.class, f -> true), "test"));
            clickText(TextKey.OK.translate());
        }
        expectMessage(TextKey.DUPLICATED_CHORD_EXPLANATION);
        run(() -> type(find(top(), TextField.class, f -> true), "test"));
        assertEquals(List.of("test"), chordButtons());

        // A new layout: an open string is muted by a tap, a muted one pressed, a pressed one opened.
        run(() -> click(find(game.chordsScreen.body, ImageButton2.class, b -> b.getStyle().imageUp == IconType.ICON_ADD.toDrawable())));
        ChordDiagram editor = call(() -> find(top(), ChordDiagram.class, d -> true));
        // Course 0, row 0: open to muted, giving -1. Course 1: row 0 mutes it, then row 2 presses
        // fret 3. Course 2: row 0 three times goes muted, pressed, then open again, giving 0. A
        // later tap on row 1 moves course 1's press to fret 2.
        run(() -> tap(editor, 0, 0));
        run(() -> tap(editor, 1, 0));
        run(() -> tap(editor, 1, 2));
        run(() -> tap(editor, 2, 0));
        run(() -> tap(editor, 2, 0));
        run(() -> tap(editor, 2, 0));
        assertArrayEquals(new int[] {-1, 3, 0, 0, 0, 0}, editor.getLayout().frets);
        run(() -> tap(editor, 1, 1));
        assertArrayEquals(new int[] {-1, 2, 0, 0, 0, 0}, editor.getLayout().frets);
        // Saving stores the layout list as a JSON array of arrays.
        clickIcon(IconType.ICON_SAVE);
        Chord added = GuitarDatabase.queryChords(0, NoteName.A.ordinal(), "test").first();
        assertEquals("[[-1,2,0,0,0,0]]", added.layouts);

        // Edited: reset, a fret set, cancelled once, then saved.
        for (IconType done : new IconType[] {IconType.ICON_BACK, IconType.ICON_SAVE}) {
            run(() -> click(find(game.chordsScreen.body, ImageButton2.class, b -> b.getStyle().imageUp == IconType.ICON_EDIT.toDrawable())));
            ChordDiagram edited = call(() -> find(top(), ChordDiagram.class, d -> true));
            clickIcon(IconType.ICON_RESET);
            assertArrayEquals(new int[6], edited.getLayout().frets);
            run(() -> tap(edited, 5, 0));
            run(() -> tap(edited, 5, 3));
            sounds.clear();
            clickIcon(IconType.ICON_PLAY);
            waitFor(() -> sounds.size() == 6);
            clickIcon(done);
        }
        assertEquals("[[0,0,0,0,0,4]]", GuitarDatabase.queryChords(0, NoteName.A.ordinal(), "test").first().layouts);

        // Removing the only layout leaves the chord in place with an empty list. The top
        // ICON_REMOVE below then deletes the chord itself.
        run(() -> click(find(game.chordsScreen.body, ImageButton2.class, b -> b.getStyle().imageUp == IconType.ICON_REMOVE.toDrawable())));
        clickText(TextKey.YES.translate());
        assertEquals("[]", GuitarDatabase.queryChords(0, NoteName.A.ordinal(), "test").first().layouts);

        clickIcon(IconType.ICON_REMOVE);
        clickText(TextKey.YES.translate());
        assertEquals(0, GuitarDatabase.queryChords(0, NoteName.A.ordinal(), "test").size);
        assertEquals(List.of(), chordButtons());
    }

    @SuppressWarnings("unchecked")
    static void selectItem(int index, Object item) {
        ((SelectBox<Object>) select(index)).setSelected(item);
    }

    /** A tap on a course of the diagram at a row of its grid, the top row being 0. */
    static void tap(ChordDiagram diagram, float course, int row) {
        // The grid is the diagram's second child. Course lines sit at fifths of its width, so six
        // courses run from 0 to 5. Rows are fifths of its height counted from the top, and the tap
        // lands mid-row: row 0 lands a tenth of the height below the top edge, and row 3 seven
        // tenths below it.
        Group grid = (Group) diagram.getChildren().get(1);
        ((ClickListener) diagram.getListeners().first()).clicked(new InputEvent(),
                grid.getX() + course * grid.getWidth() / 5, grid.getY() + grid.getHeight() - (row + 0.5f) * grid.getHeight() / 5);
    }

    @Test
    public void f_aStartFretShiftsEveryStringThatSounds() throws Exception {
        // The window leaves the nut once a fret reaches 5.
        assertEquals(5, (int) call(() -> new ChordDiagram(500, 650, new Frets(new JSONArray("[-1,0,5,7,6,0]")), true).getBaseFret()));
        ChordDiagram diagram = call(() -> new ChordDiagram(500, 650, new Frets(new JSONArray("[-1,0,2,0,1,0]")), true));
        assertEquals(0, diagram.getBaseFret());
        // Raising the base to 2 adds 2 to every string that sounds, open ones included:
        // [-1,0,2,0,1,0] becomes [-1,2,4,2,3,2], and the muted -1 stays.
        run(() -> diagram.setBaseFret(2));
        assertEquals(2, diagram.getBaseFret());
        assertArrayEquals(new int[] {-1, 2, 4, 2, 3, 2}, diagram.getLayout().frets);
        // The top row is now fret 2.
        run(() -> tap(diagram, 2, 0));
        run(() -> tap(diagram, 3, 0));
        assertArrayEquals(new int[] {-1, 2, 2, 0, 3, 2}, diagram.getLayout().frets);

        // With two strings a course, a tap nearer a course's line than the next one's takes both
        // strings of that course.
        int[] pairs = call(() -> {
            // grouping is restored in finally so that later diagrams keep one string per course
            // even if the tap fails. Twelve strings make six courses, and a tap at 2.4 is nearest
            // course 2, so strings 4 and 5 go from open to muted.
            GuitarGame.track.definition.grouping = 2;
            try {
                ChordDiagram twelve = new ChordDiagram(500, 650, new Frets(12), true);
                tap(twelve, 2.4f, 0);
                return twelve.getLayout().frets;
            } finally {
                GuitarGame.track.definition.grouping = 1;
            }
        });
        assertArrayEquals(new int[] {0, 0, 0, 0, -1, -1, 0, 0, 0, 0, 0, 0}, pairs);
    }
}
