/*
 * Every method synchronizes on the class, so registering, unregistering and forwarding never
 * interleave. The two responseCodeReceived overloads are chosen by the request object's static
 * type, which routes a code to either the purchase callback or the restore callback.
 */
package com.Privivel.ZipZapAndroid;

/**
 * Hands each answer of the market to the one registered PurchaseObserver; answers that arrive
 * while none is registered are dropped.
 */
public class ResponseHandler
{
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer)
	{
		// Replaces any earlier observer, so only the latest registration gets answers.
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer)
	{
		// Clears only when the caller is the current observer, so a stale observer's unregister
		// cannot drop a newer registration.
		if (sPurchaseObserver == observer)
		{
			sPurchaseObserver = null;
		}
	}

	static synchronized void checkBillingSupportedResponse(boolean supported)
	{
		if (sPurchaseObserver != null)
		{
			sPurchaseObserver.postBillingSupported(supported);
		}
	}

	static synchronized void purchaseResponse(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload)
	{
		if (sPurchaseObserver != null)
		{
			sPurchaseObserver.postPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
		}
	}

	static synchronized void responseCodeReceived(BillingService.RequestPurchase request, Consts.ResponseCode responseCode)
	{
		if (sPurchaseObserver != null)
		{
			sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
		}
	}

	static synchronized void responseCodeReceived(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode)
	{
		if (sPurchaseObserver != null)
		{
			sPurchaseObserver.postRestoreTransactionsResponse(request, responseCode);
		}
	}
}
