/*
 * Draws a chord fingering as a grid of vertical string lines and six horizontal fret lines, with
 * one marker per string column for muted, open or pressed. The layout's fret array holds `stride`
 * entries per drawn column: edits write all of them together, and drawing reads only the first of
 * each group. setLayout redraws the markers: it clears markerLayer, recomputes baseFret when
 * asked, and places the base-fret label and markers through markerY and columnX. When the diagram
 * is not editable, a tap plays the chord column by column through the track player and pulses each
 * string line.
 */
package com.cytedex.guitar.chordscreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.database.model.Frets;
import com.cytedex.guitar.ui.IconType;
import com.cytedex.guitar.ui.SkinStyles;

public class ChordDiagram extends Group {
	private final float minScale = 0.1f;
	private final float maxScale = 1f;
	/**
	 * Easing for the quick first half and the slow return of each string pulse in playAnimation.
	 */
	private final Interpolation inInterpolation = Interpolation.pow2In;
	private final Interpolation outInterpolation = Interpolation.pow2Out;

	/**
	 * Ratio of this diagram's width to GuitarGame.referenceWidth; marker sizes and the base-fret
	 * label gap are multiplied by it so they shrink with the diagram.
	 */
	private float scale = 1f;

	private Frets layout;
	/**
	 * Fret shown on the top row of the grid; 0 means the grid starts at the nut and no label is
	 * drawn.
	 */
	private int baseFret;
	/**
	 * Timer tasks from the latest playAnimation that may not have run yet, kept so the next call
	 * can cancel them.
	 */
	private Array<Timer.Task> pendingTasks = new Array<Timer.Task>();

	private Image background;
	private Group grid;
	/**
	 * Number of consecutive fret entries per drawn column, taken from the track's grouping;
	 * frets.length divided by it gives the column count.
	 */
	private int stride;
	private Image[] columns, fretLines;
	private Group markerLayer;
	private Label baseFretLabel;

	/**
	 * Scratch vectors reused by columnAt and fretAt, so converting a tap allocates no new vector.
	 */
	private Vector2 touchVector = new Vector2();
	private Vector2 localVector = new Vector2();

