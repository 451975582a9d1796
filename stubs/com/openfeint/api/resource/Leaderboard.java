package com.openfeint.api.resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for an OpenFeint leaderboard (see OpenFeint); SCORES holds each board's scores. */
public class Leaderboard {
    public static final Map<String, List<Long>> SCORES = new HashMap<String, List<Long>>();
    public final String resourceID;

    public Leaderboard(String resourceID) {
        this.resourceID = resourceID;
    }

    /**
     * Scores stay in memory here, while OpenFeint sent them to its servers.
     */
    void add(long score) {
        if (!SCORES.containsKey(resourceID)) {
            SCORES.put(resourceID, new ArrayList<Long>());
        }
        SCORES.get(resourceID).add(score);
    }
}
