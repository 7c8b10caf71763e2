/*
 * Builds an ImageButton from a named skin style plus a separate Drawable, and lets setImage
 * replace that image later.
 */
package com.cytedex.framework.ui2;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * An ImageButton whose image is given apart from the skin style, and can be swapped later.
 */
public class ImageButton2 extends ImageButton {

    public ImageButton2(Drawable image, Skin skin) {
        this(image, skin, "default");
    }

    public ImageButton2(Drawable image, Skin skin, String styleName) {
        // A copy of the style, so setting the image changes this button only.
        super(new ImageButtonStyle(skin.get(styleName, ImageButtonStyle.class)));
        setSkin(skin);
        setImage(image);
    }

    public void setImage(Drawable image) {
        // The style's imageUp is changed as well, because ImageButton picks its image from the
        // style when drawn; setting the Image too shows the change at once. GameHarness.icon also
        // finds buttons by this imageUp.
        getStyle().imageUp = image;
        getImage().setDrawable(image);
    }
}
