/*
 * Converts the market's raw ints into Consts enums by ordinal before handing them on, and always
 * reports a quantity of 1 for purchase-state changes. setContext must run first, since it creates
 * the service that requestPurchase, restoreTransactions and unbind use. checkBillingSupported
 * needs no service and reports its result even before setContext.
 */
package com.Privivel.ZipZapAndroid;

import android.content.Context;

import com.android.vending.billing.MarketBillingService;

/**
 * Sends the app's requests to the market's billing service and hands each answer through
 * ResponseHandler to the registered PurchaseObserver.
 */
public class BillingService implements MarketBillingService.Listener
{
	private MarketBillingService mService;

	public static class RequestPurchase
	{
	}

	public static class RestoreTransactions
	{
	}

	// Binds to the market's billing service.
	public void setContext(Context context)
	{
		mService = new MarketBillingService(context, this);
	}

	public boolean checkBillingSupported()
	{
		boolean supported = MarketBillingService.isBillingSupported();
		ResponseHandler.checkBillingSupportedResponse(supported);
		return supported;
	}

	// Returns false when the request can't be sent, as after unbind.
	public boolean requestPurchase(String productId, String developerPayload)
	{
		if (mService == null)
		{
			return false;
		}
		int responseCode = mService.requestPurchase(productId, developerPayload);
		// The code indexes ResponseCode directly, so it must be one of the enum's seven ordinals;
		// a larger value throws ArrayIndexOutOfBoundsException.
		ResponseHandler.responseCodeReceived(new RequestPurchase(), Consts.ResponseCode.values()[responseCode]);
		return true;
	}

	public boolean restoreTransactions()
	{
		if (mService == null)
		{
			return false;
		}
		int responseCode = mService.restoreTransactions();
		ResponseHandler.responseCodeReceived(new RestoreTransactions(), Consts.ResponseCode.values()[responseCode]);
		return true;
	}

	public void unbind()
	{
		if (mService != null)
		{
			mService.unbind();
			mService = null;
		}
	}

	@Override
	public void onPurchaseStateChanged(int purchaseState, String itemId, long purchaseTime, String developerPayload)
	{
		ResponseHandler.purchaseResponse(Consts.PurchaseState.values()[purchaseState], itemId, 1, purchaseTime, developerPayload);
	}
}
