/*
 * Embeds a Unity player in a full-screen activity with a banner view from the layout, and runs
 * in-app billing for one ad-removal item. onCreate builds the player, the billing service and its
 * purchase observer, and the banner, in that order. The lifecycle callbacks pass pause, resume,
 * focus and key events to the player and banner, and register or unregister the observer. Unity
 * calls the public methods to show a one-time rating dialog, start ads, start the ad-removal
 * purchase and read the ad state. Purchase results reach ZipZapPurchaseObserver, which stores an
 * md5-keyed ads flag in the activity's private preferences through SetAdsEnabled, shows or hides
 * the banner and messages Unity; a second flag records that past transactions were restored once.
 */
package com.Privivel.ZipZapAndroid;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Privivel.OpenFeint.OFActivity;
import com.Privivel.ZipZapAndroid.util.Utils;
import com.rentavik.lib.ui.RentavikView;
import com.unity3d.player.UnityPlayer;

/**
 * Hosts the Unity player, a Rentavik banner and in-app billing for the ad-removal item. The public
 * methods below are the entry points Unity calls.
 */
public class ZipZapActivity extends OFActivity
{
	private UnityPlayer	mUnityPlayer;
	/**
	 * Set to this activity in onCreate so the inner Runnables and click listeners can build the
	 * dialog and its views with it.
	 */
	private Context context;
	/**
	 * Created in onCreate on the main thread, so it is bound to the main looper; it is passed to
	 * the purchase observer.
	 */
	private Handler handler;
	private RentavikView mBanner;
	private static final String TAG = "ZipZap";
	private ZipZapPurchaseObserver purchaseObserver;
	private BillingService billingService;
	/**
	 * Preferences key that is true once a restore-transactions request has returned RESULT_OK;
	 * read by restoreDatabase and written by onRestoreTransactionsResponse.
	 */
	private static final String DB_INITIALIZED = "db_initialized";

	/**
	 * Order matters: the theme and the no-title feature are set before super.onCreate and
	 * setContentView, because window features must be requested before content is added. The
	 * player is initialised with the stored gles_mode (default 1) and then added at index 0 of the
	 * frame layout, so a FrameLayout draws it beneath the layout's own children, such as the
	 * banner.
	 */
	@Override
	public void onCreate(Bundle icicle)
	{
		context = this;
		
		super.setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(icicle);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mUnityPlayer= new UnityPlayer(this);
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode",1);
		mUnityPlayer.init(glesMode, false);

		setContentView(R.layout.main);
		mUnityPlayer.getView().requestFocus();
		
		handler = new Handler();
		purchaseObserver = new ZipZapPurchaseObserver(handler);
		billingService = new BillingService();
		billingService.setContext(this);
		
		// Registered here as well as in onResume so the observer is in place before the billing
		// calls below are made.
		ResponseHandler.register(purchaseObserver);
		
		// A false result only shows a toast; the rest of setup still runs.
		if (!billingService.checkBillingSupported())
		{		
			Toast.makeText(getApplicationContext(), R.string.billingNotSupported, Toast.LENGTH_SHORT).show();
		}
		
		// Starts a restore of past transactions unless DB_INITIALIZED is already set;
		// onBillingSupported can trigger it again.
		restoreDatabase();
		
		FrameLayout fLayout = findViewById(R.id.frameLayout);
		ViewGroup.LayoutParams	layoutParams = new ViewGroup.LayoutParams(
		ViewGroup.LayoutParams.FILL_PARENT,
		ViewGroup.LayoutParams.FILL_PARENT);

		fLayout.addView(mUnityPlayer.getView(),0, layoutParams);
	
		mBanner = findViewById(R.id.mainAdView);

		RentavikView.setLogLevel(1);

		// set the publisher id
		mBanner.setPublisherId("YOUR_PUBLISHER_ID");

		// set the zone id
		mBanner.setZoneId("YOUR_ZONE_ID");
  		
		// set the RentavikView instance id
		mBanner.setRentavikViewId("ZipZapRentavikView");

		// set the session length in seconds
		mBanner.setDefaultSessionLife(20);
	}
	
	@Override
	public void onDestroy ()
	{
		super.onDestroy();
		
		//release resources using by in-app billing service
		billingService.unbind();
		mBanner.destroy();
		mUnityPlayer.quit();
	}

