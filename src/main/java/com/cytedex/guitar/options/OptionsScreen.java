/*
 * Builds a scrolling options screen whose check boxes, select boxes and slider mirror fields of
 * GuitarGame.options. show() discards and rebuilds every widget, then createWidgets copies the
 * stored values into them; goBack copies the widget state back, calls apply(), shows an
 * interstitial and returns to the start screen. Changing the language writes it to the options at
 * once and calls show() again so the page is rebuilt. The reset button restores defaults after a
 * yes/no dialog and reloads the existing widgets.
 */
package com.cytedex.guitar.options;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.cytedex.framework.util.Callback;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.ui.IconType;
import com.cytedex.guitar.ui.SkinStyles;
import com.cytedex.guitar.core.Language;
import com.cytedex.guitar.text.TextKey;
import com.cytedex.guitar.instrument.PlayMode;
import com.cytedex.guitar.screen.TitledScreen;
import com.cytedex.guitar.chordscreen.LayoutEditorDialog;
import com.cytedex.guitar.dialogs.DialogHelper;
import com.cytedex.guitar.util.InstrumentUtil;

public class OptionsScreen extends TitledScreen {
    /**
     * Table inside the scroll pane; the add* helpers append their rows to it, so they only work
     * after createContent has assigned it.
     */
    private Table content;
    /**
     * The widget fields are replaced on each createContent call and read by createWidgets and
     * goBack, so those must run after the content is built.
     */
    private SelectBox<Language> languageBox;
    private CheckBox shakeStringsBox;
    private CheckBox englishNotationBox;
    private CheckBox slidesBox;
    private CheckBox onlyOneNoteBox;
    private CheckBox holdToPlayBox;
    private SelectBox<Integer> capoBox;
    private CheckBox noteColorsBox;
    private CheckBox chordColorsBox;
    private CheckBox chordChangeEffectBox;
    private CheckBox variableStrumVolumeBox;
    private CheckBox dontPlayMutedBox;
    private Slider fretDistanceSlider;
    private TextButton resetButton;

    public OptionsScreen(GuitarGame game) {
        super(game, TextKey.OPTIONS.key);
    }

