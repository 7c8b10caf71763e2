/*
 * Receives the server time fetched for a daily-reward claim. It posts a RewardDateResult, carrying
 * the claim's handler and wait dialog, to the render thread.
 */
package com.cytedex.guitar.dialogs;

import com.badlogic.gdx.Gdx;
import com.cytedex.framework.ui.BaseDialog;
import ar.bridavan.billing.ResultCallback;

import java.util.Date;

class RewardDateCallback implements ResultCallback<Date> {
	final CoinRewardHandler handler;
	final BaseDialog dialog;
	
	RewardDateCallback(CoinRewardHandler handler, BaseDialog dialog) {
		this.handler = handler;
		this.dialog = dialog;
	}
	
	@Override
	public void onResult(Date result, Throwable error) {
		Gdx.app.postRunnable(new RewardDateResult(this, result));
	}
}
