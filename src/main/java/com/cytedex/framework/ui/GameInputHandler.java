/*
 * Handles the back and Escape keys for the whole game, checking the shared BaseGame.dialogs stack
 * before the current screen.
 */
package com.cytedex.framework.ui;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.cytedex.framework.core.BaseGame;

/**
 * The back key (Escape on desktop) hides the top dialog, or else tells the current screen to exit.
 */
public class GameInputHandler extends InputAdapter {
    private final BaseGame game;

    public GameInputHandler(BaseGame game) {
        this.game = game;
    }

    @Override
    public boolean keyDown(int keycode) {
        if (keycode != Input.Keys.BACK && keycode != Input.Keys.ESCAPE) {
            // Other keys return false, so later input processors still receive them.
            return false;
        }
        // Each key press hides only the topmost dialog; the screen is told to exit only when no
        // dialog is open.
        if (BaseGame.dialogs.size > 0) {
            BaseGame.dialogs.peek().hide();
        } else if (game.getScreen() instanceof BaseScreen) {
            ((BaseScreen<?>) game.getScreen()).onExit();
        }
        // The key is consumed even when the screen is not a BaseScreen and nothing happened.
        return true;
    }
}
