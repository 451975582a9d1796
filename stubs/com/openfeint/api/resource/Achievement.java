package com.openfeint.api.resource;

import android.util.Log;

import com.openfeint.api.OpenFeint;
import com.openfeint.internal.offline.OfflineSupport;

/**
 * Stand-in for an OpenFeint achievement (see OpenFeint). Its completion, 0 to 1, is kept in
 * OfflineSupport; load fails while the service is offline.
 */
public class Achievement {
    public final String resourceID;
    public float percentComplete;

    public Achievement(String resourceID) {
        this.resourceID = resourceID;
    }

    public abstract static class LoadCB {
        public abstract void onSuccess();

        public void onFailure(String exceptionMessage) {
            Log.w(OpenFeint.TAG, exceptionMessage);
        }
    }

    public void load(LoadCB cb) {
        if (!OpenFeint.isNetworkConnected()) {
            cb.onFailure("Offline: achievement " + resourceID + " not loaded");
            return;
        }
        percentComplete = OfflineSupport.getClientCompletionPercentage(resourceID);
        cb.onSuccess();
    }

    /** The callback is not called. */
    public void updateProgression(float pctComplete, Object cb) {
        OfflineSupport.setClientCompletionPercentage(resourceID, pctComplete);
    }

    public void unlock(Object cb) {
        updateProgression(1.0f, cb);
    }
}
