package com.cytedex.framework.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.cytedex.framework.core.BaseGame;

public class BaseDialog extends Dialog {

    public BaseDialog(String title, Skin skin, String themeName) {
        super(title, skin, themeName);
    }

    @Override
    public void hide() {
        // Hiding pops the top entry of BaseGame.dialogs; the size check stops an empty stack from
        // failing.
        if (BaseGame.dialogs.size > 0) {
            BaseGame.dialogs.pop();
        }
        Gdx.input.setOnscreenKeyboardVisible(false);
        super.hide();
    }
}
