/*
 * Lists one button per Language, each with its flag icon and display name. Clicking a button
 * stores the language code, marks the choice as made, saves the options and switches to the game's
 * start screen. Buttons are added to root in show, so they are built again each time the screen is
 * shown.
 */
package com.cytedex.guitar.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.ui.IconType;
import com.cytedex.guitar.ui.SkinStyles;
import com.cytedex.guitar.core.Language;

public class LanguageScreen extends FadingScreen {
    public LanguageScreen(GuitarGame game) {
        super("language", game);
    }

    @Override
    public void show() {
        super.show();

        root.defaults().pad(10);
        for (int j = 0; j < Language.values().length; j++) {
            // China builds list the languages in reverse. With three languages, j = 0, 1, 2 picks
            // indexes 2, 1, 0.
            final Language language = Language.values()[GuitarGame.isChinaBuild ? Language.values().length - 1 - j : j];
            Button button = new Button(skin);

            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The choice is saved and marked as made, so later starts skip this screen;
                    // every text read after it is in the chosen language.
                    GuitarGame.options.language = language.code;
                    GuitarGame.options.languageSet = true;
                    GuitarGame.options.save();
                    game.setScreen(game.startScreen);
                }
            });

            Image image = new Image(IconType.drawableFor(language.code));
            String labelStyle =  SkinStyles.defaultStyle();
            // Chinese names are drawn with the skin's "unicode" label style instead of the default
            // one.
            if (language == Language.Chinese) labelStyle =  "unicode";
            Label label = new Label(language.displayName, skin, labelStyle);
            label.setAlignment(Align.center);

            button.defaults().pad(10);
            button.add(image);
            button.add(label).growX();

            // Each button is 500 wide and sits on its own row.
            root.add(button).width(500).row();
        }
    }
}
