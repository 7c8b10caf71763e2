/*
 * Builds and shows the app's scene2d dialogs: messages, waits, choices, text input, menus, a paged
 * welcome tour, a chord picker and the saved-playback list. Most dialogs start from createDialog,
 * which gives a centred title and an optional wrapped text. Their buttons come from
 * createOptionTable, which turns OptionItems into a row or a column of buttons. A click hides the
 * dialog if the item asks for it, then passes the item's value to one shared callback, so callers
 * tell buttons apart by value: true or false, small integers, TextKeys, a Chord, or null.
 */
package com.cytedex.guitar.dialogs;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.cytedex.framework.platform.Platform;
import com.cytedex.framework.ui.BaseDialog;
import com.cytedex.framework.util.Callback;
import ar.bridavan.billing.ResultCallback;
import com.cytedex.framework.ui2.ImageButton2;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.instrument.core.sound.recording.Recording;
import com.cytedex.guitar.database.GuitarDatabase;
import com.cytedex.guitar.database.model.Chord;
import com.cytedex.guitar.text.TextKey;
import com.cytedex.guitar.music.NoteName;
import com.cytedex.guitar.ui.IconType;
import com.cytedex.guitar.ui.SkinStyles;
import com.cytedex.guitar.util.InstrumentUtil;

import org.json.JSONArray;

/**
 * Helper class for displaying often used dialogs.
 */
public class DialogHelper {
	
	/**
	 * One button of an option table: its label, its icon, the value handed to the table's callback
	 * on click, and whether the click hides the dialog first.
	 */
	public final static class OptionItem {
		public String text;
		public Drawable icon;
		public Object value;
		public boolean closeOnClick;
		
		public OptionItem(String text, IconType icon, Object value) {
			// The three-argument form always closes the dialog on click.
			this(text, icon, true, value);
		}
		
		public OptionItem(String text, IconType icon, boolean closeOnClick, Object value) {
			this.text = text;
			// The icon is turned into a drawable once, here, rather than for each button.
			this.icon = icon.toDrawable();
			this.value = value;
			this.closeOnClick = closeOnClick;
		}
	}
		
	/** Shows a simple message dialog with a title and a text. */
	public static BaseDialog showMessage(String title, String text) {
		// With no callback, the OK button only hides the dialog.
		return showMessageWithCallback(title, text, null);
	}
	
	/** Shows a simple message dialog with a title, a text and a "OK" button. */
	public static BaseDialog showMessageWithCallback(String title, String text, Callback<Boolean> callback) {
		BaseDialog dialog = createDialog(title, text);
		
		// The OK item carries true and closes the dialog, so a callback runs after the dialog is
		// hidden and always receives true.
		Table buttons = createOptionTable(callback, dialog, false, new OptionItem(
				TextKey.OK.translate(), IconType.ICON_OK, true));
		
		dialog.getContentTable().row();
		dialog.getContentTable().add(buttons).growX();
		
		GuitarGame.showDialog(dialog);
		return dialog;
	}
	
	/** Shows a dialog with an animated icon and the given text while waiting. */
	public static BaseDialog showWaitDialog(String title) {
		// The dialog title is always the please-wait text, and the given title becomes the label
		// under the spinning icon. No buttons are added, so the returned dialog stays open until
		// the caller hides it.
		BaseDialog dialog = createDialog(TextKey.PLEASE_WAIT.translate(), null);
		
		Image image = new Image(IconType.PICK.toDrawable());
		image.setOrigin(Align.center);
		
		// add a nice animation :-)
		image.addAction(Actions.forever(Actions.parallel(Actions.rotateBy(-360f, 1f, Interpolation.fade),
				Actions.sequence(Actions.scaleTo(0.75f, 0.75f, 0.5f, Interpolation.fade), Actions
						.scaleTo(1.0f, 1.0f, 0.5f, Interpolation.swing)))));
		
		Label label = new Label(title, dialog.getSkin(), SkinStyles.defaultStyle());
		label.setWrap(true);
		label.setAlignment(Align.center);
		
		dialog.getContentTable().add(image).center().row();
		dialog.getContentTable().add(label).width(550).grow().row();
		
		GuitarGame.showDialog(dialog);
		
		return dialog;
	}
	
