/*
 * Builds a store screen that lists catalog instruments, filtered by type and purchase state, where
 * each row lets the user preview, buy with coins, download, select or uninstall an instrument.
 * show() rebuilds the whole body and calls refreshList, which runs again after every filter
 * change, purchase, download, uninstall and load so each row's icon and buttons match the item's
 * current InstrumentState. Buying deducts coins and marks the code unlocked in options, then leads
 * to downloadInstrument, whose success can lead to loadInstrument. Dialogs raised from billing and
 * download callbacks are posted to the render thread. goBack compares the track code saved in
 * show() with the current one to decide whether to show an interstitial.
 */
package com.cytedex.guitar.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import ar.bridavan.billing.ResultCallback;
import com.cytedex.framework.ui.BaseDialog;
import com.cytedex.framework.ui2.ImageButton2;
import com.cytedex.framework.util.Callback;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.instrument.InstrumentTrack;
import com.cytedex.guitar.instrument.InstrumentType;
import com.cytedex.guitar.core.InstrumentLoader;
import com.cytedex.guitar.text.TextKey;
import com.cytedex.guitar.screen.TitledScreen;
import com.cytedex.guitar.dialogs.DialogHelper;
import com.cytedex.guitar.options.OptionsScreen;
import com.cytedex.guitar.store.instrument.InstrumentItem;
import com.cytedex.guitar.store.instrument.InstrumentItem.InstrumentState;
import com.cytedex.guitar.ui.IconType;
import com.cytedex.guitar.ui.SkinStyles;
import com.cytedex.guitar.util.InstrumentUtil;

public class InstrumentStoreScreen extends TitledScreen {
	/**
	 * Items are InstrumentType ordinals, with -1 standing for all types.
	 */
	private SelectBox<Integer> typeFilter;
	private CheckBox purchasedOnlyBox;
	private Table listTable;
	/**
	 * Set on every show(), including the rebuild after a premium purchase, so goBack compares
	 * against the track active at the latest rebuild.
	 */
	private String savedInstrument;
	/**
	 * Stays null when ads were disabled at title setup, which is why refreshList checks it before
	 * setting the text.
	 */
	private Label coinLabel;

	public InstrumentStoreScreen(GuitarGame game) {
		super(game, TextKey.STORE.key);
	}

