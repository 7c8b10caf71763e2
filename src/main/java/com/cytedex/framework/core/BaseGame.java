/*
 * Base libGDX game that owns the shared rendering objects and reacts to update notices. create
 * wires things in a fixed order: platform config with this game passed in, input, a shared
 * SpriteBatch, the logical screen size, and an ExtendViewport and Stage built on that batch. Only
 * then does it set up the subclass's screens, which can rely on all of these. Most state is static
 * so screens and dialogs can reach it without a game reference, which means one game instance at a
 * time. onUpdate turns an update notice into publisher and privacy settings and an optional
 * install prompt.
 */
package com.cytedex.framework.core;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.cytedex.framework.ui.BaseDialog;
import com.cytedex.framework.info.Publisher;
import com.cytedex.framework.info.UpdateInfo;
import com.cytedex.framework.info.UpdateListener;
import com.cytedex.framework.platform.Platform;
import ar.bridavan.billing.ResultCallback;

public abstract class BaseGame extends Game implements UpdateListener {
	
	/**
	 * Logical size of the side that updateViewport keeps fixed; the other side is this value times
	 * the aspect ratio.
	 */
	public static float designWidth = 1080;
	public static float screenWidth, screenHeight;
	
	public static SpriteBatch batch;
	protected static Stage stage;
	protected static String title = "";
    /**
     * showDialog adds every dialog it shows here; nothing in this class removes them.
     */
    public static Array<BaseDialog> dialogs = new Array<BaseDialog>();

    public static InputManager inputManager = new InputManager();

    private Viewport viewport;

    @Override
	public void create() {

	    // Runs before anything else, with this game, which implements UpdateListener, passed in.
	    Platform.getInstance().loadConfig(this);

        inputManager.init(this);
		
		Gdx.gl.glClearColor(0, 0, 0, 1);

        batch = new SpriteBatch();

        updateViewport();

        // The minimum world is a designWidth square; ExtendViewport lengthens one side to fill the
        // screen without stretching.
        viewport = new ExtendViewport(designWidth, designWidth);

        stage = new Stage(viewport, batch);

        setupScreens();
	}

	@Override
	public void resize(int width, int height) {
	    updateViewport();
        viewport.update(width, height);
        Camera cam = stage.getCamera();
        // Recentres the camera on the new world size, so world (0,0) stays at the bottom-left
        // corner after a resize.
        cam.position.set(cam.viewportWidth/2f, cam.viewportHeight/2f, 0);
        super.resize(width, height);
	}

    public abstract void setupScreens();

    public static Stage getStage() {
        return stage;
    }

    public static void drawStage() {
        stage.draw();
    }

    public static void showDialog(BaseDialog dialog) {
        dialogs.add(dialog);
        dialog.getColor().a = 0;
        dialog.show(stage);
    }

    @Override
    public void onUpdate(final UpdateInfo updateInfo) {
        if (!Platform.isEmpty(updateInfo.developer)) {
            Platform.publisher = new Publisher(updateInfo.developer, updateInfo.developer);
        }

        if (!Platform.isEmpty(updateInfo.privacyPolicy)) {
            Platform.privacyUrl = updateInfo.privacyPolicy;
        }

        // appFolder is replaced before the prompt, so a repeated update with the same app id does not
        // prompt again. appFolder must be non-null here.
        if (!Platform.isEmpty(updateInfo.nextAppId) && !Platform.appFolder.equals(updateInfo.nextAppId)) {
            Platform.appFolder = updateInfo.nextAppId;

            // forceUpdate changes only the title, the message and the no-button text; the yes
            // button is the same in both cases.
            final String title = updateInfo.forceUpdate ? "Update needed" : "Update recomended";
            final String message = updateInfo.forceUpdate ? "In order to keep using this app, you must install the latest version. Do this now?" : "We strongly recommend you to install the new version of this application. Do this now?";
            final String noText = updateInfo.forceUpdate ? "Close app" : "I'll do this later";
            Platform.getInstance().askYesNo(title, message, noText,"Sure, install the new version",
                    new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(final Boolean accepted, Throwable error) {
                            // The answer may arrive on another thread (the UI thread on Android),
                            // so the follow-up is posted to the libGDX render thread.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (accepted) {
                                        Platform.getInstance().openAppLink();
                                    }
                                    // A forced update exits whether or not the user accepted, so
                                    // accepting first opens the store link and then closes the
                                    // app.
                                    if (updateInfo.forceUpdate) {
                                        exit();
                                    }
                                }
                            });
                        }
                    });
        }
    }

    public void exit() {
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            System.exit(0);
        } else {
            Gdx.app.exit();
        }
    }

    /**
     * Errors from the update source are ignored, so a failed check leaves the current settings
     * unchanged.
     */
    @Override
    public void onError(Throwable t) {

    }

    /**
     * Worked example: with designWidth 1080 in landscape and aspectRatio() returning 1.5,
     * screenWidth becomes 1620 and screenHeight stays 1080; in portrait, screenHeight becomes 1620
     * and screenWidth stays 1080.
     */
    private void updateViewport() {
        screenWidth = designWidth;
        screenHeight = designWidth;

        if (Platform.GraphicsUtils.isLandscape()) {
            screenWidth = designWidth * Platform.GraphicsUtils.aspectRatio();
        } else {
            screenHeight = designWidth * Platform.GraphicsUtils.aspectRatio();
        }
    }

}
