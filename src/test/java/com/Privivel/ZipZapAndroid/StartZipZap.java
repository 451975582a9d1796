/*
 * Launches the app the way the launcher would, makes it ask the local AdServer, filled from
 * stubs/ads.json, for ads, pumps the main looper until the banner holds a view, then prints the
 * window's view tree with Log output echoed to standard out. The static helpers launch, waitFor
 * and logs are shared with the other tests: waitFor fails by assertion on timeout, and logs counts
 * lines that ShadowLog recorded.
 */
package com.Privivel.ZipZapAndroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentavik.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts ZipZap as Android would, from the manifest's launcher intent, with the ad server stand-in
 * serving stubs/ads.json; asks for ads as the Unity engine does, and prints the view tree and the log.
 * Run: mvn test -Dtest=StartZipZap
 */
@RunWith(RobolectricTestRunner.class)
public class StartZipZap {
    @Test
    public void start() throws Exception {
        // Set before launching so every log line from startup on is echoed; ShadowLog still
        // records them for logs.
        ShadowLog.stream = System.out;
        AdServer server = new AdServer(new String(Files.readAllBytes(Paths.get("stubs/ads.json")), "UTF-8"));
        try {
            ZipZapActivity activity = (ZipZapActivity) launch().get();
            activity.InitAds();
            final ViewGroup banner = activity.findViewById(R.id.mainAdView);
            waitFor(() -> banner.getChildCount() > 0);
            print(activity.getWindow().getDecorView(), "");
        } finally {
            // Stopped in finally so a failed wait does not leave the server running into later
            // tests.
            server.stop();
        }
    }

    /** ZipZap's launcher activity, from the manifest's launcher intent, taken through create, start and resume. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup();
    }

    /** Runs the main looper, 20 ms a step, until the condition holds; at most 250 steps. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Real sleep gives other threads time while idleFor advances the paused main looper and
        // runs what is due, so the bound is 250 × 20 ms = 5 s of each.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Rechecked after the loop so a timeout fails the test rather than returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    /** How many logs under the tag start with the message. */
    public static int logs(String tag, String message) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            count += item.msg.startsWith(message) ? 1 : 0;
        }
        return count;
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName() + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)")
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        // instanceof is rechecked in the loop condition so a leaf view prints one line and stops;
        // each level adds two spaces of indent.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
