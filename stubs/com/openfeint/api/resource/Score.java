package com.openfeint.api.resource;

/** Stand-in for an OpenFeint score (see OpenFeint). */
public class Score {
    public final long score;

    public Score(long score) {
        this.score = score;
    }

    /** The callback is not called. */
    public void submitTo(Leaderboard leaderboard, Object cb) {
        leaderboard.add(score);
    }
}
