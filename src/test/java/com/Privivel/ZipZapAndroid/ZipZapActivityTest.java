/*
 * Robolectric tests of ZipZapActivity launched through the manifest, checking its work through the
 * lines it logs under tags such as Unity, OpenFeint and MarketBilling, plus preferences, dialogs,
 * toasts and started intents. Market results are injected with MarketBillingService's static
 * setters, whose state outlives a single launch, so a test that changes it puts it back in
 * finally. Where the activity posts work, each test idles the main looper before asserting.
 */
package com.Privivel.ZipZapAndroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.Privivel.OpenFeint.OFActivity;
import com.android.vending.billing.MarketBillingService;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.internal.offline.OfflineSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static com.Privivel.ZipZapAndroid.StartZipZap.logs;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZipZapActivityTest {
    /**
     * The product whose purchase state switches ads; the purchase request is expected to carry it
     * and the payload SKU + "_payload".
     */
    private static final String SKU = "disable_advertisements";

    @Test
    public void startsFullscreenWithUnityUnderTheBannerAndHandsOnTheLifecycle() throws Exception {
        ActivityController<? extends Activity> controller = StartZipZap.launch();
        ZipZapActivity activity = (ZipZapActivity) controller.get();
        shadowOf(getMainLooper()).idle();
        // A non-zero AND means FLAG_FULLSCREEN is set, whatever other window flags are.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout frame = activity.findViewById(R.id.frameLayout);
        // Child order matters: FrameLayout draws later children on top, so the banner at 1 shows
        // over Unity at 0.
        assertTrue(frame.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity.findViewById(R.id.mainAdView), frame.getChildAt(1));
        assertTrue(activity.getPreferences(0).getBoolean("db_initialized", false));
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        activity.onWindowFocusChanged(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        controller.pause().stop().destroy();
        // Each forwarded call must reach Unity exactly once; onKeyDown 4 is KEYCODE_BACK, and
        // pause and quit are expected from the controller's pause, stop and destroy.
        for (String call : new String[] {"resume", "configurationChanged", "windowFocusChanged true", "onKeyDown 4", "pause", "quit"}) {
            assertEquals(call, 1, logs("Unity", call));
        }
        assertEquals(1, logs("OpenFeint", "onPause"));
        assertEquals(1, logs("OpenFeint", "onExit"));

        // Once a restore has succeeded, later launches restore nothing.
        int restores = logs("MarketBilling", "restoreTransactions");
        // The count is taken before relaunching, so only the second launch could change it.
        StartZipZap.launch();
        shadowOf(getMainLooper()).idle();
        assertEquals(restores, logs("MarketBilling", "restoreTransactions"));
    }

    @Test
    public void ratingPopupRatesRemindsOrDeclinesAndThenShowsNoMore() throws Exception {
        ZipZapActivity activity = (ZipZapActivity) StartZipZap.launch().get();
        // Button positions are fixed by the popup's layout: 2 reminds later, dismissing the dialog
        // with no activity started.
        activity.DisplayRatingPopup("ZipZap", "ZipZapAndroid");
        Dialog remind = ShadowDialog.getLatestDialog();
        assertEquals("Rate ZipZap", shadowOf(remind).getTitle());
        button(remind, 2).performClick();
        assertFalse(remind.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After remind the popup shows again as a new dialog; 1 rates, opening the market URL
        // built from the second argument.
        activity.DisplayRatingPopup("ZipZap", "ZipZapAndroid");
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotSame(remind, rate);
        button(rate, 1).performClick();
        assertEquals("market://details?id=com.Privivel.ZipZapAndroid", shadowOf(activity).getNextStartedActivity().getDataString());
        // Once rated, a further call shows nothing new, so the latest dialog is still the rated
        // one.
        activity.DisplayRatingPopup("ZipZap", "ZipZapAndroid");
        assertSame(rate, ShadowDialog.getLatestDialog());

        // Clearing the preferences makes the popup show again; 3 declines and must store true
        // under the key checked below.
        activity.getPreferences(0).edit().clear().commit();
        activity.DisplayRatingPopup("ZipZap", "ZipZapAndroid");
        button(ShadowDialog.getLatestDialog(), 3).performClick();
        assertTrue(activity.getPreferences(0).getBoolean("269f8e415dbb7451d413ff445ae53c51", false));
    }

    /**
     * The index is a child position within the dialog layout's root, not a count of buttons, so
     * reordering that layout shifts every index used above.
     */
    private static Button button(Dialog dialog, int index) {
        ViewGroup content = dialog.findViewById(android.R.id.content);
        return (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    @Test
    public void purchaseOfTheSkuTurnsAdsOffAndRefundTurnsThemOn() throws Exception {
        ZipZapActivity activity = (ZipZapActivity) StartZipZap.launch().get();
        View banner = activity.findViewById(R.id.mainAdView);
        // A purchase request alone changes nothing; ads stay on until the market reports a state.
        activity.DisableAds();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, logs("MarketBilling", "requestPurchase disable_advertisements disable_advertisements_payload"));
        assertTrue(activity.isAdsEnabled());

        // In market billing states 0 is purchased and 2 refunded; the purchase must store false
        // under the checked key, hide the banner (GONE) and tell Unity's UI Panel once.
        MarketBillingService.setPurchaseState(SKU, 0);
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.getPreferences(0).getBoolean("3ca28a904e080a5de04d5d2667e093d6", true));
        assertFalse(activity.isAdsEnabled());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(1, logs("Unity", "UnitySendMessage UI Panel UpdateAdState false"));

        // A refund of another item is sent alongside; only the SKU's refund brings ads and the
        // banner back, with one more message to Unity.
        MarketBillingService.setPurchaseState("another_item", 2);
        MarketBillingService.setPurchaseState(SKU, 2);
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isAdsEnabled());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, logs("Unity", "UnitySendMessage UI Panel UpdateAdState true"));
    }

    @Test
    public void toastsWhenBillingIsUnsupportedOrTheMarketUnreachable() throws Exception {
        // Turned off before launch and restored in finally, since the setting outlives this test's
        // activity.
        MarketBillingService.setBillingSupported(false);
        try {
            ZipZapActivity activity = (ZipZapActivity) StartZipZap.launch().get();
            // one from onCreate, one from the market's answer to the observer
            assertEquals(2, ShadowToast.shownToastCount());
            assertEquals(activity.getString(R.string.billingNotSupported), ShadowToast.getTextOfLatestToast());
            // With billing unsupported, DisableAds only toasts, a third time, and sends no
            // purchase request.
            activity.DisableAds();
            assertEquals(3, ShadowToast.shownToastCount());
            assertEquals(0, logs("MarketBilling", "requestPurchase"));
        } finally {
            MarketBillingService.setBillingSupported(true);
        }
        ActivityController<? extends Activity> controller = StartZipZap.launch();
        // After destroy, DisableAds below must toast that the market can't be reached instead.
        controller.pause().stop().destroy();
        ((ZipZapActivity) controller.get()).DisableAds();
        assertEquals(controller.get().getString(R.string.unableToConnectToMarket), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openFeintCallsFromUnityReachTheServiceOfflineAndOnline() throws Exception {
        ZipZapActivity activity = (ZipZapActivity) StartZipZap.launch().get();
        // Before Init no user is logged in, so progress adds up on the client: 0.5 and 0.75 make
        // 1.25.
        assertFalse(OFActivity.isNetworkConnected());
        OFActivity.UpdateAchievement(5, 0.5f, true);
        assertEquals(0.5f, OfflineSupport.getClientCompletionPercentage("5"), 1e-6f);
        OFActivity.UpdateAchievement(5, 0.75f, true);
        assertEquals(1.25f, OfflineSupport.getClientCompletionPercentage("5"), 1e-6f);

        // Init logs its arguments and must log the user in, sending later updates down the online
        // path.
        OFActivity.Init("ZipZap", "key", "secret", "42");
        assertEquals(1, logs("OpenFeint", "initialize ZipZap key secret 42 {"));
        assertTrue(OFActivity.isUserLoggedIn());
        // online: the whole 1 of 1.25 on the server + 0.25 stored + 0.5; the fraction 0.75 is stored
        OFActivity.UpdateAchievement(5, 0.5f, true);
        assertEquals(1.75f, OfflineSupport.getClientCompletionPercentage("5"), 1e-6f);
        assertEquals(0.75f, activity.getPreferences(0).getFloat("13eb46f8be0807730d8db661ea32bffd", 0f), 1e-6f);

        // The two-argument update, unlock (stored as 1) and score submission each land in the
        // offline store or Leaderboard.SCORES keyed by id.
        OFActivity.UpdateAchievement(6, 0.25f);
        assertEquals(0.25f, OfflineSupport.getClientCompletionPercentage("6"), 1e-6f);
        OFActivity.UnlockAchievement(7);
        assertEquals(1f, OfflineSupport.getClientCompletionPercentage("7"), 1e-6f);
        OFActivity.SubmitScore("9", 1200L);
        assertEquals(Arrays.asList(1200L), Leaderboard.SCORES.get("9"));
        OFActivity.OpenDashboard();
        assertEquals(1, logs("OpenFeint", "Dashboard opened"));
    }
}
