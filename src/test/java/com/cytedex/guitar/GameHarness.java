/*
 * Test support for end-to-end runs of GuitarGame on the desktop backend. start deletes files left
 * by earlier runs, launches a separate local HTTP server process, points the game's service URLs
 * at it, and runs the libGDX loop on a daemon thread until the screens exist. Tests then act from
 * their own thread: call and run post work to the game thread and wait for it, await polls a
 * condition there, and find, button and icon search the top dialog or screen for actors to click.
 * logSounds swaps the instrument's sounds for recording proxies.
 */
package com.cytedex.guitar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.cytedex.framework.core.BaseGame;
import com.cytedex.framework.platform.Platform;
import com.cytedex.framework.ui.BaseDialog;
import com.cytedex.framework.ui.BaseScreen;
import com.cytedex.framework.ui2.ImageButton2;
import com.cytedex.guitar.ui.IconType;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.cytedex.guitar.instrument.core.assets.SampleBank;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Starts the real desktop game (under Xvfb) against the stand-in server, and drives its stage from
 * the test thread. Each test class runs in its own JVM, from clean local files and settings.
 */
public class GameHarness {
    /**
     * Set by start; top and the click helpers read it.
     */
    public static GuitarGame game;
    /**
     * The server's storage directory, passed to it as the third argument and kept so tests can
     * look inside it.
     */
    public static File serverStore;
    private static Process server;

    public static GuitarGame start() throws Exception {
        // Preferences live in this folder under the user's home (see the configuration below), so
        // it is removed first to start from default settings.
        wipe(new File(System.getProperty("user.home"), ".guitar-test-prefs"));
        // Every entry in the working directory is deleted, so the run directory must hold nothing
        // worth keeping; server-files, server-store and server.log are recreated afterwards.
        for (File f : new File("").getAbsoluteFile().listFiles()) wipe(f);
        // appFolder changes before startServer, which writes it into the served config, and before
        // the game is created.
        Platform.appFolder = "guitar-test";
        wipe(new File("/tmp/guitar-test"));
        startServer();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(540, 960);
        // On desktop the External file type resolves against the user's home, which matches the
        // folder wiped above.
        config.setPreferencesConfig(".guitar-test-prefs/", Files.FileType.External);
        game = new GuitarGame();
        // Lwjgl3Application's constructor runs the render loop and returns only when the window
        // closes, so it gets its own thread; as a daemon, that thread does not keep the JVM alive
        // after the tests.
        Thread loop = new Thread(() -> new Lwjgl3Application(game, config), "game");
        loop.setDaemon(true);
        loop.start();
        // startScreen is assigned in createScreens, so this returns once loading has finished.
        waitFor(() -> game.startScreen != null);
        return game;
    }

    /** Starts the game, picks English and pages through the welcome dialog. */
    public static GuitarGame startOnGameScreen() throws Exception {
        start();
        // Assumes the language screen is showing, as it is after the settings wipe in start.
        clickText("English");
        // Picking a language should lead to startScreen with exactly one dialog open, the welcome
        // dialog that is paged through below.
        await(() -> game.getScreen() == game.startScreen && BaseGame.dialogs.size == 1);
        // Three taps on the right arrow reach the last page, where the play icon is expected.
        for (int page = 0; page < 3; page++) clickIcon(IconType.ICON_RIGHT);
        clickIcon(IconType.ICON_PLAY);
        return game;
    }

    /** What the sounds were asked to do: "play <string> <pitch> <volume>", "stop <string>", "fret". */
    public static final List<String> sounds = Collections.synchronizedList(new ArrayList<>());
    /**
     * The latest pitch passed to setPitch, one slot per string index from 0 to 5, written by the
     * proxies below.
     */
    public static final float[] lastPitch = new float[6];