	@Override
	public void addExtraTitleWidgets() {
		// The coin counter and add-coins button exist only while ads are enabled.
		if (!GuitarGame.options.adEnabled)
			return;

		Image coinImage = new Image(IconType.COIN.toDrawable());
		coinImage.setScaling(Scaling.fit);
		coinLabel = new Label(GuitarGame.options.coins.current().toString(), skin, SkinStyles.defaultStyle());
		ImageButton2 add = new ImageButton2(IconType.ICON_ADD.toDrawable(), skin);
		add.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// coinsCallback rereads the coin total from options once the dialog reports a
				// result.
				DialogHelper.showAddCoinsDialog(coinsCallback);
			}
		});
		titleBar.add(coinImage).height(coinImage.getHeight());
		titleBar.add(coinLabel);
		titleBar.add(add);
	}

	@Override
	public void show() {
		super.show();

		// Ads stay hidden while the store is open, and goBack turns them back on.
		game.setAdsVisible(false);

		savedInstrument = GuitarGame.track.definition.code;

		// show() can run again on an open screen after a premium purchase, so the old widgets are
		// cleared first rather than appended to.
		body.clearChildren();

		Table options = new Table();
		options.defaults().pad(5);

		// The box holds raw Integer ordinals and overrides toString to show a translated label: -1
		// shows ALL_TYPES, and ordinal 2 shows the label of InstrumentType.values()[2].
		typeFilter = new SelectBox(skin, SkinStyles.labelStyle()) {
			@Override
			protected String toString(Object obj) {
				return labelFor((Integer) obj);
			}

			protected String labelFor(Integer type) {
				if (type == -1)
					return TextKey.ALL_TYPES.translate();
				return TextKey.translateKey(InstrumentType.values()[type].label);
			}
		};
		// Collects -1 followed by each distinct type ordinal in the catalog. contains with
		// identity false compares boxed Integers by value, and sorting keeps -1 first because
		// ordinals start at 0. Catalog types with ordinals 3, 0, 3 give [-1, 0, 3].
		Array<Integer> types = new Array<>();
		types.add(-1);
		for (InstrumentItem catalogInstrument : GuitarGame.assets.instruments) {
			if (!types.contains(catalogInstrument.type.ordinal(), false))
				types.add(catalogInstrument.type.ordinal());
		}
		types.sort();
		typeFilter.setItems(types);
		typeFilter.addListener(filterListener);

		// Created even when it is not placed on screen, because refreshList always reads
		// isChecked. While hidden it stays unchecked, so the purchased filter does nothing.
		purchasedOnlyBox = new CheckBox(TextKey.SHOW_ONLY_PURCHASED.translate(), skin, SkinStyles.buttonStyle());
		purchasedOnlyBox.addListener(filterListener);

		TextButton premiumButton = new TextButton(TextKey.GO_PREMIUM.translate(), skin, SkinStyles.windowStyle());
		premiumButton.getLabel().setColor(Color.valueOf("2ecc71"));
		premiumButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				DialogHelper.showMessageWithCallback(TextKey.GO_PREMIUM.translate(),
						TextKey.PREMIUM_BENEFITS.translate(), new Callback<Boolean>() {
							@Override
							public void accept(Boolean obj) {
								purchasePremium();
							}
						});
			}
		});

		TextButton restorePurchases = new TextButton(TextKey.RESTORE_PURCHASES.translate(), skin, SkinStyles.windowStyle());
		restorePurchases.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The wait dialog opens before the asynchronous restore and is hidden inside the
				// posted runnable, whether or not the restore succeeded.
				final BaseDialog wait = DialogHelper.showWaitDialog(TextKey.PLEASE_WAIT.translate());

				GuitarGame.billing.restorePurchases(new ResultCallback<Transaction[]>() {
					@Override
					public void onResult(final Transaction[] result, final Throwable error) {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								wait.hide();
								GuitarGame.analytics.trackRestorePurchases(error == null);
								if (error == null) {
									boolean found = false;
									// A transaction whose identifier equals the entitlement id
									// grants premium. When none matches, only the generic restored
									// message is shown.
									for (Transaction transaction : result) {
										if (transaction.getIdentifier().equals(GuitarGame.billingListener.entitlementId)) {
											onPremiumPurchased();
											found = true;
										}
									}
									if (!found) {
										DialogHelper.showMessage(TextKey.RESTORE_PURCHASES.translate(), TextKey.PURCHASES_RESTORED.translate());
									}
								} else {
									DialogHelper.showMessage(TextKey.RESTORE_PURCHASES.translate(), TextKey.ERROR_TRY_AGAIN.translate());
								}
							}
						});
					}
				});
			}
		});

		// The purchased-only filter and the premium button are added only while ads are enabled.
		options.add(typeFilter).growX();
		if (GuitarGame.options.adEnabled)
			options.add(purchasedOnlyBox).growX();

		Table actions = new Table();
		actions.defaults().pad(5);
		if (GuitarGame.options.adEnabled)
			actions.add(premiumButton).growX().row();
		actions.add(restorePurchases).growX().row();

		listTable = new Table();
		listTable.top();
		ScrollPane scroll = new ScrollPane(listTable);

		body.add(options).growX().row();
		body.add(scroll).grow().row();
		// Without a billing service neither restore nor premium can run, so the actions row is
		// left out.
		if (GuitarGame.billing != null) {
			body.add(actions).growX().row();
		}
		refreshList();

		if (GuitarGame.options.adEnabled) { // save some bottom space for the ads banner
			body.add().height(100).row();
		}
	}

	/**
	 * Shared by the type filter and the purchased checkbox. It is a field initializer, so it
	 * exists before show() attaches it.
	 */
	private ChangeListener filterListener = new ChangeListener() {
		@Override
		public void changed(ChangeEvent event, Actor actor) {
			refreshList();
		}
	};

	/**
	 * On success onPremiumPurchased runs directly on the callback's thread and posts its own
	 * dialog and rebuild. Only the error message is posted here.
	 */
	private void purchasePremium() {
		GuitarGame.billing.purchaseRemoveAds(new ResultCallback<Transaction>() {
			@Override
			public void onResult(Transaction transaction, Throwable error) {
				GuitarGame.analytics.trackRemoveAds(error == null);
				if (error == null) {
					onPremiumPurchased();
				} else {
					// Results may arrive off the render thread, so the message is posted to it.
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							DialogHelper.showMessage(TextKey.GO_PREMIUM.translate(), TextKey.ERROR_TRY_AGAIN.translate());
						}
					});
				}
			}
		});
	}

	/**
	 * adEnabled is cleared and saved before show() runs again, so the rebuilt screen omits the
	 * coins, premium button and banner space.
	 */
	private void onPremiumPurchased() {
		GuitarGame.options.adEnabled = false;
		GuitarGame.options.save();
		// The banner is hidden at once instead of waiting for the rebuild.
		GuitarGame.adService.hide(GuitarGame.BANNER);
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				DialogHelper.showMessage(TextKey.GO_PREMIUM.translate(), TextKey.THANKS_FOR_PURCHASING_THIS_APP.translate());
				show();
			}
		});
	}

	/**
	 * Rebuilds every row from the catalog. The coin label is refreshed too, because purchases
	 * change the balance.
	 */
	private void refreshList() {
		if (coinLabel != null)
			coinLabel.setText(String.valueOf(GuitarGame.options.coins.current()));

		listTable.clearChildren();

		InstrumentType lastAdded = null;
		for (InstrumentItem catalogInstrument : GuitarGame.assets.instruments) {
			// apply filters
			if (typeFilter.getSelected() != -1
					&& typeFilter.getSelected() != catalogInstrument.type.ordinal())
				continue;
			// With the checkbox on, only Locked items are hidden, so Downloadable, Installed and
			// Selected rows stay visible.
			if (purchasedOnlyBox.isChecked() && catalogInstrument.getState() == InstrumentState.Locked)
				continue;

			InstrumentType newType = catalogInstrument.type;
			// A section header is added whenever the type differs from the previous visible row.
			// Items of one type must be adjacent in assets.instruments, or the same header repeats.
			if (newType != lastAdded) {
				OptionsScreen.addSection(TextKey.translateKey(newType.label), listTable, skin);
				lastAdded = newType;
			}

			// One row per visible item, added under the header of its type.
			listTable.add(new InstrumentRow(catalogInstrument)).growX().padBottom(10).row();
		}
	}

	/**
	 * A row fixes its icon and buttons from the item's state at construction, so a state change
	 * needs refreshList to rebuild the row.
	 */
	private class InstrumentRow extends Table {
		public InstrumentRow(final InstrumentItem i) {
			defaults().pad(10);
			setBackground(skin.getDrawable("alternatesongtable"));

			// The art region in the atlas is looked up by the instrument code.
			Image artImage = new Image(GuitarGame.assets.atlas.findRegion(i.code));

			Label nameLabel = new Label(TextKey.translateKey(i.code), skin, SkinStyles.defaultStyle());
			nameLabel.setWrap(true);
			nameLabel.setAlignment(Align.center);

			ImageButton2 playButton = new ImageButton2(IconType.ICON_PLAY.toDrawable(), skin);
			playButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The preview clip is loaded on first use with finishLoading, which blocks
					// until loading ends, and is then cached on the item. Calling stop before play
					// restarts the clip from the beginning.
					if (i.music == null) {
						GuitarGame.assets.assetManager.load("catalog/" + i.code + ".mp3", Music.class);
						GuitarGame.assets.assetManager.finishLoading();
						i.music = GuitarGame.assets.assetManager.get(
								"catalog/" + i.code + ".mp3", Music.class);
					}
					i.music.stop();
					i.music.play();
				}
			});
			ImageButton2 remove = new ImageButton2(IconType.ICON_REMOVE.toDrawable(), skin);
			remove.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					DialogHelper.showChoiceDialog(TextKey.UNINSTALL_INSTRUMENT.translateWith(TextKey.translateKey(i.code)), TextKey.ARE_YOU_SURE.translate(), TextKey.YES.translate(),
							TextKey.NO.translate(), new Callback<Boolean>() {
								@Override
								public void accept(Boolean obj) {
									if (obj) {
										// Removes the installed files and rebuilds the list so the
										// row shows its new state.
										InstrumentUtil.uninstallInstrument(i.code);
										refreshList();
									}
								}
							});
				}
			});
			// iconFor maps the state at construction time to the button icon.
			ImageButton2 selectButton = new ImageButton2(iconFor(i.getState()), skin);
			selectButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The state is read again at click time. A Selected item does nothing.
					switch (i.getState()) {
					case Locked:
						buyInstrument(i);
						break;
					case Downloadable:
						// The reward video and the download both start on the same click, and the
						// download does not wait for the video.
						game.showRewardVideo();
						downloadInstrument(i);
						break;
					case Installed:
						loadInstrument(i, false);
						break;
					case Selected:
						break;
					}
				}
			});

			Table actions = new Table();
			actions.right();
			actions.defaults().pad(5);
			actions.add(playButton).growX();
			// The remove button appears only when the state is Installed and the files are
			// present, so the selected instrument cannot be uninstalled.
			if (i.getState() == InstrumentState.Installed && InstrumentUtil.isInstalled(i.code))
				actions.add(remove);
			actions.add(selectButton);

			Table labels = new Table();
			labels.add(nameLabel).grow().row();
			labels.add(actions).growX();

			add(artImage).growY();
			add(labels).grow();
		}
	}

	private void downloadInstrument(final InstrumentItem item) {
		// The wait dialog covers the download and is hidden in the posted runnable on both success
		// and failure.
		final BaseDialog wait = DialogHelper.showWaitDialog(TextKey.DOWNLOADING_INSTRUMENT.translate());
		InstrumentUtil.downloadInstrument(item.code, new ResultCallback<String>() {
			@Override
			public void onResult(final String result, final Throwable e) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						wait.hide();
						if (e == null) {
							GuitarGame.analytics.trackInstrumentDownloaded(item.code);
							// The list is rebuilt before the choice dialog so the row already
							// shows its new state.
							refreshList();
							DialogHelper.showChoiceDialog(TextKey.DOWNLOAD_INSTRUMENT.translate(), TextKey.INSTRUMENT_DOWNLOADED.translate(),
									TextKey.YES.translate(), TextKey.NO.translate(), new Callback<Boolean>() {
										@Override
										public void accept(Boolean obj) {
											if (obj) { // if true, meaning yes
												// Loading from here returns to the start screen once
												// the track is ready.
												loadInstrument(item, true);
											}
										}
									});
						} else {
							DialogHelper.showMessage(TextKey.DOWNLOAD_INSTRUMENT.translate(), TextKey.ERROR_TRY_AGAIN.translate());
						}
					}
				});
			}
		});
	}

	private void buyInstrument(final InstrumentItem item) {
		// A price equal to the balance is affordable. With price 50, a balance of 50 gets the
		// confirmation and a balance of 49 gets the offer to add coins.
		if (item.price > GuitarGame.options.coins.current()) {
			// user doesn't have enough coins, offer to buy some
			DialogHelper.showChoiceDialog(TextKey.BUY_INSTRUMENT.translate(), TextKey.BUY_INSTRUMENT_NO_COINS.translateWith(TextKey.translateKey(item.code)),
					TextKey.ADD_COINS.translate(), TextKey.PREMIUM.translate(), new Callback<Boolean>() {
						@Override
						public void accept(Boolean obj) {
							// false is the second button (PREMIUM) and starts the premium
							// purchase. true opens the add-coins dialog.
							if (!obj) {
								purchasePremium();
							} else {
								DialogHelper.showAddCoinsDialog(coinsCallback);
							}
						}
					});
		} else {
			DialogHelper.showChoiceDialog(TextKey.BUY_INSTRUMENT.translate(),
					TextKey.BUY_INSTRUMENT_CONFIRMATION.translateWith(TextKey.translateKey(item.code), item.price),
					TextKey.YES.translate(), TextKey.NO.translate(), new Callback<Boolean>() {
						@Override
						public void accept(Boolean obj) {
							if (obj) {
								// Deducts the price, marks the code unlocked and saves both
								// changes in one save() before the list is rebuilt.
								GuitarGame.options.coins.accumulate(-item.price);
								GuitarGame.options.unlocked.put(item.code, true);
								GuitarGame.options.save();
								GuitarGame.analytics.trackInstrumentPurchased(item.code);
								refreshList();
								DialogHelper.showMessageWithCallback(TextKey.BUY_INSTRUMENT.translate(), TextKey.ENJOY_INSTRUMENT.translateWith(TextKey.translateKey(item.code)),
										new Callback<Boolean>() {
											@Override
											public void accept(Boolean obj) {
												// The download starts only after the user closes the
												// enjoy message.
												downloadInstrument(item);
											}
										});
							}
						}
					});
		}
	}

	/**
	 * Ignores both the result and the error and simply shows the balance stored in options.
	 */
	private ResultCallback<Integer> coinsCallback = new ResultCallback<Integer>() {
		@Override
		public void onResult(Integer result, Throwable e) {
			coinLabel.setText(GuitarGame.options.coins.current().toString());
		}
	};

	private void loadInstrument(final InstrumentItem item, final boolean goBackWhenDone) {
		GuitarGame.analytics.trackInstrumentSelected(item.code);

		// The current instrument is unloaded before the new one is queued, so only one
		// InstrumentTrack is held at a time. Any failure before the swap still leaves the old
		// track in use.
		GuitarGame.assets.assetManager.unload(InstrumentLoader.localPath(GuitarGame.options.selectedInstrument));
		GuitarGame.assets.assetManager.load(InstrumentLoader.localPath(item.code), InstrumentTrack.class);

		final BaseDialog wait = DialogHelper.showWaitDialog(TextKey.LOADING_VALUE.translateWith(TextKey.translateKey(item.code)));

		// Polls assetManager.update() each time the dialog acts. update() returns true once every
		// queued asset has finished loading.
		wait.addAction(Actions.forever(Actions.run(new Runnable() {
			@Override
			public void run() {
				if (GuitarGame.assets.assetManager.update()) {
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							// The track is replaced only after the asset manager reports loading
							// done, so get() finds the track already loaded.
							GuitarGame.track = GuitarGame.assets.assetManager.get(InstrumentLoader.localPath(item.code),
									InstrumentTrack.class);

							// The saved option comes from the loaded track's instrument code, not from
							// item.code. goBack compares the same code.
							GuitarGame.options.selectedInstrument = GuitarGame.track.definition.code;
							GuitarGame.options.save();
							GuitarGame.assets.restoreLastSong();
							refreshList();
							System.gc();
							wait.hide();
							if (goBackWhenDone)
								goBack();
						}
					});
					// Clearing the actions stops the polling, so the posted swap runs only once
					// per load.
					wait.clearActions();
				}
			}
		})));
	}

	/**
	 * Selected falls through to the default case and shows the checked icon.
	 */
	private Drawable iconFor(InstrumentState state) {
		switch (state) {
		case Locked:
			return IconType.ICON_CART.toDrawable();
		case Downloadable:
			return IconType.ICON_DOWNLOAD.toDrawable();
		case Installed:
			return IconType.ICON_UNCHECKED.toDrawable();
		default:
			return IconType.ICON_CHECKED.toDrawable();
		}
	}

	@Override
	public void goBack() {
		game.setAdsVisible(true);
		// An interstitial is shown only when the active track code differs from the one saved in
		// show().
		if (!savedInstrument.equals(GuitarGame.track.definition.code)) {
			GuitarGame.showInterstitial("change_instrument");
		}
		game.setScreen(game.startScreen);
	}
}
