package com.Privivel.ZipZapAndroid;

/**
 * The market's codes for in-app billing; each enum's ordinal is the code the market sends.
 */
public class Consts
{
	public enum ResponseCode
	{
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;

		// An unknown code counts as RESULT_ERROR.
		public static ResponseCode valueOf(int index)
		{
			ResponseCode[] values = values();
			return index < 0 || index >= values.length ? RESULT_ERROR : values[index];
		}
	}

	public enum PurchaseState
	{
		PURCHASED,
		CANCELED,
		REFUNDED;

		// An unknown state counts as CANCELED.
		public static PurchaseState valueOf(int index)
		{
			PurchaseState[] values = values();
			return index < 0 || index >= values.length ? CANCELED : values[index];
		}
	}
}
