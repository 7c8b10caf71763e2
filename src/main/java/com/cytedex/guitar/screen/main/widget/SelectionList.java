/*
 * Lays out chord toggle buttons in rows and reports checking to a SelectionListener: onSelect when
 * a button becomes checked, onClear when it is unchecked. The group allows zero or one checked
 * button. select wraps out-of-range indices, so selectNext and selectPrevious cycle through the
 * chords.
 */
package com.cytedex.guitar.screen.main.widget;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.songs.Chord;
import com.cytedex.guitar.ui.SkinStyles;

public class SelectionList extends Table {
	private ButtonGroup<Button> group;
	private Array<Table> rows;
	private Table currentRow;
	private SelectionListener listener;
	private Array<Button> buttons;

	public SelectionList(Array<Chord> items, SelectionListener listener) {
		super(GuitarGame.assets.skin);

		defaults().uniform();

		this.listener = listener;

		buttons = new Array<>();
		group = new ButtonGroup<>();
		group.setMinCheckCount(0);
		group.setMaxCheckCount(1);

		setItems(items);
	}

	/**
	 * Rebuilds everything from scratch; an empty array leaves the table with no children.
	 */
	public void setItems(Array<Chord> items) {
		buttons.clear();
		group.clear();
		clearChildren();

		if (items.size == 0) {
			return;
		}

		rows = new Array<>();
		addRow();

		// Spread the items over two rows, at most 6 per row
		int perRow = MathUtils.ceil(items.size / 2f);
		// With 14 items ceil gives 7 and the cap makes 6, so the rows hold 6, 6 and 2; above 12
		// items there are more than two rows.
		perRow = Math.min(perRow, 6);

		for (int i = 0; i < items.size; i++) {

			final Chord chord = items.get(i);

			final Button button = createButton(chord, perRow);
			currentRow.add(button);

			// A new row starts only after a full row and only when items remain, so 6 items at 3
			// per row make exactly two rows with no empty trailing one.
			if ((i + 1) % perRow == 0 && i + 1 < items.size) {
				addRow();
			}
		}

		for (Table row : rows) {
			add(row).grow().row();
		}
	}

	private void addRow() {
		currentRow = new Table();
		currentRow.defaults().grow().pad(1).uniform();
		rows.add(currentRow);
	}

	private Button createButton(final Chord chord, int perRow) {
		final TextButton button = new TextButton(chord.toString(), getSkin(), SkinStyles.chordStyle());
		// The label drops to half size when it is wider than its share of the screen, e.g. wider
		// than 200 for a screen width of 1200 at 6 per row.
		if (button.getLabel().getWidth() > GuitarGame.screenWidth / perRow) {
			button.getLabel().setFontScale(0.5f);
		}
		// On, so that select() and the group's own unchecking also fire the listener; the
		// unchecked old button reports onClear.
		button.setProgrammaticChangeEvents(true);
		button.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (button.isChecked()) {
					listener.onSelect(chord);
				} else {
					listener.onClear();
				}
			}
		});
		buttons.add(button);
		group.add(button);
		return button;
	}

	public int getSelectedIndex() {
		return group.getCheckedIndex();
	}

	public void select(int index) {
		// Wraps: with 4 buttons, 4 becomes 0 and -1 becomes 3.
		if (index >= group.getButtons().size) {
			index = 0;
		} else if (index < 0) {
			index = group.getButtons().size - 1;
		}
		group.getButtons().get(index).setChecked(true);
	}

	public void selectPrevious() {
		// With nothing checked, both directions start at the first chord.
		if (group.getCheckedIndex() == -1) {
			select(0);
		} else {
			select(group.getCheckedIndex() - 1);
		}
	}

	public void selectNext() {
		if (group.getCheckedIndex() == -1) {
			select(0);
		} else {
			select(group.getCheckedIndex() + 1);
		}
	}

}