	/** Shows a dialog to introduce the user in the app. */
	public static void showWelcomeDialog() {
		// A single-element array lets the anonymous click listener change the current page index.
		final int page[] = { 0 };
			
		BaseDialog dialog = createDialog(TextKey.WELCOME_TO.translateWith(Platform.appName), "");
		
		// create several tables to introduce the user in the app
		final Array<Table> pages = new Array<Table>();
		pages.add(buildWelcomeTable(TextKey.WELCOME_TABLE_1.translate(), dialog.getSkin(), IconType.ICON_INSTRUMENTS));
		pages.add(buildWelcomeTable(TextKey.WELCOME_TABLE_2.translate(), dialog.getSkin(), IconType.ICON_SONGS, IconType.ICON_CHORDS));
		pages.add(buildWelcomeTable(TextKey.WELCOME_TABLE_3.translate(), dialog.getSkin(), IconType.ICON_OPTIONS));
		pages.add(buildWelcomeTable(TextKey.WELCOME_TABLE_4.translate(), dialog.getSkin(), IconType.ICON_SLIDES));
		
		final Table pageTable = new Table();
		pageTable.defaults().pad(10f);
		// Only one page sits in pageTable at a time, and clicks swap it.
		pageTable.add(pages.first()).grow().row();
		
		// The fixed 600x550 size holds the dialog steady as pages of different lengths are swapped
		// in.
		dialog.getContentTable().add(pageTable).size(600, 550).row();
		
		final ImageButton2 leftButton = new ImageButton2(IconType.ICON_LEFT.toDrawable(), dialog.getSkin());
		final ImageButton2 rightButton = new ImageButton2(IconType.ICON_RIGHT.toDrawable(), dialog.getSkin());
		
		final ClickListener pageListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Both arrow buttons share this listener, and the listener actor tells which one
				// was pressed.
				if (event.getListenerActor() == leftButton) {
					page[0]--;
				} else {
					page[0]++;
				}
				
				// Moving past the last page ends the tour. With 4 pages, pressing the play-icon
				// button on page 3 makes the index 4, which saves firstTime as false and hides the
				// dialog.
				if (page[0] >= pages.size) {
					// do not show the welcome dialog anymore :)
					GuitarGame.options.firstTime = false;
					GuitarGame.options.save();
									
					dialog.hide();
				} else {					
					// change the displayed table
					pageTable.clearChildren();
					pageTable.add(pages.get(page[0])).grow().row();
					
					// On the last page the right arrow becomes the play icon, because the next
					// click finishes the tour.
					if (page[0] == 0) {
						// first page is displayed
						leftButton.setVisible(false);
						rightButton.setImage(IconType.ICON_RIGHT.toDrawable());
					} else if (page[0] == pages.size-1) {
						// last page is displayed
						leftButton.setVisible(true);
						rightButton.setImage(IconType.ICON_PLAY.toDrawable());
					} else {
						leftButton.setVisible(true);
						rightButton.setImage(IconType.ICON_RIGHT.toDrawable());
					}					
				}
			}
		};
		
		// Starts hidden because the tour opens on page 0.
		leftButton.setVisible(false);
		leftButton.addListener(pageListener);
		rightButton.addListener(pageListener);
				
		Table table = new Table();
		table.defaults().pad(10f).growX();
		table.add(leftButton);
		table.add(rightButton);
		dialog.getContentTable().add(table).growX();
		
		GuitarGame.showDialog(dialog);
	}
	
	/**
	 * Builds one tour page: a row of the given icons above a wrapped, centred text.
	 */
	private static Table buildWelcomeTable(String text, Skin skin, IconType... icons) {
		Table table = new Table();
		Label label = new Label(text, skin, SkinStyles.defaultStyle());
		label.setAlignment(Align.center);
		label.setWrap(true);
		
		Table imageTable = new Table();
		for (int i = 0; i < icons.length; i++) {
			imageTable.add(new Image(icons[i].toDrawable()));
		}
		table.add(imageTable).row();
		table.add(label).grow().row();
		
		return table;
	}
	
	/** Shows a more menu with additional options, like rating and suggestions. */
	public static void showMoreMenu() {		
		BaseDialog dialog = createDialog(Platform.appName, "");
		
		// callback for the options
		final Callback<TextKey> callback = new Callback<TextKey>() {
			@Override
			public void accept(TextKey value) {
				switch (value) {
				case SUGGESTIONS:
					showSuggestionDialog();
					break;
				case HELP:
					showWelcomeDialog();
					break;
				case MORE_APPS:
					Platform.getInstance().openPublisherPage();
					break;
				case RATE_US:
					Platform.getInstance().openAppLink();
					break;
				case PRIVACY_POLICY:
					Platform.getInstance().openPrivacyPolicy();
					break;
				case SHARE:
					System.out.println(Platform.getInstance().getAppLink());
					Platform.getInstance().shareAppLink();
					break;
				}
			}
		};

		Label label = new Label(TextKey.THANKS_FOR_PLAYING.translate(), GuitarGame.assets.skin, SkinStyles.smallStyle());
		label.setWrap(true);
		label.setAlignment(Align.center);
		
		// buttons from top to down
		Array<OptionItem> buttons = new Array<DialogHelper.OptionItem>();
		
		// China builds leave out the more-apps, rate and share entries.
		if (!GuitarGame.isChinaBuild) {
			buttons.addAll(new OptionItem(TextKey.MORE_APPS.translate(), IconType.ICON_MORE_APPS, false, TextKey.MORE_APPS), 
					new OptionItem(TextKey.RATE_US.translate(), IconType.ICON_RATE, false, TextKey.RATE_US),
					new OptionItem(TextKey.SHARE.translate(), IconType.ICON_SHARE, false, TextKey.SHARE));
		}
		
		// Items built with closeOnClick false keep the menu open behind whatever they open.
		// Privacy policy, help and close hide it.
		buttons.addAll(new OptionItem(TextKey.SUGGESTIONS.translate(), IconType.ICON_SUGGESTIONS, false, TextKey.SUGGESTIONS),
				new OptionItem(TextKey.PRIVACY_POLICY.translate(), IconType.ICON_HELP, TextKey.PRIVACY_POLICY),
				new OptionItem(TextKey.HELP.translate(), IconType.ICON_HELP, true, TextKey.HELP),
				new OptionItem(TextKey.CLOSE.translate(), IconType.ICON_OK, TextKey.CLOSE));
		
		// The vertical layout puts each button on its own row.
		Table buttonTable = createOptionTable(callback, dialog, true, buttons);
		
		dialog.getContentTable().add(label).width(650).pad(25f).row();
		// An empty 25-unit cell spaces the thanks text from the buttons.
		dialog.getContentTable().add().height(25f).row();
		dialog.getContentTable().add(buttonTable).growX();
		
		GuitarGame.showDialog(dialog);
	}
	
	/** Shows a dialog to enter and send suggestions. */
	public static void showSuggestionDialog() {
		final BaseDialog dialog = createDialog(TextKey.SUGGESTIONS.translate(), "");
		
		final TextArea textArea = new TextArea("", dialog.getSkin(), SkinStyles.textStyle());
		textArea.setMessageText(TextKey.SUGGESTIONS_EXPLANATION.translate());
		
		// Send carries 1 and does not close, so on empty text the hint shows while this dialog
		// stays open. Close carries null and closes, and the null is ignored here.
		Table buttons = createOptionTable(new Callback<Object>() {
			@Override
			public void accept(Object ok) {
				if (ok != null) {					
					if (textArea.getText().equals("")) {
						showMessage(TextKey.SUGGESTIONS.translate(), TextKey.PLEASE_WRITE_YOUR_SUGGESTION.translate());
					} else {
						// Hidden by hand because Send is not a closing item.
						dialog.hide();
						// send the suggestion
						InstrumentUtil.sendFeedback(textArea.getText());
						// show a message that the suggestion was sent
						showMessage(TextKey.SUGGESTIONS.translate(), TextKey.THANKS_FOR_YOUR_OPINION.translate());
					}
				}
			}
		}, dialog, false, new OptionItem(TextKey.SEND.translate(), IconType.ICON_OK, false, 1), new OptionItem(TextKey.CLOSE.translate(), IconType.ICON_CANCEL, null));
		
		dialog.getContentTable().row();
		dialog.getContentTable().add(textArea).size(600).row();
		dialog.getContentTable().add(buttons).growX();
		
		GuitarGame.showDialog(dialog);
	}
	
	/** Shows a dialog with a yes and a no button. */
	public static void showChoiceDialog(String title, String text, String yesText, String noText, Callback<Boolean> callback) {
		BaseDialog dialog = createDialog(title, text);
		
		// Both items close the dialog, and the callback gets true for yes and false for no.
		Table table = createOptionTable(callback, dialog, false, new OptionItem(yesText, IconType.ICON_OK, true),
				new OptionItem(noText, IconType.ICON_CANCEL, false));
		
		dialog.getContentTable().row();
		dialog.getContentTable().add(table).growX();
		
		GuitarGame.showDialog(dialog);
	}
	
	/** Shows a dialog where the user can enter some text. Passes an error to the callback if cancelled. */
	public static void showTextInputDialog(final String title, final String message, final String positiveText, 
			final String negativeText, final boolean allowEmpty, final ResultCallback<String> callback) {
		// Uses the same title setup as createDialog but has no text row. The message is shown as
		// the text field's hint.
		final BaseDialog dialog = new BaseDialog(title, GuitarGame.assets.skin, SkinStyles.dialogStyle());
		
		Label label = dialog.getTitleLabel();
		label.setAlignment(Align.center);
		
		dialog.getTitleTable().clear();
		dialog.getTitleTable().add(label).center();
		
		final TextField textField = new TextField("", dialog.getSkin(), SkinStyles.textStyle());
		textField.setMessageText(message);
		
		// callback for when user clicked a button
		Callback<Boolean> buttonCallback = new Callback<Boolean>() {
			@Override
			public void accept(Boolean ok) {
				if (ok) {
					// When empty input is refused, pressing OK on the message reopens a new input
					// dialog with the same arguments. The caller's callback is not called until a
					// value is accepted or the user cancels.
					if (!allowEmpty && textField.getText().equals("")) {
						// empty string is not allowed
						showMessageWithCallback(title, TextKey.PLEASE_ENTER_VALUE.translateWith(message), new Callback<Boolean>() {
							@Override
							public void accept(Boolean value) {
								// try again
								showTextInputDialog(title, message, positiveText, negativeText, allowEmpty, callback);
							}
						});
					} else {
						callback.onResult(textField.getText(), null);
					}
				} else {
					// user clicked on negative button
					callback.onResult(null, Platform.cancelledError);
				}
			}
		};
		
		Table buttonTable = createOptionTable(buttonCallback, dialog, false, new OptionItem(positiveText, IconType.ICON_OK, true),
				new OptionItem(negativeText, IconType.ICON_CANCEL, false));
		
		dialog.getContentTable().row();
		dialog.getContentTable().add(textField).width(550).pad(50f, 5f, 50f, 5f).row();
		dialog.getContentTable().add(buttonTable).growX();
		
		GuitarGame.showDialog(dialog);
	}
	
	/** Shows a simple menu that allows the user to watch a video or get a daily reward to add coins. */
	public static void showAddCoinsDialog(ResultCallback<Integer> callback) {
		// The handler is the option table's callback, so it receives 1, 2 or 0 straight from the
		// item values.
		CoinRewardHandler handler = new CoinRewardHandler(callback);
		BaseDialog dialog = createDialog(TextKey.ADD_COINS.translate(), "");
		
		// The video and daily items do not close, which leaves the menu open under the wait and
		// result dialogs. Close carries 0 and does close.
		Table buttons = createOptionTable(handler, dialog, true, 
				new OptionItem(TextKey.WATCH_VIDEO.translate(), IconType.ICON_VIDEO, false, 1),
				new OptionItem(TextKey.DAILY_REWARD.translate(), IconType.ICON_DAILY_REWARD, false, 2),
				new OptionItem(TextKey.CLOSE.translate(), IconType.ICON_CANCEL, 0));
		
		dialog.getContentTable().row();
		dialog.getContentTable().add(buttons).growX();
		
		GuitarGame.showDialog(dialog);
	}
	
	/** Shows a dialog to select the note and modifier of a new chord. */
	public static void showAddChordDialog(Callback callback) {		
		// This same Chord is the OK item's value and is changed by the two listeners below, so the
		// callback gets it with the latest note and modifier. Cancel passes null. The note starts
		// at A's ordinal and the modifier starts empty.
		final Chord chord = new Chord(GuitarGame.track.definition.type, NoteName.A.ordinal(), "", 999, new JSONArray().toString());
		
		BaseDialog dialog = createDialog(TextKey.ADD_CHORD.translate(), TextKey.PLEASE_SELECT_CHORD_MODIFIER.translate());
		
		Table buttons = createOptionTable(callback, dialog, false, new OptionItem(TextKey.OK.translate(), IconType.ICON_OK, chord), 
				new OptionItem(TextKey.CANCEL.translate(), IconType.ICON_CANCEL, null));
		
		dialog.getContentTable().row();
				
		final SelectBox<NoteName> noteSelect = new SelectBox<NoteName>(GuitarGame.assets.skin, SkinStyles.labelStyle());
		noteSelect.setItems(NoteName.values());
		noteSelect.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Stores the note's ordinal, not the enum value.
				chord.note = noteSelect.getSelected().ordinal();
			}
		});
		
		final TextField field = new TextField("", GuitarGame.assets.skin, SkinStyles.textStyle());
		field.setMessageText(TextKey.MODIFIER.translate());
		field.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Updated on every edit, so nothing needs to be read back when OK is pressed.
				chord.mod = field.getText();
			}
		});
		
		Table list = new Table();
		list.defaults().pad(5f).grow();
		list.add(noteSelect);
		list.add(field);
		
		dialog.getContentTable().add(list).growX().row();
		dialog.getContentTable().add(buttons).growX();
		
		GuitarGame.showDialog(dialog);
	}
		
	/** Creates a table with a list of buttons. */
	public static Table createOptionTable(final Callback callback, final BaseDialog dialog, boolean tabVertical, OptionItem... items) {
		// Wraps the varargs in an Array for the main overload.
		return createOptionTable(callback, dialog, tabVertical, new Array<OptionItem>(items));
	}
	
	/** Creates a table with a list of buttons. */
	public static Table createOptionTable(final Callback callback, final BaseDialog dialog, boolean tabVertical, Array<OptionItem> items) {
		final Table buttonTable = new Table(GuitarGame.assets.skin);
		buttonTable.defaults().pad(5f);
		
		// Buttons are added in item order, so the first item becomes the top or leftmost button.
		for (int i = 0; i < items.size; i++) {
			final OptionItem item = items.get(i);
			
			Button button = createOptionButton(item);
			
			button.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// make sure that the dialog from the menu closes
					if (item.closeOnClick)
						dialog.hide();
					
					// The callback may be null, and the value is passed exactly as stored,
					// including null.
					if (callback != null)
						callback.accept(item.value);
				}
			});
			
			// uniform() gives every cell the same size, so all buttons match the largest one.
			buttonTable.add(button).growX().uniform();
			// Horizontal tables keep every button on a single row.
			if (tabVertical)
				buttonTable.row();
		}
		
		return buttonTable;
	}
	
	/** Creates a button with an icon and a text. */
	public static Button createOptionButton(OptionItem item) {
		// Puts the icon on the left and lets the label fill the rest of the button.
		Button button = new Button(GuitarGame.assets.skin);
		Image image = new Image(item.icon);
		Label label = new Label(item.text, GuitarGame.assets.skin, SkinStyles.defaultStyle());
		label.setAlignment(Align.center);
		button.add(image);
		button.add(label).grow();
		return button;
	}
	
	/** Shows a menu with options for editing and deleting an item. Auto-hides the dialog. */
	public static void showEditDeleteMenu(final Callback callback) {
		// Uses the context style with an empty title. All three items close the dialog and pass 1
		// for edit, 2 for delete and 0 for close.
		BaseDialog dialog = new BaseDialog("", GuitarGame.assets.skin, SkinStyles.contextDialogStyle());
		
		Table table = createOptionTable(callback, dialog, true,
				new OptionItem(TextKey.EDIT.translate(), IconType.ICON_EDIT, 1),
				new OptionItem(TextKey.DELETE.translate(), IconType.ICON_DELETE, 2),
				new OptionItem(TextKey.CLOSE.translate(), IconType.ICON_CANCEL, 0));
		
		dialog.getContentTable().add(table).growX().width(300);
		
		GuitarGame.showDialog(dialog);
	}
	
	/** Shows a menu with options for playing and deleting an item. Auto-hides the dialog. */
	public static void showPlayDeleteMenu(final Callback<Integer> callback) {
		// Play passes 1, delete 3 and close 0, and showPlaybackList handles these values.
		BaseDialog dialog = new BaseDialog("", GuitarGame.assets.skin, SkinStyles.contextDialogStyle());
		
		Table table = createOptionTable(callback, dialog, true,
				new OptionItem(TextKey.PLAY.translate(), IconType.ICON_PLAY, 1),
				new OptionItem(TextKey.DELETE.translate(), IconType.ICON_DELETE, 3),
				new OptionItem(TextKey.CLOSE.translate(), IconType.ICON_CANCEL, 0));
		
		dialog.getContentTable().add(table).growX().width(300);
		
		GuitarGame.showDialog(dialog);
	}
	
	/** Shows a list of the saved playbacks of the current instrument. */
	public static void showPlaybackList(final ResultCallback<Recording> callback) {
		final Skin skin = GuitarGame.assets.skin;
		final BaseDialog dialog = new BaseDialog(TextKey.OPEN_PLAYBACK.translate(), skin, SkinStyles.dialogStyle());
		// Only recordings of the current instrument type are listed.
		final Array<Recording> recordings = GuitarDatabase.queryPlaybacks(GuitarGame.track.definition.type);
		
		// add a table with all the recordings to the menu
		Table table = new Table();
		table.top();
		
		for (int i = 0; i < recordings.size; i++) {
			final Recording r = recordings.get(i);
			Label title = new Label(r.toString(), skin, SkinStyles.defaultStyle());
			title.setWrap(true);
			// Tapping a title hides the list and returns that recording.
			title.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					dialog.hide();
					callback.onResult(r, null);
				}
			});
			
			Table entryTable = new Table();
			entryTable.defaults().pad(5f);
			ImageButton2 moreButton = new ImageButton2(IconType.ICON_MORE.toDrawable(), skin, "icon");
			moreButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					showPlayDeleteMenu(new Callback<Integer>() {
						@Override
						public void accept(Integer value) {
							if (value == 0) {
								return;
							} else if (value == 1) {
								dialog.hide();
								callback.onResult(r, null);
							} else if (value == 2) {
								
							} else if (value == 3) {
								// delete recording
								showChoiceDialog(TextKey.REMOVE_PLAYBACK.translate(), r.toString(), TextKey.YES.translate(), TextKey.NO.translate(), new Callback<Boolean>() {
									@Override
									public void accept(Boolean value) {
										// On yes the list is hidden, the recording deleted, and
										// the list rebuilt from the database with the same
										// callback, so the deleted entry no longer appears.
										if (value) {
											dialog.hide();
											
											GuitarDatabase.deletePlayback(r);
											showPlaybackList(callback);
										}
									}
								});
							}
						}
					});
				}
			});
			
			// Alternates the backgrounds: i = 0 gives alternatesongtable, i = 1 gives songtable,
			// and so on.
			entryTable.setBackground(skin.getDrawable((i + 1) % 2 == 0 ? "songtable" :
				"alternatesongtable"));
			entryTable.add(title).growX().left();	
			entryTable.add(moreButton);
			table.add(entryTable).growX().row();
		}
		
		// add a scroll pane to the menu
		ScrollPane scrollPane = new ScrollPane(table);
		
		// add a button to let the user cancel the menu
		dialog.getContentTable().add(scrollPane).width(600).height(600).row();
		// Close carries true and hides the list, and the caller then gets a null result with
		// Platform.cancelledError.
		dialog.getContentTable().add(createOptionTable(new Callback<Boolean>() {
			@Override
			public void accept(Boolean value) {
				callback.onResult(null, Platform.cancelledError);
			}
		}, dialog, false, new OptionItem(TextKey.CLOSE.translate(), IconType.ICON_CANCEL, true))).growX();
		
		GuitarGame.showDialog(dialog);
	}
	
	/** Creates a new dialog with a title and a text. */
	private static BaseDialog createDialog(String title, String text) {
		// Shared by most dialogs here. The title table is rebuilt so the title label is centred.
		BaseDialog dialog = new BaseDialog(title, GuitarGame.assets.skin, SkinStyles.dialogStyle());
		
		Label label = dialog.getTitleLabel();
		label.setAlignment(Align.center);
		
		dialog.getTitleTable().clear();
		dialog.getTitleTable().add(label).center();
		
		// Null or empty text still adds an empty 550-wide cell, so these dialogs keep the same
		// minimum content width.
		if (text != null && !text.equals("")) {
			label = new Label(text, GuitarGame.assets.skin, SkinStyles.defaultStyle());
			label.setAlignment(Align.center);
			label.setWrap(true);
			
			dialog.getContentTable().add(label).width(550).pad(50f).growY().center().row();
		} else {
			dialog.getContentTable().add().width(550).row();
		}			
		
		return dialog;
	}
}