    @Override
    public void createContent() {
        super.createContent();
        content = new Table();
        content.top();
        ScrollPane scrollPane = new ScrollPane(content, skin);
        // Keeps drags inside the list from taking touch focus away from child widgets such as the
        // slider.
        scrollPane.setCancelTouchFocus(false);

        InstrumentUtil.addSeparator(content);
        addSection(TextKey.GENERAL.translate(), content, skin);
        InstrumentUtil.addSeparator(content);
        languageBox = addSelectBox(
            TextKey.OPTION_LANGUAGE.translate(),
            TextKey.OPTION_LANGUAGE_EXPLANATION.translate(),
            new Array<Object>(Language.values()));
        // The selection is set before the listener is attached, so this initial value does not
        // trigger a rebuild.
        languageBox.setSelected(Language.fromCode(GuitarGame.options.language));
        languageBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // createWidgets reselects the stored language on every show(); if that fires a
                // change event, this check stops show() from running again.
                if (GuitarGame.options.language.equals(languageBox.getSelected().code)) {
                    return;
                }
                // Stored before show() because the rebuilt screen reloads its selection from
                // GuitarGame.options; the other widgets are reloaded from the options too, so
                // values changed on this visit and not yet copied back return to their stored
                // state.
                GuitarGame.options.language = languageBox.getSelected().code;
                show();
            }
        });
        shakeStringsBox = addCheckBox(
            TextKey.OPTION_SHAKE_STRINGS.translate(),
            TextKey.OPTION_SHAKE_STRINGS_EXPLANATION.translate());
        capoBox = addSelectBox(
            TextKey.OPTION_CAPO_POSITION.translate(),
            TextKey.OPTION_CAPO_POSITION_EXPLANATION.translate(),
            new Array<Object>(LayoutEditorDialog.buildFretOptions()));
        noteColorsBox = addCheckBox(
            TextKey.OPTION_NOTE_COLORS.translate(),
            TextKey.OPTION_NOTE_COLORS_EXPLANATION.translate());
        chordColorsBox = addCheckBox(
            TextKey.OPTION_CHORD_COLORS.translate(),
            TextKey.OPTION_CHORD_COLORS_EXPLANATION.translate());

        // The chord and solo sections reuse the play mode labels as headers, followed by the
        // options for that mode.
        addSection(TextKey.translateKey(PlayMode.Chord.label), content, skin);
        InstrumentUtil.addSeparator(content);
        englishNotationBox = addCheckBox(
            TextKey.OPTION_USE_ENGLISH_NOTATION.translate(),
            TextKey.OPTION_USE_ENGLISH_NOTATION_EXPLANATION.translate());
        chordChangeEffectBox = addCheckBox(
            TextKey.OPTION_CHORD_CHANGE_EFFECT.translate(),
            TextKey.OPTION_CHORD_CHANGE_EFFECT_EXPLANATION.translate());
        variableStrumVolumeBox = addCheckBox(
                TextKey.OPTION_VARIABLE_STRUM_VOLUME.translate(),
                TextKey.OPTION_VARIABLE_STRUM_VOLUME_EXPLANATION.translate());
        dontPlayMutedBox = addCheckBox(
                TextKey.OPTION_DONT_PLAY_MUTTED_STRINGS.translate(),
                TextKey.OPTION_DONT_PLAY_MUTTED_STRINGS_EXPLANATION.translate());

        addSection(TextKey.translateKey(PlayMode.Solo.label), content, skin);
        InstrumentUtil.addSeparator(content);
        slidesBox = addCheckBox(
            TextKey.OPTION_SLIDES.translate(),
            TextKey.OPTION_SLIDES_EXPLANATION.translate());
        onlyOneNoteBox = addCheckBox(
            TextKey.OPTION_ONLY_ONE_NOTE.translate(),
            TextKey.OPTION_ONLY_ONE_NOTE_EXPLANATION.translate());
        holdToPlayBox = addCheckBox(
            TextKey.OPTION_HOLD_TO_PLAY.translate(),
            TextKey.OPTION_HOLD_TO_PLAY_EXPLANATION.translate());
        // Ranges from 0.5 to 2 in steps of 0.1, giving 16 positions; goBack stores the raw float.
        fretDistanceSlider = addSlider(
            TextKey.OPTION_FRET_DISTANCE.translate(),
            TextKey.OPTION_FRET_DISTANCE_EXPLANATION.translate(),
            0.5f, 2, 0.1f);

        InstrumentUtil.addSeparator(content);

        resetButton = new TextButton(
            TextKey.OPTION_RESET_DEFAULTS.translate(), skin, SkinStyles.buttonStyle());
        resetButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                DialogHelper.showChoiceDialog(
                    TextKey.OPTION_RESET_DEFAULTS.translate(),
                    TextKey.OPTION_RESET_DEFAULTS_CONFIRMATION.translate(),
                    TextKey.YES.translate(),
                    TextKey.NO.translate(),
                    new Callback<Boolean>() {
                        @Override
                        public void accept(Boolean value) {
                            // Only a confirmed answer resets; because of unboxing, a null answer
                            // would throw.
                            if (value) {
                                GuitarGame.options.resetDefaults();
                                // Reloads values into the current widgets instead of rebuilding
                                // them, so the labels are not retranslated here.
                                createWidgets();
                            }
                        }
                    });
            }
        });
        content.add(wrapWithExplanation(
                TextKey.OPTION_RESET_DEFAULTS_EXPLANATION.translate(), resetButton))
                .growX().row();

        // The padding applies to cells of body added after this call: the scroll pane and the
        // optional spacer.
        body.defaults().pad(10);
        body.add(scrollPane).grow().row();
        // Leaves empty room below the list when requested by the options
        if (GuitarGame.options.adEnabled) {
            body.add().height(100).row();
        }
    }

    /**
     * Adds a full-width header row 100 units high with the text centered on a black band; the
     * white drawable is tinted by the table's color.
     */
    public static void addSection(String text, Table content, Skin skin) {
        Label label = new Label(text, skin, SkinStyles.defaultStyle());
        Table background = new Table();
        background.setBackground(IconType.WHITE.toDrawable());
        background.setColor(Color.BLACK);
        background.add(label);
        content.add(background).growX().height(100).row();
    }

    /**
     * Puts the label above the slider and wraps both with the explanation as one row of content.
     */
    private Slider addSlider(
            String text, String explanation, float min, float max, float step) {
        Table table = new Table();
        Label label = new Label(text, skin, SkinStyles.defaultStyle());
        label.setAlignment(Align.left);
        Slider slider = new Slider(min, max, step, false, skin);

        table.left();
        table.defaults().pad(5);
        table.add(label).growX().row();
        table.add(slider).growX().row();
        content.add(wrapWithExplanation(explanation, table)).growX().row();
        return slider;
    }

    /**
     * Returns a raw SelectBox that callers assign to typed fields unchecked, so the items in
     * options must be of that field's element type or reads such as getSelected() fail with a
     * ClassCastException.
     */
    private SelectBox addSelectBox(String text, String explanation, Array<Object> options) {
        Table table = new Table();
        Label label = new Label(text, skin, SkinStyles.defaultStyle());
        SelectBox selectBox = new SelectBox<>(skin, SkinStyles.labelStyle());
        // The opened list shows at most five items and scrolls for the rest.
        selectBox.setMaxListCount(5);

        table.left();
        table.defaults().pad(5);
        table.add(label).padRight(20);
        table.add(selectBox).growX();
        selectBox.setItems(options);

        content.add(wrapWithExplanation(explanation, table)).growX().row();
        return selectBox;
    }

    private CheckBox addCheckBox(String text, String explanation) {
        Table table = new Table();
        table.top();

        Label label = new Label(text, skin, SkinStyles.defaultStyle());
        label.setAlignment(Align.left);
        label.setWrap(true);
        // The box has no text of its own; the label sits in the next cell so it can wrap over the
        // remaining width.
        CheckBox checkBox = new CheckBox("", skin, SkinStyles.buttonStyle());
        checkBox.left();
        table.add(checkBox);
        table.add(label).grow();

        content.add(wrapWithExplanation(explanation, table)).growX().row();
        return checkBox;
    }

    /**
     * Stacks the given widget, a small wrapping explanation below it and a separator into one
     * table, which each add* helper puts on its own full-width row.
     */
    private Actor wrapWithExplanation(String explanation, Actor actor) {
        Label explanationLabel = new Label(explanation, skin, SkinStyles.smallStyle());
        explanationLabel.setWrap(true);
        Table table = new Table();
        table.defaults().pad(5);
        table.add(actor).growX().row();
        table.add(explanationLabel).grow().row();
        InstrumentUtil.addSeparator(table);
        return table;
    }

    @Override
    public void show() {
        // Clearing the root first keeps the old widgets from staying beside the rebuilt ones; each
        // call creates new widgets and listeners.
        root.clearChildren();
        createContent();
        super.show();
        // Runs after createContent so the fields point at the new widgets before values are
        // loaded.
        createWidgets();
    }

    /**
     * Mirror of goBack: each option read here is written back there, so a new option needs a line
     * in both.
     */
    private void createWidgets() {
        languageBox.setSelected(Language.fromCode(GuitarGame.options.language));
        shakeStringsBox.setChecked(GuitarGame.options.shakeStrings);
        englishNotationBox.setChecked(GuitarGame.options.englishNotation);
        slidesBox.setChecked(GuitarGame.options.slides);
        onlyOneNoteBox.setChecked(GuitarGame.options.onlyOneNote);
        holdToPlayBox.setChecked(GuitarGame.options.holdToPlay);
        capoBox.setSelected(GuitarGame.options.capo);
        noteColorsBox.setChecked(GuitarGame.options.noteColors);
        chordColorsBox.setChecked(GuitarGame.options.chordsColors);
        chordChangeEffectBox.setChecked(GuitarGame.options.chordChangeEffect);
        variableStrumVolumeBox.setChecked(GuitarGame.options.variableStrumVolume);
        dontPlayMutedBox.setChecked(GuitarGame.options.dontPlayMuttedStrings);
        fretDistanceSlider.setValue(GuitarGame.options.fretDistance);
    }

    @Override
    public void goBack() {
        // Every widget is copied back before apply(); a field missing here would be lost on each
        // exit.
        GuitarGame.options.language = languageBox.getSelected().code;
        GuitarGame.options.shakeStrings = shakeStringsBox.isChecked();
        GuitarGame.options.englishNotation = englishNotationBox.isChecked();
        GuitarGame.options.slides = slidesBox.isChecked();
        GuitarGame.options.onlyOneNote = onlyOneNoteBox.isChecked();
        GuitarGame.options.holdToPlay = holdToPlayBox.isChecked();
        GuitarGame.options.capo = capoBox.getSelected();
        GuitarGame.options.noteColors = noteColorsBox.isChecked();
        GuitarGame.options.chordsColors = chordColorsBox.isChecked();
        GuitarGame.options.chordChangeEffect = chordChangeEffectBox.isChecked();
        GuitarGame.options.variableStrumVolume = variableStrumVolumeBox.isChecked();
        GuitarGame.options.dontPlayMuttedStrings = dontPlayMutedBox.isChecked();
        GuitarGame.options.fretDistance = fretDistanceSlider.getValue();
        // apply() runs only after all fields are copied, so it sees this visit's values.
        GuitarGame.options.apply();
        GuitarGame.showInterstitial("options_back");
        game.setScreen(game.startScreen);
    }
}
