/*
 * Shows a dialog where a chord's fret layout is edited on a ChordDiagram, with a start-fret select
 * box above it and a column of reset, play, save and back buttons beside it. The two static show
 * methods build the dialog, either from an empty Frets or from a given layout, and pass it to
 * GuitarGame.showDialog. The select box and the diagram share the base fret: a change listener
 * copies each selection into the diagram. The caller gets the result through the callback, with
 * the edited layout on save or a null layout and Platform.cancelledError on back.
 */
package com.cytedex.guitar.chordscreen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.cytedex.framework.ui.BaseDialog;
import com.cytedex.framework.platform.Platform;
import com.cytedex.framework.ui2.ImageButton2;
import ar.bridavan.billing.ResultCallback;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.ui.IconType;
import com.cytedex.guitar.ui.SkinStyles;
import com.cytedex.guitar.database.model.Chord;
import com.cytedex.guitar.database.model.Frets;
import com.cytedex.guitar.text.TextKey;

public class LayoutEditorDialog extends BaseDialog {
    private enum ButtonAction {Play, Save, Cancel, Reset}

    private ChordDiagram diagram;
    private Label startFretLabel;
    private SelectBox<Integer> startFretSelect;
    private ResultCallback<Frets> callback;

    private LayoutEditorDialog(String title, Frets layout, ResultCallback<Frets> callback) {
        super(title, GuitarGame.assets.skin, SkinStyles.dialogStyle());

        Label titleLabel = getTitleLabel();
        titleLabel.setAlignment(Align.center);
        // Clearing the title table and adding the label back on its own makes the centred label
        // the title bar's only widget.
        getTitleTable().clear();
        getTitleTable().add(titleLabel).center();

        this.callback = callback;

        // Start fret select
        startFretLabel = new Label(TextKey.START_FREET.translate(), getSkin(), SkinStyles.defaultStyle());
        startFretSelect = new SelectBox<Integer>(getSkin(), SkinStyles.labelStyle());
        startFretSelect.setItems(buildFretOptions());
        // The dropdown list shows at most six frets at once.
        startFretSelect.setMaxListCount(6);
        Table startFretTable = new Table();
        startFretTable.defaults().pad(5);
        startFretTable.add(startFretLabel);
        startFretTable.add(startFretSelect).growX();

        // Fretboard
        diagram = new ChordDiagram(500, 650, layout, true);

        // Action buttons
        Table buttonTable = new Table();
        // Each button gets its own row, and uniform() with a 75-unit width gives all four buttons
        // the same size.
        buttonTable.defaults().grow().uniform().width(75).pad(5);
        buttonTable.add(createActionButton(IconType.ICON_RESET, ButtonAction.Reset)).row();
        buttonTable.add(createActionButton(IconType.ICON_PLAY, ButtonAction.Play)).row();
        buttonTable.add(createActionButton(IconType.ICON_SAVE, ButtonAction.Save)).row();
        buttonTable.add(createActionButton(IconType.ICON_BACK, ButtonAction.Cancel)).row();

        // Layout
        Table diagramTable = new Table();
        diagramTable.setBackground(getSkin().getDrawable("content"));
        diagramTable.add(diagram).grow();
        diagramTable.add(buttonTable).growY();

        getContentTable().add(startFretTable).growX().row();
        getContentTable().add(diagramTable).grow();

        // Event setup
        startFretSelect.setSelected(diagram.getBaseFret());
        // The listener is attached only after the select box has been set to the diagram's current
        // base fret, so that first selection does not call setBaseFret; after this, every change
        // in the box moves the diagram.
        startFretSelect.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                diagram.setBaseFret(startFretSelect.getSelected());
            }
        });
    }

    /**
     * The action is captured as final so that each button's click listener can switch on its own
     * action.
     */
    private ImageButton2 createActionButton(IconType iconType, final ButtonAction action) {
        ImageButton2 button = new ImageButton2(iconType.toDrawable(), getSkin());
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                switch (action) {
                    case Play:
                        diagram.playAnimation();
                        break;
                    case Save:
                        // Save passes the diagram's current layout with a null error, then closes
                        // the dialog.
                        callback.onResult(diagram.getLayout(), null);
                        hide();
                        break;
                    case Cancel:
                        // Cancel closes the dialog first, then reports a null layout together with
                        // the cancelled error.
                        hide();
                        callback.onResult(null, Platform.cancelledError);
                        break;
                    case Reset:
                        // Selecting 0 fires the change listener, which resets the diagram's base
                        // fret before the layout is cleared. The empty Frets takes its string
                        // count from the current instrument.
                        startFretSelect.setSelected(0);
                        diagram.setLayout(new Frets(GuitarGame.track.definition.stringCount), true, true);
                        break;
                }
            }
        });
        return button;
    }

    /**
     * Lists frets 0 through maxCapo inclusive. For example, a maxCapo of 5 gives six options,
     * 0..5, and a negative maxCapo gives an empty list.
     */
    public static Array<Integer> buildFretOptions() {
        Array<Integer> items = new Array<Integer>();
        for (int i = 0; i <= GuitarGame.track.definition.maxCapo; i++) {
            items.add(i);
        }
        return items;
    }

    /**
     * Starts editing from a new Frets with stringCount strings, built the same way Reset builds
     * its empty layout.
     */
    public static void showNewLayoutDialog(Chord chord, int stringCount, ResultCallback<Frets> callback) {
        GuitarGame.showDialog(
                new LayoutEditorDialog(
                        TextKey.NEW_LAYOUT_VALUE.translateWith(chord.toString()),
                        new Frets(stringCount),
                        callback));
    }

    /**
     * The given layout is handed straight to the diagram's constructor.
     */
    public static void showLayoutDialog(Chord chord, Frets layout, ResultCallback<Frets> callback) {
        GuitarGame.showDialog(
                new LayoutEditorDialog(
                        TextKey.NEW_LAYOUT_VALUE.translateWith(chord.toString()),
                        layout,
                        callback));
    }
}
