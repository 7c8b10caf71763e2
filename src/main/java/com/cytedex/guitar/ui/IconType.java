/*
 * Names the drawables used for icons and layout art, each constant carrying the skin name it
 * resolves to. toDrawable looks its label up in the global asset skin, so the skin must be loaded
 * first. drawableFor does the same lookup for any name.
 */
package com.cytedex.guitar.ui;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.cytedex.guitar.GuitarGame;

public enum IconType {
    COIN("coin"),
    ICON_ADD("icon-add"),
    ICON_BACK("icon-back"),
    ICON_CANCEL("icon-cancel"),
    ICON_CART("icon-cart"),
    ICON_CHECKED("icon-checked"),
    ICON_CHORDS("icon-chords"),
    ICON_DELETE("icon-delete"),
    ICON_DOWNLOAD("icon-download"),
    ICON_EDIT("icon-edit"),
    ICON_HELP("icon-help"),
    ICON_INFO("icon-info"),
    ICON_INSTRUMENTS("icon-instruments"),
    ICON_LEFT("icon-left"),
    ICON_LOAD("icon-load"),
    ICON_LOVE("icon-love"),
    ICON_VIDEO("icon-video"),
    ICON_DAILY_REWARD("icon-daily-reward"),
    ICON_MORE("icon-more"),
    ICON_MORE_APPS("icon-more-apps"),
    ICON_MUTE("icon-mute"),
    ICON_OK("icon-ok"),
    ICON_OPTIONS("icon-options"),
    ICON_SLIDES("icon-slides"),
    ICON_PLAY("icon-play"),
    ICON_RATE("icon-rate"),
    ICON_RECORD("icon-record"),
    ICON_REMOVE("icon-remove"),
    ICON_RESET("icon-reset"),
    ICON_RIGHT("icon-right"),
    ICON_SAVE("icon-save"),
    ICON_SHARE("icon-share"),
    ICON_SONGS("icon-songs"),
    ICON_STOP("icon-stop"),
    ICON_SUGGESTIONS("icon-suggestions"),
    ICON_UNCHECKED("icon-unchecked"),
    LAYOUT_CIRCLE("layout-circle"),
    LAYOUT_DOT("layout-dot"),
    LAYOUT_FRET("layout-fret"),
    LAYOUT_STRING("layout-string"),
    LAYOUT_X("layout-x"),
    PICK("pick"),
    TAP("tap"),
    /**
     * Labels need not mirror the constant names: TEXT_FIELD maps to "textfield".
     */
    TEXT_FIELD("textfield"),
    WHITE("white");

    public final String label;

    IconType(String label) {
        this.label = label;
    }

    public Drawable toDrawable() {
        return drawableFor(label);
    }

    public static Drawable drawableFor(String label) {
        // Skin.getDrawable also turns a texture region, nine-patch or sprite registered under the
        // name into a drawable, and throws when nothing is registered under it.
        return GuitarGame.assets.skin.getDrawable(label);
    }
}
