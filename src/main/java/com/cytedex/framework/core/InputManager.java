/*
 * Routes all libGDX input through one static InputMultiplexer. init installs it, creates the
 * game-wide handler and catches the menu and back keys. resetProcessors leaves only that handler,
 * so init must run first. addProcessor appends a processor unless that same instance is already
 * present, and processors added earlier see events first.
 */
package com.cytedex.framework.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.cytedex.framework.ui.GameInputHandler;

public class InputManager {

    private static GameInputHandler gameInputHandler;

    private static InputMultiplexer multiplexer = new InputMultiplexer();

    public static void init(BaseGame baseGame) {
        gameInputHandler = new GameInputHandler(baseGame);

        Gdx.input.setInputProcessor(multiplexer);
        Gdx.input.setCatchMenuKey(true);
        Gdx.input.setCatchBackKey(true);
    }

    public static void resetProcessors() {
        multiplexer.clear();
        multiplexer.addProcessor(gameInputHandler);
    }

    public static void addProcessor(InputProcessor processor) {
        // The true flag compares by identity, so two equal but distinct processors can both be
        // added.
        if (!multiplexer.getProcessors().contains(processor, true)) {
            multiplexer.addProcessor(processor);
        }
    }

}
