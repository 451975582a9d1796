/*
 * Reads the int extra with a default of -1, so a missing key finishes the activity at once, as any
 * id other than ScriptFullscreen's does. onDestroy closes the creative only when one was created.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.app.Activity;
import android.os.Bundle;

/** Shows a fullscreen creative; the intent's "imlementationIdKey" names which one. */
public class RentavikFullscreenActivity extends Activity {
    private ScriptFullscreen mFullscreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("imlementationIdKey", -1) == ScriptFullscreen.IMPLEMENTATION_ID) {
            mFullscreen = new ScriptFullscreen(this);
            mFullscreen.show(getIntent().getExtras());
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFullscreen != null) {
            mFullscreen.close();
        }
    }
}