	// Resume Unity
	@Override public void onResume()
	{ 
		super.onResume();
		// Paired with the unregister in onPause, so the observer is registered only while the
		// activity is in the foreground.
		ResponseHandler.register(purchaseObserver);
		
		mBanner.onShowActivity();
		mUnityPlayer.resume();
	}
	// Pause Unity
	@Override public void onPause()
	{ 
		super.onPause();
		ResponseHandler.unregister(purchaseObserver);
			
		mBanner.onHideActivity();
		mUnityPlayer.pause();
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	mUnityPlayer.configurationChanged (newConfig); }
	@Override public void onWindowFocusChanged(boolean hasFocus) {
	super.onWindowFocusChanged(hasFocus);
	mUnityPlayer.windowFocusChanged(hasFocus); }
	/**
	 * Key handling is given wholly to the player and its return value is passed back; super is not
	 * called, so any key behaviour depends on the player.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{ return mUnityPlayer.onKeyDown (keyCode, event); }
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)   { return mUnityPlayer.onKeyUp (keyCode, event); }
	
	
	//==========================================
	//----- Communication with Unity -----
	//==========================================

	//Create and show Ratings popup if it hasn't been shown yet for the current user
	public void DisplayRatingPopup(final String APP_TITLE, final String APP_PNAME)
	{
		//create and show the window on the UI thread
		runOnUiThread(
			new Runnable()
			{
				public void run()
				{
					// The shown flag is stored in this activity's private preferences under the
					// md5 of a fixed string. Only the Rate and No thanks buttons set it, so Remind
					// me later, or cancelling the dialog, leaves it false and the dialog appears
					// again on the next call.
					SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
					final SharedPreferences.Editor editor = pref.edit();
					final String key = Utils.md5("DisplayedRatingPopup");
					boolean hasDisplayed = pref.getBoolean(key, false);
					
					//If we have launched the popup before exit, don't display anything
					if (!hasDisplayed)
					{
						//create instance of a dialog window
						final Dialog dialog = new Dialog(context);
						
						//Set title and contents of the dialog
						dialog.setTitle("Rate " + APP_TITLE);
						
						LinearLayout ll = new LinearLayout(context);
				        ll.setOrientation(LinearLayout.VERTICAL);
				        
				        //Get display size
				        DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);						
				        
						TextView tv = new TextView(context);
						tv.setText("If you enjoy playing " + APP_TITLE + ", please take a moment to rate it. Thank you for your support!");
						// The text is half the screen width in pixels, e.g. 240 px on a 480 px
						// wide display.
						tv.setWidth(dm.widthPixels/2);
						tv.setPadding(4, 0, 4, 10);
			            ll.addView(tv);
			            
						Button rateButton = new Button(context);
				        rateButton.setText("Rate " + APP_TITLE);
				        rateButton.setOnClickListener(new View.OnClickListener() {
				            public void onClick(View v) 
				            {
				                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.Privivel."+APP_PNAME)));
				                editor.putBoolean(key, true);
								editor.commit();
				                dialog.dismiss();
				            }
				        });
				        ll.addView(rateButton);
				        
				        Button remindLaterButton = new Button(context);
				        remindLaterButton.setText("Remind me later");
				        remindLaterButton.setOnClickListener(new View.OnClickListener() {
				            public void onClick(View v) 
				            {
				                dialog.dismiss();
				            }
				        });
				        ll.addView(remindLaterButton);
				        
				        Button noThanksButton = new Button(context);
				        noThanksButton.setText("No, thanks");
				        noThanksButton.setOnClickListener(new View.OnClickListener() {
				            public void onClick(View v) 
				            {
				            	if (editor != null)
				            	{
				            		editor.putBoolean(key, true);
				            		editor.commit();
				            	}
				                dialog.dismiss();				                
				            }
				        });
				        ll.addView(noThanksButton);
				        
						dialog.setContentView(ll);
						
						//Display the dialog on screen
						dialog.show();
					}
				}
		});
	}

	//Show the banner and request an ad
	public void InitAds()
	{
		// Views may only be changed on the UI thread, so the banner work is posted there. This
		// does not check isAdsEnabled; the caller decides whether ads should show.
		runOnUiThread( new Runnable() {
			public void run(){
				//display ads
				Log.d(TAG, "Initializing Advertisements...");
				mBanner.setPaused(false);
				mBanner.setVisibility(View.VISIBLE);
				mBanner.setDefaultSessionLife(20);
				mBanner.sendRequestForAd();
			}
		});
	}
	
	//Start the purchase that disables ads
	public void DisableAds()
	{
		// Only sends the purchase request. Whether the item was bought is learned later in
		// onPurchaseStateChange, which calls SetAdsEnabled(false).
		runOnUiThread( new Runnable() {
			public void run(){
				
					if (billingService.checkBillingSupported())
					{
						boolean result = billingService.requestPurchase(getString(R.string.disableAdvertisementsSKU), getString(R.string.disableAdvertisementsPayLoad));
						
						//Notify the user if the purchase request could not be sent
						if (!result)
						{								
							Toast.makeText(getApplicationContext(), R.string.unableToConnectToMarket, Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(getApplicationContext(), R.string.billingNotSupported, Toast.LENGTH_SHORT).show();
					}
			}
		});
	}
	
	/**
	 * Reads the flag that SetAdsEnabled writes under the md5 of the adsEnabled string resource.
	 * When the key is absent it defaults to true, so ads stay on until a purchase is recorded.
	 */
	public boolean isAdsEnabled()
	{
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		String key = Utils.md5(getString(R.string.adsEnabled));
		boolean val = prefs.getBoolean(key, true);
		Log.d(TAG, "ARE ADS ENABLED? : " + val);
		return val;
	}
	
