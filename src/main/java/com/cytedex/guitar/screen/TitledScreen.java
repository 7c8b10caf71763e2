/*
 * Base for screens made of a title bar over a body table. show builds the widgets in a fixed
 * order: buttons, then title bar, then content. It does this before the inherited fade-in, then
 * adds the title bar and body to root. The title bar reads the buttons list, so createButtons must
 * run before createTitleBar. Subclasses can override createButtons, createContent or
 * addExtraTitleWidgets, and they must supply goBack. Both the back button and onExit call goBack.
 */
package com.cytedex.guitar.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.cytedex.framework.platform.Platform;
import com.cytedex.framework.ui2.ImageButton2;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.ui.IconType;
import com.cytedex.guitar.ui.SkinStyles;
import com.cytedex.guitar.text.TextKey;

public abstract class TitledScreen extends FadingScreen {
    public Table titleBar, body;
    public Label titleLabel;
    public ImageButton2 backButton, helpButton;
    public Array<Button> buttons;

    public String title;
    private String helpText;

    public TitledScreen(GuitarGame game, String title) {
        // An empty help text means no help button is created.
        this(game, title, "");
    }

    public TitledScreen(GuitarGame game, String title, String helpText) {
        super(title, game);
        this.title = title;
        this.helpText = helpText;
    }

    @Override
    public void show() {
        // The list must exist before createButtons fills it.
        buttons = new Array<Button>();
        createWidgets();
        super.show();
        // Clearing the list afterwards leaves the buttons in the title bar, since the bar already
        // holds them as cells.
        buttons.clear();
        root.add(titleBar).growX().row();
        root.add(body).grow();
    }

    @Override
    public void onExit() {
        // Exit goes to goBack in place of the inherited exit handling.
        goBack();
    }

    private void createWidgets() {
        createButtons();
        createTitleBar();
        createContent();
    }

    public void createButtons() {
        backButton = new ImageButton2(IconType.ICON_BACK.toDrawable(), skin, "icon");
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goBack();
            }
        });
        // The help button is created only when Platform.isEmpty reports helpText as not empty;
        // otherwise helpButton is not set here.
        if (!Platform.isEmpty(helpText)) {
            helpButton = new ImageButton2(IconType.ICON_HELP.toDrawable(), skin);
            helpButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                }
            });
        }

        buttons.add(backButton);
        if (helpButton != null) buttons.add(helpButton);
    }

    public void createTitleBar() {
        // The title is used both as a text key here and, through the constructor, as the analytics
        // screen name.
        titleLabel = new Label(TextKey.translateKey(title), skin, SkinStyles.defaultStyle());
        titleLabel.setAlignment(Align.left);

        titleBar = new Table(skin);
        titleBar.defaults().pad(5);
        titleBar.setBackground(skin.getDrawable("titlebar"));
        // The label expands to take the spare width, which pushes any extra widgets and the
        // buttons to the right edge.
        titleBar.add(titleLabel).left().fillX().expandX();
        addExtraTitleWidgets();
        for (int i = 0; i < buttons.size; i++) {
            titleBar.add(buttons.get(i));
        }
    }

    public void createContent() {
        body = new Table(skin);
        // The body takes root's width as it is when content is created.
        body.setWidth(root.getWidth());
    }

    protected void addExtraTitleWidgets() {
    }

    public abstract void goBack();
}