    /**
     * Builds a Sound proxy that records calls instead of playing. A negative string marks a fret
     * sound and is logged only as fret. Other strings log the pitch and then the volume, rounded
     * to 4 and 2 decimals: play(0.8f, 1.5f, 0f) on string 2 logs "play 2 1.5000 0.80".
     */
    static Sound logged(int string) {
        return (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] {Sound.class}, (proxy, method, args) -> {
            String name = method.getName();
            // The fret check comes first so fret sounds never log a string. Only the no-argument
            // stop is logged, not stop(id), and setPitch stores args[1], the pitch that follows
            // the sound id.
            if (string < 0 && name.equals("play")) sounds.add("fret");
            else if (name.equals("play")) sounds.add(String.format(Locale.ROOT, "play %d %.4f %.2f", string, args[1], args[0]));
            else if (name.equals("stop") && args == null) sounds.add("stop " + string);
            else if (name.equals("setPitch")) lastPitch[string] = (Float) args[1];
            // Long-returning methods give string + 1 as the sound id, so strings 0 to 5 use ids 1
            // to 6 and the fret proxy returns 0; every other method returns null.
            return method.getReturnType() == long.class ? (long) string + 1 : null;
        });
    }

    /** Puts logged sounds in place of the samples of the current instrument and of the fret sounds. */
    public static void logSounds() {
        // Reads the live sample bank of GuitarGame.track, so a track must already be set. The
        // group index becomes the string number, so every sample in groups[2] logs as string 2.
        SampleBank bank = GuitarGame.track.drawables.bank;
        for (int s = 0; s < bank.groups.length; s++) {
            for (SampleBank.Sample sample : bank.groups[s].samples) sample.sound = logged(s);
        }
        // Entries are replaced in place, so code that reads from this Array afterwards gets the
        // proxies.
        for (int i = 0; i < GuitarGame.assets.sounds.size; i++) GuitarGame.assets.sounds.set(i, logged(-1));
        // Cleared last, so the log is empty for the assertions that follow.
        sounds.clear();
    }

    /** A finger on the actor's drag listener: down at the first point, through the others, up at the last. */
    public static void drag(Actor actor, int pointer, boolean release, float[]... points) {
        // Calls the actor's first listener directly, which must be an InputListener, skipping the
        // stage and hit-testing; the points are therefore in the actor's own coordinates.
        InputListener listener = (InputListener) actor.getListeners().first();
        InputEvent event = new InputEvent();
        // Every step uses the same pointer and button 0, so separate pointers can stand for
        // separate fingers.
        listener.touchDown(event, points[0][0], points[0][1], pointer, 0);
        for (int i = 1; i < points.length; i++) listener.touchDragged(event, points[i][0], points[i][1], pointer);
        float[] last = points[points.length - 1];
        // With release false no touchUp is sent, and the listener still sees that pointer as down.
        if (release) listener.touchUp(event, last[0], last[1], pointer, 0);
    }

    /** A finger on the screen, through the stage: down at the first point, through the others, up at the last. */
    public static void touch(Actor in, int pointer, boolean release, float[]... points) {
        // Unlike drag, this goes through the stage, so hit-testing picks whichever actor lies
        // under each point.
        com.badlogic.gdx.scenes.scene2d.Stage stage = in.getStage();
        for (int i = 0; i < points.length; i++) {
            // Points given in the actor's local space are mapped to stage and then to screen
            // coordinates, which the stage's touch methods expect, and rounded to whole pixels;
            // screen y runs downward, so this also flips y.
            com.badlogic.gdx.math.Vector2 p = stage.stageToScreenCoordinates(
                    in.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(points[i][0], points[i][1])));
            int x = Math.round(p.x), y = Math.round(p.y);
            // The first point is the touch down and later ones are drags; when release is set, the
            // last point also sends touchUp, so a single point with release is a tap.
            if (i == 0) stage.touchDown(x, y, pointer, 0);
            else stage.touchDragged(x, y, pointer);
            if (release && i == points.length - 1) stage.touchUp(x, y, pointer, 0);
        }
    }

    /** Starts stubs/server/StandInServer.java on a free port and points the game's URLs at it. */
    public static void startServer() throws Exception {
        int port;
        // Port 0 lets the OS pick a free port; the socket closes at once so the server process can
        // bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // basedir, when set, is the project root holding stubs/server; otherwise the working
        // directory is used.
        File base = new File(System.getProperty("basedir", "."));
        serverStore = new File("server-store").getAbsoluteFile();
        // The server's files, with the shipped config row given to the test's app folder.
        File files = new File("server-files").getAbsoluteFile();
        files.mkdirs();
        File instruments = new File(files, "instruments");
        instruments.mkdirs();
        // Files.copy throws if the target already exists, so this relies on start's wipe having
        // cleared server-files first.
        for (File zip : new File(base, "stubs/server/instruments").listFiles()) {
            java.nio.file.Files.copy(zip.toPath(), instruments.toPath().resolve(zip.getName()));
        }
        // Every occurrence of the package name in the config is replaced, so com.cytedex.guitar
        // becomes guitar-test and the config the game fetches names its own app.
        java.nio.file.Files.writeString(files.toPath().resolve("config.json"), java.nio.file.Files
                .readString(base.toPath().resolve("stubs/server/config.json")).replace("com.cytedex.guitar", Platform.appFolder));
        // Runs the server's single source file with the current JVM's java launcher, passing the
        // port, the served-files directory and the store directory; its combined output goes to
        // server.log.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                new File(base, "stubs/server/StandInServer.java").getPath(), String.valueOf(port),
                files.getPath(), serverStore.getPath())
                .redirectErrorStream(true).redirectOutput(new File("server.log")).start();
        // The hook kills the server when the test JVM exits, even if stopServer is never called.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        String url = "http://127.0.0.1:" + port + "/";
        // The properties are set before start creates the game, so they are in place from its
        // first request.
        for (String service : new String[] {"instruments", "config", "feedback", "analytics", "time"}) {
            System.setProperty(service + ".url", url);
        }
        // Polls up to 100 times at 100 ms, about ten seconds, until a connection is accepted.
        for (int i = 0; i < 100; i++) {
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("stand-in server did not start");
    }

    public static void stopServer() {
        server.destroy();
    }

    private static void wipe(File f) {
        // The follow-up delete removes the path itself if anything is left, such as a plain file.
        new FileHandle(f).deleteDirectory();
        f.delete();
    }

    /** Runs on the game's thread and waits for it. */
    public static <T> T call(Callable<T> task) throws Exception {
        // FutureTask is a Runnable, so postRunnable runs it on the game thread, and get rethrows
        // any exception from the task wrapped in ExecutionException.
        FutureTask<T> future = new FutureTask<>(task);
        Gdx.app.postRunnable(future);
        // Waits at most 20 seconds and then throws TimeoutException; calling this from the game
        // thread itself would wait on its own queue.
        return future.get(20, TimeUnit.SECONDS);
    }

    public static void run(Runnable task) throws Exception {
        // Wraps the Runnable as a Callable that returns null, so it shares call's waiting and
        // error handling.
        call(() -> {
            task.run();
            return null;
        });
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls 400 times at 50 ms, about 20 seconds, with each check made on the test thread.
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for a condition read on the game's thread. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Same budget as waitFor, but each check runs on the game thread through call, so it sees
        // the stage between frames; a single check can itself wait up to 20 seconds.
        for (int i = 0; i < 400; i++) {
            if (call(condition)) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** A tap: touch down and up on the actor. */
    public static void click(Actor actor) {
        // Fires a touchDown and then a touchUp event straight at the actor, with no coordinates
        // set, bypassing the stage's hit-testing.
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(actor.getStage());
            actor.fire(event);
        }
    }

    /** Types text into a field, as a user's typing tells its listeners. */
    public static void type(com.badlogic.gdx.scenes.scene2d.ui.TextField field, String text) {
        // setText fires no ChangeEvent, so one is fired by hand to reach the field's change
        // listeners.
        field.setText(text);
        field.fire(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent());
    }

    /** The top dialog, or else the current screen's root. */
    public static Group top() {
        Array<BaseDialog> dialogs = BaseGame.dialogs;
        // The cast assumes the current screen is a BaseScreen; while dialogs are open only the
        // topmost is searched, so widgets beneath it are not found.
        return dialogs.size > 0 ? dialogs.peek() : ((BaseScreen<?>) game.getScreen()).root;
    }

    public static <T extends Actor> T find(Group in, Class<T> type, Predicate<T> test) {
        List<T> found = findAll(in, type, test);
        // Gives the first match in drawing order, or null when nothing matches.
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every actor of the type under the group that passes the test, in drawing order. */
    @SuppressWarnings("unchecked")
    public static <T extends Actor> List<T> findAll(Group in, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        for (Actor child : in.getChildren()) {
            // A Group that matches is added before its descendants, and matching groups are still
            // searched, so parents come before their children.
            if (type.isInstance(child) && test.test((T) child)) found.add((T) child);
            if (child instanceof Group) found.addAll(findAll((Group) child, type, test));
        }
        return found;
    }

    public static ImageButton2 icon(IconType icon) {
        // Compares by identity with what toDrawable returns, so it finds only a button whose
        // imageUp is that very object.
        return find(top(), ImageButton2.class, b -> b.getStyle().imageUp == icon.toDrawable());
    }

    /** A button holding a label (or text) with the given text. */
    public static Button button(String text) {
        // A TextButton compares its own text; any other Button matches when some Label anywhere
        // inside it has the text, for example an icon button with a caption.
        return find(top(), Button.class, b -> b instanceof TextButton ? ((TextButton) b).getText().toString().equals(text)
                : find(b, Label.class, l -> l.getText().toString().equals(text)) != null);
    }

    public static void clickText(String text) throws Exception {
        // The lookup and the click both run on the game thread, so the actors are never read
        // mid-frame.
        run(() -> click(button(text)));
    }

    /** Waits for a dialog that shows the text, then closes it with OK. */
    public static void expectMessage(String text) throws Exception {
        // Matches any Label with exactly this text in the top dialog or screen, then taps the
        // translated OK button there.
        await(() -> find(top(), Label.class, l -> l.getText().toString().equals(text)) != null);
        clickText(com.cytedex.guitar.text.TextKey.OK.translate());
    }

    /** Waits for a button with the text to show, then clicks it. */
    public static void clickWhenShown(String text) throws Exception {
        // Polling first avoids clicking a null button while the dialog is still opening.
        await(() -> button(text) != null);
        clickText(text);
    }

    public static void clickIcon(IconType icon) throws Exception {
        run(() -> click(icon(icon)));
    }
}
