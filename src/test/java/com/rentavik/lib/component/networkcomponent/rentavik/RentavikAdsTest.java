/*
 * Drives the Rentavik banner inside ZipZap end to end: each test starts an AdServer with a JSON
 * array of answers, launches the app, calls InitAds for the first ad and then moves through ad
 * sessions by advancing the main looper's clock, expecting one answer per request in order.
 * Outcomes are read from the server's recorded request paths, the banner's children, WebView
 * shadows, started intents and RentavikView's log lines. The fields server, controller and banner
 * are set by start, and stopServer stops the server after every test.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.Privivel.ZipZapAndroid.R;
import com.Privivel.ZipZapAndroid.StartZipZap;
import com.Privivel.ZipZapAndroid.ZipZapActivity;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.ui.RentavikView;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.server.AdServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static com.Privivel.ZipZapAndroid.StartZipZap.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RentavikAdsTest {
    private AdServer server;
    private ActivityController<? extends Activity> controller;
    private RentavikView banner;

    /** The ad server's answer for the network, with the given fields in 'quotes'. */
    private static String ad(String network, String fields) {
        // Fields are written with single quotes and swapped to double quotes, so no value may hold
        // a single quote; e.g. ad("x", "'data':'1'") gives
        // {"responseData":{"networkName":"x","data":"1"}}.
        return ("{'responseData':{'networkName':'" + network + "'," + fields + "}}").replace('\'', '"');
    }

    /** Starts the ad server with the answers, and ZipZap, which Unity then asks for ads. */
    private void start(String... answers) throws Exception {
        server = new AdServer("[" + String.join(",", answers) + "]");
        controller = StartZipZap.launch();
        banner = controller.get().findViewById(R.id.mainAdView);
        ((ZipZapActivity) controller.get()).InitAds();
        // InitAds starts the first request; start returns once its answer is handled.
        waitForRequests(1);
    }

    /** Waits for the count of requests, and for the last answer to be handled. */
    private void waitForRequests(int count) throws Exception {
        waitFor(() -> server.requests.size() >= count);
        // The sleep lets the answer arrive after the request is recorded and idle runs what it
        // posted; the exact count then catches any extra request.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals(count, server.requests.size());
    }

    /** Lets the session life pass and waits for the next ad's answer. */
    private void nextAd() throws Exception {
        int count = server.requests.size() + 1;
        // Twenty seconds of looper time is taken as more than one ad session, so exactly one more
        // request must follow.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitForRequests(count);
    }

    private WebView webView() {
        // Each ad's WebView sits inside a container that is the banner's first child.
        return (WebView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
    }

    private static int logs(String message) {
        return StartZipZap.logs("RentavikView", message);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void bannerShowsTheServersScriptAdsInTurnWhileUnpausedAndShown() throws Exception {
        start(ad("rentavikScript", "'data':'<b>one</b>'"), ad("rentavikScript", "'data':'<b>two</b>'"));
        // The first request carries publisherId, zoneId and the banner's viewId as query
        // parameters.
        assertEquals("/ad?publisherId=YOUR_PUBLISHER_ID&zoneId=YOUR_ZONE_ID&viewId=ZipZapRentavikView", server.requests.get(0));
        assertEquals(View.VISIBLE, banner.getVisibility());
        WebView first = webView();
        // Content is loaded after a short delay, so nothing is loaded until 100 ms of looper time
        // pass.
        assertNull(shadowOf(first).getLastLoadDataWithBaseURL());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("<b>one</b>", shadowOf(first).getLastLoadDataWithBaseURL().data);

        nextAd();
        // The next ad replaces the old one: a single child remains and the old WebView has been
        // destroyed.
        assertEquals(1, banner.getChildCount());
        assertTrue(shadowOf(first).wasDestroyCalled());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("<b>two</b>", shadowOf(webView()).getLastLoadDataWithBaseURL().data);

        // Forty seconds with the banner paused, then forty with the activity paused, must bring no
        // request, so the count stays 2.
        banner.setPaused(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(40));
        banner.setPaused(false);
        controller.pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(40));
        waitForRequests(2);
        controller.resume();
        nextAd();
        // Destroy empties the banner and stops sessions: forty more seconds leave the count at 3.
        controller.pause().stop().destroy();
        assertEquals(0, banner.getChildCount());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(40));
        waitForRequests(3);
    }

    /**
     * Records postUrl's arguments instead of loading, so the test can read what a URL creative
     * posts.
     */
    @Implements(WebView.class)
    public static class ShadowPostingWebView extends ShadowWebView {
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    @Test
    @Config(shadows = ShadowPostingWebView.class)
    public void urlCreativesArePostedOrFetchedAndAClickOpensTheCaughtUrl() throws Exception {
        // The first answer has a url and data, so it is posted with data as its body; the second,
        // dataType 1, is loaded from its url.
        start(ad("rentavikScript", "'url':'http://localhost/creative','data':'a=1'"),
                ad("rentavikScript", "'url':'http://localhost/redirect','dataType':1"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        WebView view = webView();
        ShadowPostingWebView posted = Shadow.extract(view);
        assertEquals("http://localhost/creative", posted.postedUrl);
        assertEquals("a=1", new String(posted.postedData, "UTF-8"));
        // Pausing and resuming must not reload the creative as HTML.
        controller.pause().resume();
        assertNull(shadowOf(view).getLastLoadDataWithBaseURL());

        // The client's callbacks are called by hand, as no page really loads.
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageFinished(view, "http://localhost/creative");
        assertEquals(1, logs("rentavikScript ad loaded"));
        // Of two caught URLs, the click must open the first, landing.
        client.shouldOverrideUrlLoading(view, "http://localhost/landing");
        client.shouldOverrideUrlLoading(view, "http://localhost/later");
        ((View) view.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The touch-up on the container counts as a click: it is reported to /click and opens the
        // caught URL with ACTION_VIEW.
        waitForRequests(2);
        assertEquals("/click?viewId=ZipZapRentavikView&network=rentavikScript", server.requests.get(1));
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://localhost/landing", opened.getDataString());
        // An error is logged with its URL and reason; the later page finish adds no second
        // 'loaded' line.
        client.onReceivedError(view, -2, "no network", "http://localhost/creative");
        assertEquals(1, logs("rentavikScript ad failed: Failed to load http://localhost/creative because of no network"));
        client.onPageFinished(view, "http://localhost/creative");
        assertEquals(1, logs("rentavikScript ad loaded"));

        nextAd();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("http://localhost/redirect", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void interstitialsAndOfferWallsShowFullscreenOneAtATime() throws Exception {
        String offerWall = ad("rentavikScript", "'dataType':2,'data':'<b>wall</b>'");
        // An interstitial with a 5 s showtime, then two offer walls, dataType 2.
        start(ad("rentavikScript", "'isInterstitial':1,'interstitialShowtime':5,'data':'<b>full</b>'"), offerWall, offerWall);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // The interstitial opens RentavikFullscreenActivity with the implementation id and
        // showtime as extras and leaves the banner empty.
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(RentavikFullscreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ScriptFullscreen.IMPLEMENTATION_ID, intent.getIntExtra("imlementationIdKey", 0));
        assertEquals(5, intent.getIntExtra("interstitialShowtime", 0));
        assertEquals(0, banner.getChildCount());
        nextAd();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // The offer wall that follows starts nothing while the interstitial still shows: one
        // fullscreen at a time.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Robolectric does not start activities, so the fullscreen one is built from the caught
        // intent.
        ActivityController<RentavikFullscreenActivity> fullscreen =
                Robolectric.buildActivity(RentavikFullscreenActivity.class, intent).setup();
        ViewGroup content = fullscreen.get().findViewById(android.R.id.content);
        assertEquals("<b>full</b>", shadowOf((WebView) content.getChildAt(0)).getLastLoadDataWithBaseURL().data);
        // It finishes itself after the 5 s showtime, and destroying it clears the showing flag and
        // the static adaptor.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(fullscreen.get().isFinishing());
        fullscreen.pause().stop().destroy();
        assertFalse(ScriptFullscreen.sIsShowing);
        assertNull(RentavikScriptAdaptor.sScriptAdaptor);

        nextAd();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("<b>wall</b>", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("content"));
        // The flag is static, so it is reset to keep it from leaking into later tests.
        ScriptFullscreen.sIsShowing = false;
    }

    @Test
    public void ormmaCallsHideShowAndHoldTheBanner() throws Exception {
        start(ad("rentavikScript", "'adType':{'extendedProperty':1024},'data':'<b>ormma</b>'"));
        // The object behind the 'ormma' JavaScript interface is called directly, as the creative's
        // script would.
        WebViewFactory.OrmmaBridge ormma = (WebViewFactory.OrmmaBridge) shadowOf(webView()).getJavascriptInterface("ormma");
        ormma.hide();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, banner.getChildAt(0).getVisibility());
        ormma.show();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
        // While expanded, forty seconds bring no new request; after close, sessions go on and
        // nextAd sees the second.
        ormma.expand();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(40));
        waitForRequests(1);
        ormma.close();
        nextAd();
    }

    @Test
    public void precachedInterstitialIsReportedThenShownAndBadAnswersAreRefused() throws Exception {
        start(ad("rentavikScript", "'data':'<b>banner</b>'"));
        // An adaptor made by hand, given the banner for both of init's view arguments.
        AbstractRentavikAdaptor adaptor = AbstractRentavikAdaptor.create("rentavikScript", controller.get(), "v");
        adaptor.init(ResponseBean.fromJson(ad("rentavikScript", "'isInterstitial':1,'data':'x'")), banner, banner);
        // An interstitial answer precaches and logs 'loaded'; showing it starts the fullscreen
        // with its data as content.
        adaptor.precacheInterstitialAd();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, logs("rentavikScript ad loaded"));
        adaptor.showPrecachedInterstitialAd();
        assertEquals("x", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("content"));
        ScriptFullscreen.sIsShowing = false;

        adaptor = AbstractRentavikAdaptor.create("rentavikScript", controller.get(), "v");
        // An answer that is not an interstitial cannot be precached, and a failure is logged
        // instead.
        adaptor.init(ResponseBean.fromJson(ad("rentavikScript", "'data':'x'")), banner, banner);
        adaptor.precacheInterstitialAd();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, logs("rentavikScript ad failed: "));
        try {
            // dataType 0 without data is refused in init itself, with the exact message checked.
            adaptor.init(ResponseBean.fromJson(ad("rentavikScript", "'dataType':0")), banner, banner);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Script content is null", e.getMessage());
        }
    }

    @Test
    public void smaatoBannerTakesTheServersParamsOverTheAllowedClientTargeting() throws Exception {
        String ids = "'pubID':'1','adSpaceID':'2'";
        String allow = ids + ",'allowClientTargeting':'true'";
        // Six answers in turn: ids only; targeting allowed plus query and animation; allowed plus
        // the server's own age, gender and keywords; ids only; no pubID; no adSpaceID.
        start(ad("smaato", "'params':{" + ids + "}"),
                ad("smaato", "'params':{" + allow + ",'querySearch':'q','isAnimationEnabled':'TRUE'}"),
                ad("smaato", "'params':{" + allow + ",'age':'30','gender':'f','keywords':'k'}"),
                ad("smaato", "'params':{" + ids + "}"),
                ad("smaato", "'params':{'adSpaceID':'2'}"),
                ad("smaato", "'params':{'pubID':'1'}"));
        // The text shows the ad's params sorted by key, with adSpaceID under adID.
        assertEquals("Smaato ad {adID=2, pubID=1}", smaatoText());
        assertEquals(1, logs("smaato ad loaded"));
        Calendar twentyTomorrow = Calendar.getInstance();
        // Twenty years back plus one day makes the age 19, since the twentieth birthday is
        // tomorrow.
        twentyTomorrow.add(Calendar.YEAR, -20);
        twentyTomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Client params use dd-MM-yyyy, a spelled-out gender and space-separated keywords; the ad
        // shows them as age, m and red,car.
        Map<String, String> client = new HashMap<>();
        client.put("dateOfBirth", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(twentyTomorrow.getTime()));
        client.put("gender", "male");
        client.put("keyWords", "red car");
        banner.setClientTargetingParams(client);
        nextAd();
        // Here client targeting fills age, gender and keywords, and 'TRUE' for isAnimationEnabled
        // becomes animation=true.
        assertEquals("Smaato ad {adID=2, age=19, animation=true, gender=m, keywords=red,car, pubID=1, querySearch=q}", smaatoText());
        nextAd();
        // The server's age, gender and keywords win over the client's.
        assertEquals("Smaato ad {adID=2, age=30, gender=f, keywords=k, pubID=1}", smaatoText());
        nextAd();
        // Without allowClientTargeting the client's params are left out.
        assertEquals("Smaato ad {adID=2, pubID=1}", smaatoText());
        nextAd();
        // A missing pubID stops the ad before it is made; a missing adSpaceID fails inside the ad,
        // with another message.
        assertEquals(1, logs("No ad shown: pubID can not be null"));
        nextAd();
        assertEquals(1, logs("smaato ad failed: pubID and ad id are required"));
    }

    private String smaatoText() {
        return ((TextView) banner.getChildAt(0)).getText().toString();
    }

    @Test
    public void loggerDropsMessagesBelowTheLevelSet() {
        // At level ERROR the info line is dropped; setting 1 afterwards lets every priority
        // through again, as all are 2 or more.
        RentavikView.setLogLevel(Log.ERROR);
        LoggerExt.getInstance().logInfo("Rentavik", "{0} dropped", 1);
        LoggerExt.getInstance().logError("Rentavik", "{0} kept", 2);
        RentavikView.setLogLevel(1);
        assertEquals(1, ShadowLog.getLogsForTag("Rentavik").size());
        assertEquals("2 kept", ShadowLog.getLogsForTag("Rentavik").get(0).msg);
    }
}
