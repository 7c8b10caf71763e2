/*
 * Runs on the render thread: hides the wait dialog, then grants or refuses the daily reward based
 * on the server date, or asks the user to try again if no date came back.
 */
package com.cytedex.guitar.dialogs;

import com.cytedex.guitar.text.TextKey;
import com.cytedex.guitar.util.InstrumentUtil;

import java.util.Calendar;
import java.util.Date;

class RewardDateResult implements Runnable {
	final RewardDateCallback callback;
	final Date date;
	
	RewardDateResult(RewardDateCallback callback, Date date) {
		this.callback = callback;
		this.date = date;
	}
	
	@Override
	public void run() {
		callback.dialog.hide();
		
		if (date != null) {
			// Passes the server date along with the device's raw time-zone offset, which leaves
			// out daylight saving.
			if (InstrumentUtil.isDayElapsedSince(date, Calendar.getInstance().getTimeZone().getRawOffset())) {
				// a day has elapsed so grant our reward :-)
				callback.handler.grantDailyReward();
			} else {
				// show error that daily reward is not available
				callback.handler.showDailyRewardError();
			}
		} else {
			DialogHelper.showMessage(TextKey.ADD_COINS.translate(), TextKey.ERROR_TRY_AGAIN.translate());
		}
	}
}