	public ChordDiagram(final float width, final float height, Frets layout, final boolean editable) {
		setSize(width, height);
		this.layout = new Frets(layout);

		background = this.createImage(IconType.WHITE, Color.WHITE);
		background.setFillParent(true);

		grid = new Group();
		grid.setSize(getWidth() * 0.7f, getHeight() * 0.7f);
		grid.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

		Image colorBackground = this.createImage(IconType.WHITE, Color.WHITE);
		colorBackground.setFillParent(true);
		grid.addActor(colorBackground);

		// stride must be set before columnX is called below, since the column spacing divides by
		// frets.length / stride.
		stride = GuitarGame.track.definition.grouping;
		columns = new Image[this.layout.frets.length];
		// Only the first frets.length / stride slots of columns are filled; for example, 12
		// entries with a stride of 2 give 6 string lines at indices 0 to 5.
		for (int i = 0; i < columns.length / stride; i++) {
			columns[i] = this.createImage(IconType.LAYOUT_STRING, Color.GRAY);
			columns[i].setHeight(grid.getHeight());
			columns[i].setPosition(this.columnX(i), grid.getHeight() / 2, Align.center);
			grid.addActor(columns[i]);
		}
		fretLines = new Image[6];
		// Six lines split the grid height into five fret rows, matching the five slots used by
		// markerY and fretAt.
		for (int i = 0; i <= 5; i++) {
			fretLines[i] = this.createImage(IconType.LAYOUT_FRET, Color.GRAY);
			fretLines[i].setWidth(grid.getWidth());
			fretLines[i].setPosition(grid.getWidth() / 2, this.fretLineY(i), Align.center);
			grid.addActor(fretLines[i]);
		}

		this.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (editable) {
					// Turns the tap into a column and then into the index of that column's first
					// entry. fretAt gives a 0-based fret, so +1 yields the fret number: the top
					// row is fret 1 with baseFret 0, and fret 3 with baseFret 3.
					int i = ChordDiagram.this.columnAt(x) * ChordDiagram.this.stride;
					int value = ChordDiagram.this.layout.frets[i];
					int targetFret = ChordDiagram.this.fretAt(y) + 1;
					// an open string becomes muted, tapping the pressed fret again opens the string
					if (value == 0) {
						targetFret = -1;
					} else if (value != -1 && value == targetFret) {
						targetFret = 0;
					}
					// Every entry of the column gets the same value, since the column is drawn
					// from its first entry only.
					for (int j = 0; j < ChordDiagram.this.stride; j++) {
						ChordDiagram.this.layout.frets[i + j] = targetFret;
					}
					// Redraws without recomputing baseFret, so the grid does not shift while
					// editing.
					ChordDiagram.this.setLayout(ChordDiagram.this.layout, false, false);
				} else {
					ChordDiagram.this.playAnimation();
				}
			}
		});

		markerLayer = new Group();
		markerLayer.setSize(grid.getWidth(), grid.getHeight());
		markerLayer.setPosition(grid.getX(), grid.getY());

		baseFretLabel = new Label(String.valueOf(baseFret), GuitarGame.assets.skin, SkinStyles.labelStyle());
		baseFretLabel.setColor(Color.BLACK);

		this.addActor(colorBackground);
		this.addActor(grid);
		this.addActor(markerLayer);

		// scale must be set before the first setLayout, which sizes markers with it.
		scale = getWidth() / GuitarGame.referenceWidth;

		this.setLayout(this.layout, true, false);
	}

	public ChordDiagram(final float width, final float height, Frets layout) {
		this(width, height, layout, false);
	}

	public void setLayout(Frets layout, boolean resetOffset, boolean setOffset) {
		this.layout = layout;

		markerLayer.clearChildren();

		if (resetOffset) {
			int minFret = layout.minFret();
			// baseFret moves to the lowest fret only when the layout reaches fret 5 or beyond, or
			// when setOffset forces it; otherwise it keeps its previous value, which is 0 for a
			// new diagram.
			if (layout.maxFret() >= 5 || setOffset) {
				baseFret = minFret;
			}

		}

		// markerLayer was just cleared, so the label is re-added on each redraw, and only while
		// baseFret is above 0. It sits left of the grid by its own width plus 10 scaled units, on
		// baseFret's row.
		baseFretLabel.setText(String.valueOf(baseFret));
		baseFretLabel.pack();
		baseFretLabel.setPosition(-baseFretLabel.getWidth() - scale * 10, this.markerY(null, baseFret), Align.center);
		if (baseFret > 0) {
			markerLayer.addActor(baseFretLabel);
		}

		for (int i = 0; i < layout.frets.length / stride; i++) {
			this.addStringMarker(i, layout.frets[stride * i]);
		}
	}

	private float fretLineY(int i) {
		return (grid.getHeight() / 5) * i;
	}

	private void addStringMarker(int i, int fret) {
		Image image;
		if (fret == -1) {
			image = this.createImage(IconType.LAYOUT_X, Color.RED);
		} else if (fret == 0) {
			image = this.createImage(IconType.LAYOUT_CIRCLE, Color.GRAY);
		} else {
			image = this.createImage(IconType.LAYOUT_DOT, Color.BLACK);
		}
		image.setSize(image.getWidth() * scale, image.getHeight() * scale);
		image.setPosition(this.columnX(i), this.markerY(image, fret), Align.center);
		markerLayer.addActor(image);
	}

	// open and muted strings are drawn above the grid, pressed frets inside it
	private float markerY(Image image, int fret) {
		if (fret == 0 || fret == -1) {
			return markerLayer.getHeight() + (image != null ? (image.getHeight() / 2 + 5) : 0);
		}
		// Rows count down from the top. With baseFret 3, fret 4 gives offset 5 - 2 = 3 and y = 3.5
		// / 5 of the height, which is the second row; with baseFret 0, fret 1 gives offset 4 and
		// the top row at 0.9 of the height.
		float offset = baseFret > 0 ? (5 - (fret - baseFret + 1)) : 5 - fret;
		return (offset + 0.5f) / 5 * markerLayer.getHeight();
	}

	private float columnX(int i) {
		// Spreads the columns across the full grid width, the first at 0 and the last at the right
		// edge; with 6 columns, column 2 sits at 2 / 5 of the width.
		return (i / ((float) layout.frets.length / stride - 1)) * grid.getWidth();
	}

	private int columnAt(float x) {
		grid.parentToLocalCoordinates(touchVector.set(x, 0));
		// Shifts the tap right by half a column's share of the width before truncating, then
		// clamps, so a tap beyond either side of the grid picks the first or last column.
		touchVector.x += grid.getWidth() * (1f / ((float) layout.frets.length / stride)) / 2;
		return MathUtils.clamp(
				(int) (touchVector.x / grid.getWidth() * ((float) layout.frets.length / stride - 1)),
				0,
				layout.frets.length / stride - 1);
	}

	private int fretAt(float y) {
		grid.parentToLocalCoordinates(localVector.set(0, y));
		localVector.y = MathUtils.clamp(localVector.y, 0, grid.getHeight());
		// Measures from the top and splits the height into five rows clamped to 0..4; a tap 0.1 of
		// the height below the top gives 0.5, which is row 0.
		int offset = MathUtils.clamp((int) ((grid.getHeight() - localVector.y) / grid.getHeight() * 5f), 0, 4);
		return (baseFret > 0 ? baseFret - 1 : 0) + offset;
	}

	public void setBaseFret(int baseFret) {
		// Shifts every non-muted entry by the change in base fret. The redraw then forces baseFret
		// to the layout's new lowest fret.
		int offset = baseFret - this.baseFret;
		for (int i = 0; i < layout.frets.length; i++) {
			if (layout.frets[i] != -1) {
				layout.frets[i] += offset;
			}
		}
		this.setLayout(layout, true, true);
	}

	public Frets getLayout() {
		return layout;
	}

	public Image createImage(IconType type, Color tint) {
		Image image = new Image(type.toDrawable());
		// The centered origin makes the pulse in playAnimation scale around the image's middle,
		// and stretch scaling lets callers resize the image freely.
		image.setOrigin(Align.center);
		image.setColor(tint);
		image.setScaling(Scaling.stretch);

		return image;
	}

	public void playAnimation() {
		// Cancels tasks left by an earlier play, so a quick second tap does not sound or animate
		// strings twice.
		for (int i = 0; i < pendingTasks.size; i++) {
			pendingTasks.get(i).cancel();
		}
		pendingTasks.clear();

		GuitarGame.track.player.getSoundMap().copyFrom(layout);

		float delay = 0;
		for (int i = 0; i < columns.length / stride; i++) {
			// Resets each string line so an interrupted pulse does not leave it tinted or
			// stretched.
			columns[i].clearActions();
			columns[i].setColor(Color.GRAY);
			columns[i].setScale(1f);
			// Muted columns are skipped and do not advance the delay: with column 1 muted, columns
			// 0, 2 and 3 start at 0, 0.05 and 0.10 seconds.
			if (layout.frets[stride * i] != -1) {
				final int j = i;
				pendingTasks.add(Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						for (int k = 0; k < GuitarGame.track.definition.grouping; k++) {
							// Plays every entry of the column's group, at note index j * grouping
							// + k.
							GuitarGame.track.player.playNote(j * GuitarGame.track.definition.grouping + k, 1);
						}
						// Over 0.1 seconds the line widens by 1.1 in x and turns black, then over
						// 1 second it returns to scale 1 and gray.
						ParallelAction parallel =
								Actions.parallel(
										Actions.sequence(
												Actions.scaleBy(1.1f, 0.0f, 0.1f, inInterpolation),
												Actions.scaleTo(1.0f, 1.0f, 1.0f, outInterpolation)),
										Actions.sequence(
												Actions.color(Color.BLACK, 0.1f, inInterpolation),
												Actions.color(Color.GRAY, 1.0f, outInterpolation)));
						columns[j].addAction(parallel);
					}
				}, delay));
				delay += 0.05f;
			}
		}
	}

	public int getBaseFret() {
		return baseFret;
	}
}
