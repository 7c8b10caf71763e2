/*
 * Turns a choice from the add-coins menu into a coin reward: 1 plays a rewarded video for 250
 * coins, 2 claims a 500-coin daily reward, and 0 or below does nothing. Ad events and server-time
 * replies are handled on the render thread: the ad handlers post to it with Gdx.app.postRunnable,
 * and RewardDateCallback does the same for server time. Every grant adds to the saved coin
 * balance, saves the options, then reports the amount to the callback. The daily claim also stores
 * the date it was made.
 */
package com.cytedex.guitar.dialogs;

import ar.bridavan.gdxappodeal.callbacks.GdxRewardedVideoCallback;

import com.badlogic.gdx.Gdx;
import com.cytedex.framework.platform.Platform;
import com.cytedex.framework.ui.BaseDialog;
import com.cytedex.framework.util.Callback;
import ar.bridavan.billing.ResultCallback;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.core.GameAssets;
import com.cytedex.guitar.text.TextKey;
import com.cytedex.guitar.util.InstrumentUtil;

import java.util.Calendar;

final class CoinRewardHandler implements Callback<Integer> {
	/**
	 * Receives the granted amount with a null error after each grant, and is not called when
	 * nothing is granted.
	 */
	final ResultCallback<Integer> callback;
	
	CoinRewardHandler(ResultCallback<Integer> callback) {
		this.callback = callback;
	}
	
	@Override
	public void accept(Integer value) {
		// 0 is the Close item's value in showAddCoinsDialog, and that item already hid the menu.
		if (value <= 0) return;
		
		if (value == 1) {
			// watch video
			if (GuitarGame.adService.isLoaded(GuitarGame.REWARDED_VIDEO)) {
				GuitarGame.analytics.trackVideoRequested(true);
				
				// Debug builds show the ad but grant the coins at once, without waiting for the
				// finish event.
				if (Platform.debugMode) {
					GuitarGame.adService.show(GuitarGame.REWARDED_VIDEO);
					grantCoins(250);
					DialogHelper.showMessage(TextKey.WATCH_VIDEO.translate(),
							TextKey.WATCH_VIDEO_SUCCESS.translateWith(250));
				} else {
					// Stays up until the ad either fails to load or finishes, because only those
					// two handlers hide it.
					final BaseDialog dialog = DialogHelper.showWaitDialog(TextKey.PLEASE_WAIT.translate());
					
					// show ad and grant the reward
					GuitarGame.adService.setRewardedVideoCallback(new GdxRewardedVideoCallback() {						
						@Override
						public void onRewardedVideoLoaded(boolean precache) {
						}
						
						@Override
						public void onRewardedVideoFailedToLoad() {
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									dialog.hide();
									// Detaches this one-shot callback so it is not left on the
									// shared ad service after this request.
									GuitarGame.adService.setRewardedVideoCallback(null);
									GuitarGame.analytics.trackVideoRequested(false);
									
									DialogHelper.showMessage(TextKey.WATCH_VIDEO.translate(), TextKey.NO_VIDEOS_AVAILABLE.translate());
								}
							});
						}
						
						@Override
						public void onRewardedVideoClosed(boolean finished) {
						}
						
						@Override
						public void onRewardedVideoFinished(double amount, String name) {
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									dialog.hide();
									// Cleared before granting, as in the failure path, so this
									// request's callback is not left in place.
									GuitarGame.adService.setRewardedVideoCallback(null);
									grantCoins(250);
									DialogHelper.showMessage(TextKey.WATCH_VIDEO.translate(),
											TextKey.WATCH_VIDEO_SUCCESS.translateWith(250));
								}
							});
						}
						
						@Override
						public void onRewardedVideoExpired() {
						}
						
						@Override
						public void onRewardedVideoClicked() {
						}
						
						@Override
						public void onRewardedVideoShown() {
						}
					});
					
					GuitarGame.adService.show(GuitarGame.REWARDED_VIDEO);
				}
			} else {
				// no video available
				GuitarGame.analytics.trackVideoRequested(false);
				
				DialogHelper.showMessage(TextKey.WATCH_VIDEO.translate(), TextKey.NO_VIDEOS_AVAILABLE.translate());
			}
		} else if (value == 2) {
			// daily reward
			if (InstrumentUtil.isDayElapsed()) {
				if (Platform.debugMode) {
					// grant daily reward
					grantDailyReward();
				} else {
					final BaseDialog dialog = DialogHelper.showWaitDialog(TextKey.PLEASE_WAIT.translate());
					InstrumentUtil.fetchServerTime(new RewardDateCallback(this, dialog));
				}
			} else {
				showDailyRewardError();
			}
		}
	}
	
	/** Grant the daily reward to the user and adds coins. */
	final void grantDailyReward() {
		grantCoins(500);
		// Records when the claim was made, formatted with the shared date format, and is saved on
		// the next line.
		GuitarGame.options.lastDaily = GameAssets.dateFormat.format(Calendar.getInstance().getTime());
		
		// save the last daily reward date
		GuitarGame.options.save();
		
		DialogHelper.showMessage(TextKey.DAILY_REWARD.translate(),
				TextKey.DAILY_REWARD_SUCCESS.translateWith(500));
	}
	
	/** Adds coins to the users account. */
	private void grantCoins(int coins) {
		// Saves before notifying the callback, so the caller sees a balance that is already
		// written to the options.
		GuitarGame.options.coins.accumulate(coins);
		GuitarGame.options.save();
		
		callback.onResult(coins, null);
	}
	
	/**
	 * Used when the local check fails, and by RewardDateResult when server time shows a day has
	 * not yet passed.
	 */
	final void showDailyRewardError() {
		DialogHelper.showMessage(TextKey.DAILY_REWARD.translate(), TextKey.DAILY_REWARD_ERROR.translate());
	}
}
