package com.cytedex.guitar.fretboard;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.instrument.NoteListener;
import com.cytedex.guitar.instrument.core.definition.InstrumentDefinition;

/**
 * Table that keeps one image and one x position per string index, and registers itself with the
 * current track's note listeners while it has a parent.
 */
public abstract class FretboardTable extends Table implements NoteListener {
    protected Image[] stringImages;
    public float[] stringX;
    protected Drawable bodyDrawable;
    protected Drawable fretboardDrawable;
    protected Drawable fretDrawable;
    protected Drawable markerDrawable;
    protected Drawable doubleMarkerDrawable;
    protected Array<Vector2> stringSpans;
    protected Drawable[] stringDrawables;

    protected boolean mirrored;

    /**
     * Damped oscillation used to shake a plucked string.
     */
    public static final Interpolation SHAKE_INTERPOLATION = new Interpolation() {
        @Override
        public float apply(float a) {
            // Returns 0 at a=0 and at a=1, so a shake ends where it began. At a=0.0025 the value
            // is sin(π/2)·0.9975·800 ≈ 798.
            return MathUtils.clamp(MathUtils.sin(200 * a * 3.1415927f) * (1 - a), -1, 1) * 800;
        }
    };

    public FretboardTable(boolean mirrored) {
        super(GuitarGame.assets.skin);
        this.mirrored = mirrored;
        bodyDrawable = GuitarGame.track.drawables.spriteDrawable("body");
        fretboardDrawable = GuitarGame.track.drawables.tiledDrawable("fretboard");
        fretDrawable = GuitarGame.track.drawables.spriteDrawable("fret");
        markerDrawable = GuitarGame.track.drawables.spriteDrawable("marker");
        doubleMarkerDrawable = GuitarGame.track.drawables.spriteDrawable("marker-double");

        stringDrawables = new Drawable[GuitarGame.track.definition.stringCount];
        for (int i = 0; i < GuitarGame.track.definition.stringCount; i++) {
            stringDrawables[i] = GuitarGame.track.drawables.spriteDrawableAt(i);
        }
    }

    /**
     * x below 0 maps to 0, and x past every span maps to the last index. An edge shared by two
     * spans goes to the lower index. layoutStrings must have run first.
     */
    public int stringIndexAt(float x) {
        if (x < 0) {
            return 0;
        }

        for (int i = 0; i < stringSpans.size; i++) {
            if (x >= stringSpans.get(i).x && x <= stringSpans.get(i).y) {
                return i;
            }
        }

        return stringSpans.size - 1;
    }

    /**
     * Spans run without gaps from 0 to GuitarGame.screenWidth, split at midpoints. Positions 0.1, 0.3
     * and 0.5 at scale 1 give [0,0.2], [0.2,0.4] and [0.4,1].
     */
    protected void layoutStrings() {
        InstrumentDefinition definition = GuitarGame.track.definition;
        stringImages = new Image[definition.stringCount];
        stringX = new float[definition.stringCount];
        stringSpans = new Array<Vector2>();

        for (int s = 0; s < definition.stringCount; s++) {
            float[] stringPositions = (mirrored ? definition.stringPositionsFretMode : definition.stringPositions);
            stringX[s] = stringPositions[s] * GuitarGame.screenWidth;
        }

        for (int s = 0; s < definition.stringCount; s++) {
            Image stringImage = new Image(GuitarGame.track.drawables.spriteDrawableAt(s));
            stringImage.setTouchable(Touchable.disabled);
            stringImage.setOrigin(Align.bottom);
            stringImages[s] = stringImage;
            stringImages[s].setPosition(stringX[s], 0, Align.bottom);
            addActor(stringImages[s]);

            float min = s == 0 ? 0 : stringSpans.get(s - 1).y;
            // The last span ends at GuitarGame.screenWidth, which also keeps stringX[s + 1] in range.
            float max = s == definition.stringCount - 1 ? GuitarGame.screenWidth : stringX[s] + (stringX[s + 1] - stringX[s]) / 2;
            stringSpans.add(new Vector2(min, max));
        }
    }

    /**
     * Moves by velocity·0.01 times the curve, so velocity 1 peaks near 8 units over 5 seconds.
     */
    public void shakeString(Image stringImage, int string, float velocity) {
        if (!GuitarGame.options.shakeStrings) {
            return;
        }
        // Resetting first stops a new pluck from adding to an earlier shake's offset.
        resetString(stringImage, string);
        stringImage.addAction(Actions.moveBy(velocity * 0.01f, 0, 5, SHAKE_INTERPOLATION));
    }

    public void resetString(Image stringImage, int string) {
        stringImage.clearActions();
        stringImage.setPosition(stringX[string], 0, Align.bottom);
    }

    /**
     * stringImages must exist before the table gets a parent, or the loop throws a
     * NullPointerException.
     */
    @Override
    protected void setParent(Group parent) {
        if (parent == null) {
            GuitarGame.track.listeners.unregister(this);
        } else {
            GuitarGame.track.listeners.register(this);
            for (int i = 0; i < stringImages.length; i++) {
                onFretChanged(i);
            }
        }
        super.setParent(parent);
    }
}
