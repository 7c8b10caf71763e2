/*
 * Base screen that owns a full-size root Table on the shared BaseGame stage, visible only between
 * show and hide. render advances the stage and then clears the screen, while drawing is left to
 * draw(). show registers the stage for input and empties root, so subclasses build their UI after
 * calling super.show().
 */
package com.cytedex.framework.ui;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.cytedex.framework.core.BaseGame;
import com.cytedex.framework.core.InputManager;
import com.cytedex.framework.platform.Platform;

public class BaseScreen<T extends BaseGame> implements Screen {
    public T game;
    public Table root;

    public BaseScreen(T game) {
        this.game = game;

        root = new Table();
        root.setFillParent(true);
        root.setVisible(false);
        // childrenOnly lets touches through to the child widgets while the full-screen root itself
        // never catches them.
        root.setTouchable(Touchable.childrenOnly);
        BaseGame.getStage().addActor(root);
    }

    @Override
    public final void render(float deltaTime) {
        update(deltaTime);
        clearScreen();
    }

    public void update(float deltaTime) {
        BaseGame.getStage().act();
    }

    public void clearScreen() {
        Platform.GraphicsUtils.clearScreen();
    }

    public void onEnter() {

    }

    public void onExit() {

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {
        InputManager.addProcessor(BaseGame.getStage());
        // Children from an earlier visit are removed, so each show starts with an empty root.
        root.clearChildren();
        root.setVisible(true);
    }

    @Override
    public void hide() {
        root.setVisible(false);
        // Input processors are reset when the screen hides, so the next screen's show registers
        // its own.
        InputManager.resetProcessors();
    }

    public void draw() {
        BaseGame.drawStage();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

    }

}
