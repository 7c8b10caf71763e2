/*
 * Walks the store screen in name order with one shared game, so coins, unlocked and installed
 * instruments, and the analytics log carry from test to test. Rows are found by their translated
 * instrument name and their buttons by the icon drawn on them. The last test reads the server's
 * analytics log and needs the purchase and remove-ads hits made by the earlier tests.
 */
package com.cytedex.guitar.store;

import static com.cytedex.guitar.GameHarness.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Array;
import com.cytedex.framework.ui2.ImageButton2;
import com.cytedex.framework.util.stats.IntegerRollingSum;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.core.GameAssets;
import com.cytedex.guitar.songs.Song;
import com.cytedex.guitar.text.TextKey;
import com.cytedex.guitar.ui.IconType;
import com.cytedex.guitar.ui.touch.TouchDragPanel;
import com.cytedex.guitar.util.InstrumentUtil;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** The store against the stand-in server: catalogue, coins, buying, downloads and billing. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoreTest {

    @BeforeClass
    public static void startGame() throws Exception {
        startOnGameScreen();
        openStore();
    }

    static void openStore() throws Exception {
        clickIcon(IconType.ICON_INSTRUMENTS);
        // The click only starts the switch, so the new screen is awaited.
        await(() -> game.getScreen() == game.storeScreen);
    }

    /** The catalogue row of an instrument, or null; read on the game's thread. */
    static Group row(String code) {
        // Must run on the game's thread, as every stage read does.
        Label name = find(top(), Label.class, l -> l.getText().toString().equals(TextKey.translateKey(code)));
        // The name label sits two levels below the row group, so its grandparent is the row.
        return name == null ? null : name.getParent().getParent();
    }

    static ImageButton2 rowIcon(String code, IconType icon) throws Exception {
        // Compared by identity, so this matches only when toDrawable returns the instance the
        // button was styled with.
        return call(() -> find(row(code), ImageButton2.class, b -> b.getStyle().imageUp == icon.toDrawable()));
    }

    static void clickRowIcon(String code, IconType icon) throws Exception {
        ImageButton2 button = rowIcon(code, icon);
        run(() -> click(button));
    }

    static void expectMessage(TextKey text, Object... values) throws Exception {
        // Named in full because this method, sharing the name, hides the statically imported one.
        com.cytedex.guitar.GameHarness.expectMessage(values.length == 0 ? text.translate() : text.translateWith(values));
    }

    static void lastDailyDaysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        // Dating the last claim that many days back in the game's format makes the reward due
        // again.
        GuitarGame.options.lastDaily = GameAssets.dateFormat.format(calendar.getTime());
    }

    @Test
    public void a_theCatalogueFiltersByTypeAndPurchaseAndPreviews() throws Exception {
        assertNotNull(call(() -> row("classic-guitar")));
        assertNotNull(call(() -> row("electric-guitar")));
        assertNotNull(rowIcon("classic-guitar", IconType.ICON_CHECKED));
        assertNotNull(rowIcon("electric-guitar", IconType.ICON_CART));
        SelectBox<Integer> types = call(() -> find(top(), SelectBox.class, b -> true));
        assertEquals(Array.with(-1, 0), types.getItems());
        run(() -> types.setSelected(0));
        assertNotNull(call(() -> row("electric-guitar")));

        CheckBox purchased = call(() -> find(top(), CheckBox.class, c -> true));
        // The purchased box hides the electric guitar, which is not bought, and keeps the classic;
        // the second click turns it off for later tests.
        run(() -> click(purchased));
        assertNull(call(() -> row("electric-guitar")));
        assertNotNull(call(() -> row("classic-guitar")));
        run(() -> click(purchased));

        clickRowIcon("electric-guitar", IconType.ICON_PLAY);
        assertTrue(GuitarGame.assets.assetManager.isLoaded("catalog/electric-guitar.mp3"));
    }

    @Test
    public void b_theDailyRewardIsOncePerDayAndNoVideoLoads() throws Exception {
        // Coins start at 0, so each reward check reads as a running total.
        assertEquals(0, (int) GuitarGame.options.coins.current());
        clickIcon(IconType.ICON_ADD);
        clickText(TextKey.DAILY_REWARD.translate());
        expectMessage(TextKey.DAILY_REWARD_SUCCESS, 500);
        assertEquals(500, (int) GuitarGame.options.coins.current());
        assertNotNull(call(() -> find(game.storeScreen.titleBar, Label.class, l -> l.getText().toString().equals("500"))));
        clickText(TextKey.DAILY_REWARD.translate());
        // A second claim on the same day is refused.
        expectMessage(TextKey.DAILY_REWARD_ERROR);

        // Without the server the device clock decides.
        String server = System.getProperty("time.url");
        // With the time server unreachable, the device clock decides, and a claim two days old is
        // due.
        System.setProperty("time.url", "http://127.0.0.1:9/");
        lastDailyDaysAgo(2);
        clickText(TextKey.DAILY_REWARD.translate());
        expectMessage(TextKey.DAILY_REWARD_SUCCESS, 500);
        System.setProperty("time.url", server);
        // Two rewards of 500 make 1000.
        assertEquals(1000, (int) GuitarGame.options.coins.current());

        clickText(TextKey.WATCH_VIDEO.translate());
        expectMessage(TextKey.NO_VIDEOS_AVAILABLE);
        clickText(TextKey.CLOSE.translate());
    }

    @Test
    public void c_anInstrumentIsBoughtDownloadedSelectedPlayedAndUninstalled() throws Exception {
        // With only 100 coins, the premium choice in the buy dialog ends in the error.
        GuitarGame.options.coins = new IntegerRollingSum(100);
        clickRowIcon("electric-guitar", IconType.ICON_CART);
        clickText(TextKey.PREMIUM.translate());
        expectMessage(TextKey.ERROR_TRY_AGAIN);

        // 100 + 500 = 600, and 100 remain after buying, so the instrument costs 500.
        GuitarGame.options.coins.accumulate(500);
        clickRowIcon("electric-guitar", IconType.ICON_CART);
        clickText(TextKey.YES.translate());
        assertEquals(100, (int) GuitarGame.options.coins.current());
        assertTrue(GuitarGame.options.unlocked.getBoolean("electric-guitar"));
        clickText(TextKey.OK.translate());
        // The second prompt comes only after the download, so it is waited for before the click.
        clickWhenShown(TextKey.YES.translate());
        await(() -> game.getScreen() == game.startScreen);
        assertEquals("electric-guitar", GuitarGame.track.definition.code);
        assertEquals("electric-guitar", GuitarGame.options.selectedInstrument);
        assertTrue(InstrumentUtil.isInstalled("electric-guitar"));

        logSounds();
        clickText(TextKey.translateKey("solo"));
        TouchDragPanel panel = call(() -> find(top(), TouchDragPanel.class, t -> true));
        Widget neck = call(() -> find(panel.fretTable, Widget.class, w -> w.getListeners().size > 0));
        // Only the string is checked, not the fret or the pitch.
        run(() -> drag(neck, 0, true, new float[] {panel.stringX[0], panel.fretTable.getHeight() / 2}));
        assertTrue(sounds.stream().anyMatch(s -> s.startsWith("play 0 ")));

        openStore();
        clickRowIcon("classic-guitar", IconType.ICON_UNCHECKED);
        // Both the track switch and the rebuilt row are awaited before the electric row is used.
        await(() -> GuitarGame.track.definition.code.equals("classic-guitar") && row("classic-guitar") != null);
        clickRowIcon("electric-guitar", IconType.ICON_REMOVE);
        clickText(TextKey.YES.translate());
        assertFalse(InstrumentUtil.isInstalled("electric-guitar"));
        // Uninstalling keeps the purchase, so the row now offers a download, not the cart.
        assertNotNull(rowIcon("electric-guitar", IconType.ICON_DOWNLOAD));
    }

    @Test
    public void d_aFailedDownloadReportsAnError() throws Exception {
        String server = System.getProperty("instruments.url");
        // With the instruments address unreachable, the download fails.
        System.setProperty("instruments.url", "http://127.0.0.1:9/");
        clickRowIcon("electric-guitar", IconType.ICON_DOWNLOAD);
        expectMessage(TextKey.ERROR_TRY_AGAIN);
        System.setProperty("instruments.url", server);
        assertFalse(InstrumentUtil.isInstalled("electric-guitar"));
        assertNotNull(rowIcon("electric-guitar", IconType.ICON_DOWNLOAD));
    }

    @Test
    public void e_premiumAndRestoreEndInTheErrorWithoutAStore() throws Exception {
        clickText(TextKey.GO_PREMIUM.translate());
        clickText(TextKey.OK.translate());
        expectMessage(TextKey.ERROR_TRY_AGAIN);
        clickText(TextKey.RESTORE_PURCHASES.translate());
        expectMessage(TextKey.ERROR_TRY_AGAIN);
        // Neither failed path turns ads off.
        assertTrue(GuitarGame.options.adEnabled);
    }

    /** Whether a stored hit, its form-encoded body read back field by field, has all the pairs. */
    static boolean sent(String... pairs) {
        try {
            for (String body : Files.readAllLines(serverStore.toPath().resolve("analytics.log"))) {
                Map<String, String> fields = new HashMap<>();
                for (String field : body.split("&")) {
                    // Splitting at the first '=' only keeps a value that contains '=' whole; a
                    // field without one maps to null.
                    String[] pair = field.split("=", 2);
                    // Decoding after the split keeps an encoded "&" inside its value.
                    fields.put(URLDecoder.decode(pair[0], UTF_8), pair.length < 2 ? null : URLDecoder.decode(pair[1], UTF_8));
                }
                boolean all = true;
                for (int i = 0; i < pairs.length; i += 2) all &= pairs[i + 1].equals(fields.get(pairs[i]));
                if (all) return true;
            }
        } catch (java.io.IOException e) {
            // none stored yet
        }
        // No line matched, or no log was written yet.
        return false;
    }

    @Test
    public void f_analyticsHitsReachTheServer() throws Exception {
        // A song's artist may hold an "&", and the label still arrives whole.
        run(() -> GuitarGame.analytics.trackSongOpened(new Song(0, "Simon & Garfunkel", "Mrs. Robinson", 0, new Array<>(), 0, null)));
        // Polls until every hit has been written; the purchase and remove-ads hits come from tests
        // c and e.
        waitFor(() -> sent("an", "Guitar", "t", "screenview", "cd", "GameScreen") && sent("ea", "App opened")
                && sent("ea", "Purchase Instrument", "el", "electric-guitar") && sent("ea", "Remove ads", "el", "Failed")
                && sent("ea", "Opened song", "el", "Simon & Garfunkel - Mrs. Robinson"));
    }
}
