package com.Privivel.ZipZapAndroid;

import android.app.Activity;
import android.content.Intent;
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
        ShadowLog.stream = System.out;
        AdServer server = new AdServer(new String(Files.readAllBytes(Paths.get("stubs/ads.json")), "UTF-8"));
        try {
            ZipZapActivity activity = (ZipZapActivity) launch().get();
            activity.InitAds();
            for (int i = 0; i < 50 && server.requests.isEmpty(); i++) Thread.sleep(100);
            Thread.sleep(300);
            shadowOf(activity.getMainLooper()).idle();
            print(activity.getWindow().getDecorView(), "");
        } finally {
            server.stop();
        }
    }

    /** ZipZap's launcher activity, from the manifest's launcher intent, taken through create, start and resume. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup();
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName() + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)")
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
