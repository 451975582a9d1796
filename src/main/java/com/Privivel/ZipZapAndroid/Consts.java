/*
 * The order of each enum's constants fixes the codes, so reordering breaks decoding: response code
 * 2 reads as RESULT_SERVICE_UNAVAILABLE.
 */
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
		RESULT_ERROR
	}

	public enum PurchaseState
	{
		PURCHASED,
		CANCELED,
		REFUNDED
	}
}
