/*
 * Wraps the gdx-pay PurchaseSystem as its observer and turns its install, purchase and restore
 * events into ResultCallback calls. The constructor checks the Android store key, then installs
 * with the configured offers. Purchase and restore are refused until handleInstall marks the
 * manager installed. A busy flag allows one purchase or restore at a time: each request stores its
 * callback and sets busy, and the matching handle method delivers the outcome, clears the callback
 * and resets busy.
 */
package ar.bridavan.billing;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;

public class PurchaseManager implements PurchaseObserver {

	/**
	 * Shared exception instances handed to callbacks; noManagerRestoreError is what both purchase
	 * and restore report while another request is busy.
	 */
	private static final Exception noKeyError = new Exception("No google key");
	private static final Exception iabDisabledError = new Exception("IAB Disabled.");
	private static final Exception noManagerError = new Exception("Not available manager found.");
	private static final Exception cancelledError = new Exception("Purchase cancelled.");
	private static final Exception noManagerRestoreError = new Exception("Not available manager found.");

	private final BillingConfig config;
	/**
	 * Set only by handleInstall and cleared by handleInstallError; purchase and restore check it
	 * first.
	 */
	private boolean installed;
	/**
	 * True from a started purchase or restore until its handle method runs; one flag covers both
	 * kinds of request.
	 */
	private boolean busy;
	private ResultCallback<Boolean> installCallback;
	private ResultCallback<Transaction> purchaseCallback;
	private ResultCallback<Transaction[]> restoreCallback;

	public PurchaseManager(BillingConfig config) {
		this(config, null);
	}

	public PurchaseManager(BillingConfig config, ResultCallback<Boolean> callback) {
		// Only Android requires a non-empty store key; elsewhere an empty key is allowed and is
		// just not added as a store param.
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			if ((config.storeKey == null) || (config.storeKey.equals("")))
				throw new RuntimeException(noKeyError);
		}
		PurchaseSystem.onAppRestarted();
		this.config = config;
		this.installed = false;
		this.busy = false;
		this.restoreCallback = null;
		this.purchaseCallback = null;
		install(callback);
	}

	/**
	 * Replaces any earlier installCallback; if already installed it answers true at once,
	 * otherwise the outcome arrives later through handleInstall or handleInstallError.
	 */
	private void install(ResultCallback<Boolean> callback) {
		this.installCallback = callback;
		if (this.installed) {
			if (callback != null) {
				callback.onResult(true, null);
			}
			return;
		}
        if (PurchaseSystem.hasManager()) {
        	PurchaseManagerConfig pmc = new PurchaseManagerConfig();
        	if ((config.storeKey != null) && (!config.storeKey.equals("")))
        		pmc.addStoreParam("GooglePlay", config.storeKey);
        	// The entitlement id becomes an ENTITLEMENT offer ahead of the extra offers, so with
        	// the default config "remove_ads" is registered even when offers is empty.
        	if ((config.entitlementId != null) && (!config.entitlementId.equals(""))) {
	        	pmc.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(config.entitlementId));
	        }        	
        	for (int i=0; i < config.offers.size; i++) {
        		pmc.addOffer(config.offers.get(i));
        	}
            PurchaseSystem.install(this, pmc);
        } else if (callback != null) {
            // Without a manager no handler will fire, so the error is reported here; with a null
            // callback the failure goes unreported.
            callback.onResult(null, noManagerError);
        }
	}

	/**
	 * The callback must not be null, because every refusal path calls it directly.
	 */
	public synchronized void restorePurchases(ResultCallback<Transaction[]> callback) {
		if (!this.installed) {
			callback.onResult(null, noManagerError);
		} else if (this.busy) {
			callback.onResult(null, noManagerRestoreError);
		} else {
	        if (PurchaseSystem.hasManager()) {
	        	// Setting busy before the call makes a second request, made before the handle
	        	// method runs, fail with the busy error.
	        	this.busy = true;
	        	this.restoreCallback = callback;
	            PurchaseSystem.purchaseRestore(); 
	        } else {
	            callback.onResult(null, noManagerError);
	        }
		}
	}

	public synchronized void purchase(String sku, ResultCallback<Transaction> callback) {
		if (!this.installed) {
			callback.onResult(null, noManagerError);
		} else if (this.busy) {
			callback.onResult(null, noManagerRestoreError);
		} else {
	        if (PurchaseSystem.hasManager()) {
	        	this.busy = true;
	        	this.purchaseCallback = callback;
	            PurchaseSystem.purchase(sku); 
	        } else {
	            callback.onResult(null, noManagerError);
	        }
		}
	}

    /**
     * Buys the configured entitlement id, the same one registered as an ENTITLEMENT offer at
     * install.
     */
    public void purchaseRemoveAds(ResultCallback<Transaction> callback) {
    	purchase(config.entitlementId, callback);
    }

	@Override
	public void handleInstall() {
		this.installed = true;
		if (this.installCallback != null) this.installCallback.onResult(installed, null);
	}

	@Override
	public void handleInstallError(Throwable e) {
		// Install failure reports false together with the cause.
		this.installed = false;
		if (this.installCallback != null) this.installCallback.onResult(installed, e);
	}

	@Override
	public void handleRestore(Transaction[] transactions) {
		// The callback runs before busy is cleared, so a new request started from inside the
		// callback is refused with the busy error.
		if (this.restoreCallback != null) this.restoreCallback.onResult(transactions, null);
		this.restoreCallback = null;
		this.busy = false;
	}

	@Override
	public void handleRestoreError(Throwable e) {
		if (this.restoreCallback != null) this.restoreCallback.onResult(null, e);
		this.restoreCallback = null;
		this.busy = false;
	}

	@Override
	public void handlePurchase(Transaction transaction) {
		if (this.purchaseCallback != null) this.purchaseCallback.onResult(transaction, null);
		this.purchaseCallback = null;
		this.busy = false;
	}

	@Override
	public void handlePurchaseError(Throwable e) {
		if (this.purchaseCallback != null) this.purchaseCallback.onResult(null, e);
		this.purchaseCallback = null;
		this.busy = false;
	}

	@Override
	public void handlePurchaseCanceled() {
		// Cancellation arrives as an error; callers can tell it from a failure only by this
		// cancelledError instance.
		if (this.purchaseCallback != null) this.purchaseCallback.onResult(null, cancelledError);
		this.purchaseCallback = null;
		this.busy = false;
	}

}