	/**
	 * commit writes synchronously before the UI is touched, so isAdsEnabled returns the new value
	 * as soon as this returns. The banner change is posted to the UI thread, but the Unity message
	 * goes out at once, so Unity can hear of the change before the banner is updated.
	 */
	private void SetAdsEnabled(final boolean value)
	{
		SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		final String key = Utils.md5(getString(R.string.adsEnabled));
		editor.putBoolean(key, value);
		editor.commit();
		
		runOnUiThread(new Runnable() {
			public void run() 
			{
				if (value)
				{
					mBanner.setPaused(false);
					mBanner.setVisibility(View.VISIBLE);
				}
				else
				{
					mBanner.setPaused(true);
					mBanner.setVisibility(View.GONE);				
				}
			}
		});
		
		
		// The state is sent as the string "true" or "false", the same value isAdsEnabled would
		// return.
		UnityPlayer.UnitySendMessage("UI Panel", "UpdateAdState", (value ? "true" : "false"));		
	}

	
	//==========================================
	//----- Purchase Handling -----
	//==========================================
	
	//Observer class to handle IAP responses from server
	private class ZipZapPurchaseObserver extends PurchaseObserver
	{
		public ZipZapPurchaseObserver(Handler handler)
		{
			super(ZipZapActivity.this, handler);
		}

		/**
		 * When billing is supported this retries the one-time restore, which restoreDatabase skips
		 * if DB_INITIALIZED is set; when it is not, this shows the same toast onCreate may already
		 * have shown.
		 */
		@Override
		public void onBillingSupported(boolean supported)
		{
			if (supported)
			{
				restoreDatabase();
			}
			else
			{
				Toast.makeText(getApplicationContext(), getString(R.string.billingNotSupported), Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Only the ad-removal SKU from the string resources changes anything: PURCHASED turns ads
		 * off, REFUNDED or CANCELED turn them back on, and other states or items are logged or
		 * ignored. itemId must not be null, as equals is called on it; quantity, purchaseTime and
		 * developerPayload are not used.
		 */
		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload)
		{
			if (purchaseState == Consts.PurchaseState.PURCHASED)
			{
				Log.d(TAG, itemId);
				if (itemId.equals(getString(R.string.disableAdvertisementsSKU)))
				{
					Log.d(TAG, "SUCCESSFULLY BOUGHT ADS!");
					SetAdsEnabled(false);
				}
			}
			else if (purchaseState == Consts.PurchaseState.REFUNDED || purchaseState == Consts.PurchaseState.CANCELED)
			{
				if (itemId.equals(getString(R.string.disableAdvertisementsSKU)))
				{
					//re-enable advertisements
					Log.d(TAG, "SUCCESSFULLY REFUNDED OR CANCELLED ADS!");
					SetAdsEnabled(true);
				}					
			}
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode)
		{
			if (responseCode == Consts.ResponseCode.RESULT_OK)
			{
			}
			else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED)
			{
			}
		}

		/**
		 * Only RESULT_OK sets DB_INITIALIZED. On any other code the flag stays false, so
		 * restoreDatabase asks again on the next onCreate or onBillingSupported.
		 */
		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode)
		{
			if (responseCode == Consts.ResponseCode.RESULT_OK)
			{
				//now that we restored our transactions, we need to set a 
				//shared pref that the database has been initialized
				SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(DB_INITIALIZED, true);
				editor.commit();
			}
		}
	}

	//Initialize the database on first opening launch
	private void restoreDatabase()
	{
		// Gate for the one-time restore: on a fresh install the key is absent and reads false, so
		// restoreTransactions runs; after a RESULT_OK response sets it, later launches skip the
		// request.
		SharedPreferences	prefs	= getPreferences(Context.MODE_PRIVATE);
		boolean initialized	= prefs.getBoolean(DB_INITIALIZED, false);
		
		if (!initialized)
		{
			billingService.restoreTransactions();
		}
	}
}
