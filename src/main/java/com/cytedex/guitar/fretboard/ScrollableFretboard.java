/*
 * Builds a vertically scrolling fret grid for fret mode. The grid is a ScrollPane of fret rows
 * with marker images and number labels, a vertical slider drives the pane's scroll position, and a
 * fixed bottom strip holds the nut. Touches on the grid and on the strip go to listeners that
 * subclasses supply through createFretListener and createScrollListener. String images are laid
 * over all of this, and placeMarker puts pooled note markers either into the grid or, for row 0,
 * into the bottom strip.
 */
package com.cytedex.guitar.fretboard;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.ui.SkinStyles;
import com.cytedex.guitar.colors.NoteColors;

public abstract class ScrollableFretboard extends FretboardTable {
    protected float rowHeight = 200;
    /**
     * Slots are indexed by the noteIndex passed to placeMarker, so an index of 20 or more throws.
     */
    protected NoteMarker[] markers = new NoteMarker[20];

    protected int lastFret;

    public Table fretTable;
    public ScrollPane scrollPane;
    public Slider scrollSlider;
    public Table bottomTable;

    public ScrollableFretboard() {
        super(true);
        float bottomHeight = 200;

        if (GuitarGame.options.adEnabled) {
            bottomHeight += 100;
        }
        // This local shadows the field. A fretDistance of 1.5 gives rows 300 high, and rowCenterY
        // recomputes the same value.
        float rowHeight = this.rowHeight * GuitarGame.options.fretDistance;

        lastFret = GuitarGame.track.definition.fretCount - 1;
        int[] markers = GuitarGame.track.definition.markers;
        int[] doubleMarkers = GuitarGame.track.definition.doubleMarkers;

        fretTable = new Table();
        fretTable.setBackground(fretboardDrawable);
        scrollPane = new ScrollPane(fretTable);
        scrollPane.setOverscroll(false, false);
        // With its own listeners cleared, the pane no longer scrolls by touch, and its position
        // comes from the slider.
        scrollPane.clearListeners();

        // Row i is labelled fret lastFret - i, so a fretCount of 13 gives rows 0 to 11 labelled 12
        // down to 1.
        for (int i = 0; i < lastFret; i++) {
            Image fretImage = new Image(fretDrawable);

            Image marker = null;
            // Single markers are checked first, so a fret listed in both arrays gets a single
            // marker.
            if (containsFret(markers, lastFret - i)) {
                marker = new Image(markerDrawable);
            } else if (containsFret(doubleMarkers, lastFret - i)) {
                marker = new Image(doubleMarkerDrawable);
            }

            if (marker != null) {
                marker.setTouchable(Touchable.disabled);
                // Markers are placed from the bottom of fretTable. With rowHeight 200, a fret
                // image 20 high and i = 2, y is 400 + 110 = 510.
                marker.setPosition(0, i * rowHeight + (rowHeight + fretImage.getHeight()) / 2, Align.left);
                fretTable.addActor(marker);

                Label markerLabel = new Label(String.valueOf(lastFret - i), GuitarGame.assets.skin, SkinStyles.smallStyle());
                markerLabel.setPosition(marker.getX(Align.center), marker.getY(Align.center),Align.center);
                fretTable.addActor(markerLabel);
            }
            fretTable.add(fretImage).grow().padTop(rowHeight - fretImage.getHeight()).row();
        }

        Widget clickWidget = new Widget();
        clickWidget.setFillParent(true);
        clickWidget.addListener(createFretListener());
        // The widget is added after the markers and labels and fills the table, so it lies above
        // them and receives the grid's touches.
        fretTable.addActor(clickWidget);

        Image nutImage = new Image(fretDrawable);
        Image fretboardImage = new Image(fretboardDrawable);
        fretboardImage.setPosition(0, bottomHeight, Align.topLeft);

        Widget scrollWidget = new Widget();
        scrollWidget.setFillParent(true);
        scrollWidget.addListener(createScrollListener());

        scrollSlider = new Slider(0, 1, 0.001f, true, getSkin());
        scrollSlider.setValue(100);
        // Listeners are added after setValue, so the initial value triggers no scroll. A value of
        // 1 maps to scroll percent 0.
        scrollSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                scrollPane.setScrollPercentY(1 - scrollSlider.getValue());
            }
        });

        bottomTable = new Table();
        bottomTable.top();
        bottomTable.addActor(fretboardImage);
        bottomTable.add(nutImage).row();
        bottomTable.addActor(scrollWidget);

        add(scrollPane).grow();
        add(scrollSlider).growY().row();
        add(bottomTable).height(bottomHeight).growY().colspan(2).row();

        // This runs last, so the string images are added after the pane and strip and draw above
        // them. super(true) selects the fret-mode positions.
        layoutStrings();
    }

    protected float rowCenterY(float row) {
        float rowHeight = this.rowHeight * GuitarGame.options.fretDistance;
        return row * rowHeight + rowHeight / 2;
    }

    private boolean containsFret(int[] frets, int fret) {
        for (int i = 0; i < frets.length; i++) {
            if (frets[i] == fret) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onNotePlayed(int string, int fret, float velocity) {
        shakeString(stringImages[string], string, velocity);
    }

    @Override
    public void onFretChanged(int string) {
        resetString(stringImages[string], string);
    }

    protected void placeMarker(int string, int row, int noteIndex) {
        // Row r sits at the centre of row r - 1 measured down from the grid's top. Row 3 at
        // rowHeight 200 gives fretTable height - 500, and row 0 goes to the middle of the bottom
        // strip.
        float y = row != 0 ? fretTable.getHeight() - rowCenterY(row - 1) : bottomTable.getHeight() / 2f;
        NoteMarker marker = markerPool.obtain();
        marker.setOrigin(Align.center);
        marker.setPosition(stringX[string], y, Align.center);
        // The row acts as a semitone offset: open note 40, capo 2 and row 3 give colorAt(45).
        marker.setColor(NoteColors.colorAt(GuitarGame.track.definition.notes[string] + GuitarGame.track.player.capo + row));
        if (row != 0) {
            fretTable.addActor(marker);
        } else {
            bottomTable.addActor(marker);
        }
        markers[noteIndex] = marker;
    }

    /**
     * This initializer runs after super() and before the constructor body. Each marker keeps this
     * pool so it can free itself.
     */
    private final Pool<NoteMarker> markerPool = new Pool<NoteMarker>() {
        @Override
        protected NoteMarker newObject() {
            return newMarker();
        }

        protected NoteMarker newMarker() {
            return new NoteMarker(markerPool);
        }
    };

    protected abstract InputListener createFretListener();

    protected abstract InputListener createScrollListener();
}
