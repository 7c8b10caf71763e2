/*
 * Holds the store key, an entitlement id preset to "remove_ads", and extra offers that
 * PurchaseManager registers when installing.
 */
package ar.bridavan.billing;

import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.utils.Array;

public class BillingConfig {

	public String storeKey;
	public String entitlementId;
	public Array<Offer> offers;

	public BillingConfig(String storeKey) {
		this.entitlementId = "remove_ads";
		this.offers = new Array<Offer>();
		this.storeKey = storeKey;
	}

}
