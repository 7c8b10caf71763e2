/*
 * Base screen whose root fades in over 0.2 seconds when shown and fades out when hidden. Hiding
 * first disables touch, hides the on-screen keyboard and resets input processors, so the old
 * screen stops taking input while it fades. Each transition clears pending actions and sets alpha
 * explicitly, so a fade cut short by the next transition cannot leave the root half-visible or
 * invisible.
 */
package com.cytedex.guitar.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.cytedex.framework.core.InputManager;
import com.cytedex.framework.ui.BaseScreen;
import com.cytedex.guitar.GuitarGame;

public class FadingScreen extends BaseScreen<GuitarGame> {
    protected Skin skin;

    public FadingScreen(String screenName, GuitarGame game) {
        super(game);
        // Constructing any fading screen sends a screen view for screenName.
        GuitarGame.analytics.sendScreenView(screenName);
        skin = GuitarGame.assets.skin;
        root.setBackground(skin.getDrawable("content"));
    }

    @Override
    public void clearScreen() {
        super.clearScreen();
        draw();
    }

    @Override
    public void hide() {
        Gdx.input.setOnscreenKeyboardVisible(false);
        InputManager.resetProcessors();
        root.setTouchable(Touchable.disabled);
        root.clearActions();
        // Alpha is forced to 1 so the fade-out always starts fully visible, even if a fade-in was
        // still running.
        root.getColor().a = 1;
        // visible(false) runs only after the fade ends, so the root stays drawn while it fades.
        root.addAction(Actions.sequence(
                Actions.fadeOut(0.2f, Interpolation.fade),
                Actions.visible(false)));
    }

    @Override
    public void show() {
        super.show();
        root.setTouchable(Touchable.enabled);
        root.clearActions();
        // Starting at alpha 0 makes every show fade in from fully transparent.
        root.getColor().a = 0;
        root.addAction(Actions.fadeIn(0.2f, Interpolation.fade));
    }

    @Override
    public void onExit() {
        Gdx.input.setOnscreenKeyboardVisible(false);
        super.onExit();
    }
}
