/*
 * Shows a background and a spinning, pulsing pick while the game's asset manager loads, then hands
 * control to the game's screens. show creates the textures and actors and fades the root in.
 * clearScreen runs every frame: it draws the stage and polls the asset manager, and the first time
 * polling reports completion it requests final loading, guarded by the loading flag. When that
 * request calls back, screen creation is posted to the render thread. hide removes the actors and
 * disposes the two textures that show created, so show must run before hide.
 */
package com.cytedex.guitar.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.cytedex.framework.ui.BaseScreen;
import ar.bridavan.billing.ResultCallback;
import com.cytedex.guitar.GuitarGame;

public class LoadingScreen extends BaseScreen<GuitarGame> {
	Image backgroundImage;
	Image spinnerImage;
	Texture backgroundTexture;
	Texture spinnerTexture;
	/**
	 * Set once the finish-loading request has been issued, so later frames where update() still
	 * returns true don't request it again; show resets it to false.
	 */
	boolean loading;
	
	public LoadingScreen(GuitarGame game) {
		super(game);
	}
	
	@Override
	public void show() {
		super.show();
		
		backgroundTexture = new Texture(Gdx.files.internal("loading/loading.jpg"));
		backgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		backgroundImage = new Image(backgroundTexture);
		
		spinnerTexture = new Texture(Gdx.files.internal("loading/pick.png"));
		spinnerTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		spinnerImage = new Image(spinnerTexture);
		spinnerImage.setOrigin(Align.center);
		// Each one-second cycle turns the pick a full turn counter-clockwise. Over the same second
		// it shrinks to 75% for half a second and springs back for the other half, and forever
		// repeats the cycle until the actor is removed.
		spinnerImage.addAction(Actions.forever(Actions.parallel(Actions.rotateBy(-360, 1, Interpolation.fade),
																Actions.sequence(Actions.scaleTo(0.75f, 0.75f, 0.5f, Interpolation.fade),
																				 Actions.scaleTo(1, 1, 0.5f, Interpolation.swing)))));
		// Align.bottom puts the pick's bottom edge at the screen centre, so the spinner sits just
		// above the middle of the centred background.
		spinnerImage.setPosition(GuitarGame.screenWidth / 2f, GuitarGame.screenHeight / 2f, Align.bottom);
		backgroundImage.setPosition(GuitarGame.screenWidth / 2f, GuitarGame.screenHeight / 2f, Align.center);
		
		root.addActor(backgroundImage);
		root.addActor(spinnerImage);
		
		loading = false;
		
		// The root starts fully transparent so the one-second fade-in reveals both images
		// together.
		root.getColor().a = 0;
		root.addAction(Actions.fadeIn(1));
	}
	
	@Override
	public void clearScreen() {
		super.clearScreen();
		
		draw();
		// The non-short-circuit & evaluates update() every frame, even after the flag is set, so
		// the asset manager keeps being pumped.
		if (GuitarGame.assets.assetManager.update() & !loading) {
			loading = true;
			GuitarGame.assets.finishLoading(new ResultCallback<Boolean>() {
				@Override
				public void onResult(Boolean result, Throwable t) {
					// postRunnable defers createScreens to the render thread on a later frame,
					// whichever thread delivers onResult.
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							game.createScreens();
						}
					});
				}
			});
		}
	}
	
	@Override
	public void hide() {
		super.hide();
		
		root.clearChildren();
		
		backgroundTexture.dispose();
		spinnerTexture.dispose();
	}
}
