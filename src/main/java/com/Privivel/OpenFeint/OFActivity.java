/*
 * Gives the rest of the game static access to the OpenFeint SDK through one activity instance.
 * onCreate stores the activity in a static field. Init and the accumulating achievement path use
 * that field, so onCreate must run before either. Init builds the SDK settings on the UI thread.
 * Achievement updates first load the achievement, then send a progress value. When progress is
 * accumulated, its fractional part is kept in the activity's private preferences under an md5 of
 * "OF_" plus the id. The lifecycle overrides pass pause, resume and exit on to the SDK.
 */
package com.Privivel.OpenFeint;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.Privivel.ZipZapAndroid.util.Utils;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;
import com.openfeint.internal.offline.OfflineSupport;

import java.util.HashMap;
import java.util.Map;

public class OFActivity extends Activity {
	private static final String TAG = "OF Activity";
	/**
	 * Stays null until onCreate runs; calling Init or UpdateAchievement with addTo true before
	 * then throws a NullPointerException.
	 */
	static OFActivity activity;
	
	public static void log(Object message) {
		Log.d(TAG, message.toString());
	}
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        activity = this;
    }
	/**
	 * The settings ask for a sensor-driven landscape orientation and the default cloud-storage
	 * compression; the delegate overrides nothing.
	 */
	public static void Init(final String appName, final String key, final String secret, final String id) {
		activity.runOnUiThread(new Runnable() {
			public void run() { 
				Map<String,Object> settings = new HashMap<String,Object>();
				settings.put("SettingCloudStorageCompressionStrategy", "CloudStorageCompressionStrategyDefault");
				settings.put("RequestedOrientation", ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				OpenFeint.initialize(activity, new OpenFeintSettings(appName, key, secret, id, settings), new OpenFeintDelegate() {}); 
			}
		});
	}
	
	/**
	 * Only logs the problem; callers go on to contact the SDK either way.
	 */
	private static void CheckUser() {
		if(!OpenFeint.isNetworkConnected()) {
			log("No internet connection!");
		} else if(OpenFeint.isNetworkConnected() && !OpenFeint.isUserLoggedIn()) {
			log("User not logged in!");
		}
		
	}
	
	/**
	 * With addTo true, the whole part of the current progress, the stored fraction and the new
	 * percentage are summed, so small increments build up across calls.
	 */
	public static void UpdateAchievement(final int achievementID, final float percentage, final boolean addTo) {
		CheckUser();
			
		final Achievement achievement = new Achievement(String.valueOf(achievementID));
		achievement.load(new Achievement.LoadCB() {

			@Override
			public void onSuccess() {
				
				float pct = percentage;
				float achievementPct = achievement.percentComplete;
				
				// Achievement types
				if(addTo) {
					final String key = "OF_" + achievementID;
					SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
					// The stored fraction defaults to 0 and is clamped to 0..1 before use.
					float appPct = prefs.getFloat(Utils.md5(key), 0.0f);
					
					// Make sure variable is between 0.0f-1.0f and add existing whole pct, stored fraction and current pct
					pct = (float) Math.floor(achievementPct)+Math.min(1.0f, Math.max(0.0f, appPct)) + pct;
					
					SharedPreferences.Editor editor = prefs.edit();
					// Keeps only the fractional part, e.g. server 2.7, stored 0.4, new 0.5 gives
					// floor(2.7)+0.4+0.5 = 2.9, sent to the server, with 0.9 stored.
					editor.putFloat(Utils.md5(key), (pct % 1.0f));
					editor.commit();
					
				} // else achievement normal, just add value to server
	
				
				// Call server to update progress
				achievement.updateProgression(pct, null);
			}

			// When loading fails, progress comes from OfflineSupport's client-side percentage
			// instead, then goes through the same arithmetic and update.
			@Override 
			public void onFailure(String exceptionMessage) {
				super.onFailure(exceptionMessage);
				
				// Fall back to the locally stored completion percentage
				float achievementPct = OfflineSupport.getClientCompletionPercentage(String.valueOf(achievementID));
				
				// Make a backup
				float pct = percentage;
					
				// Achievement types
				if(addTo) {
					final String key = "OF_" + achievementID;
					SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
					float appPct = prefs.getFloat(Utils.md5(key), 0.0f);
					
					// Make sure variable is between 0.0f-1.0f and add existing whole pct, stored fraction and current pct
					pct = Math.min(1.0f, Math.max(0.0f, appPct)) + (float) Math.floor(achievementPct) + pct;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putFloat(Utils.md5(key), (pct % 1.0f));
					editor.commit();
					
				} // else achievement normal, just add value to server
	
				
				// Call server to update progress
				achievement.updateProgression(pct, null);	
			 }
		   });
	}
	
	/**
	 * Sends the percentage unchanged, with no stored fraction.
	 */
	public static void UpdateAchievement(final int achievementID, final float percentage) {
		UpdateAchievement(achievementID, percentage, false);
	}
	
	public static void UnlockAchievement(final int achievementID) {
		final Achievement achievement = new Achievement(String.valueOf(achievementID));
		// The null callback means success or failure is not reported.
		achievement.unlock(null);
	}
	
	public static void SubmitScore(final String leaderboardID, final long score) {
		Score submitScore = new Score(score);
		Leaderboard leaderboard = new Leaderboard(leaderboardID);
		// The score is submitted without a callback.
		submitScore.submitTo(leaderboard, null);
	}
	
	public static void OpenDashboard() {
		Dashboard.open();
	}
	
	public static boolean isUserLoggedIn() {
		return OpenFeint.isUserLoggedIn();
	}
	
	public static boolean isNetworkConnected() {	
		return OpenFeint.isNetworkConnected();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tells the SDK the app is exiting when the activity is destroyed.
		OpenFeint.onExit();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		OpenFeint.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		OpenFeint.onPause();
	}
}
