package com.openfeint.internal.offline;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for OpenFeint's local store (see com.openfeint.api.OpenFeint): each achievement's completion. */
public class OfflineSupport {
    private static final Map<String, Float> sCompletion = new HashMap<String, Float>();

    public static float getClientCompletionPercentage(String achievementId) {
        Float completion = sCompletion.get(achievementId);
        return completion != null ? completion : 0.0f;
    }

    public static void setClientCompletionPercentage(String achievementId, float completion) {
        sCompletion.put(achievementId, completion);
    }
}
