// Stands in for Google Play's billing service behind IInAppBillingService: it answers as for a
// user who bought nothing. Its catalogue is the one item remove_ads; buying always fails
// (billing unavailable), so no purchase completes. Only a test's own setOwned marks an item
// owned. It is a plain in-process binder that tests register for the billing bind intent.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public class UnpaidBillingService extends IInAppBillingService.Stub {
	public static final String REMOVE_ADS = "remove_ads";
	public static final String REMOVE_ADS_PRICE = "$1.99";
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	private final ArrayList<String> owned = new ArrayList<String>();

	/** For tests only: the item then shows up in getPurchases. */
	public void setOwned(String sku) {
		owned.add(sku);
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (sku.equals(REMOVE_ADS)) {
				details.add("{\"productId\":\"" + REMOVE_ADS + "\",\"type\":\"inapp\",\"price\":\""
						+ REMOVE_ADS_PRICE + "\",\"title\":\"Remove Ads\"}");
			}
		}
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	/** Gives no BUY_INTENT. */
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
		return result;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String sku : owned) {
			data.add("{\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku + "\",\"purchaseState\":0}");
			signatures.add("");
		}
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		result.putStringArrayList("INAPP_DATA_SIGNATURE", signatures);
		return result;
	}
}
