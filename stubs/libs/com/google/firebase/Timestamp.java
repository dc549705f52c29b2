// Stand-in for com.google.firebase.Timestamp (Firebase, not served by the registry here). Written from the
// app's callers.
package com.google.firebase;

import java.util.Date;

/** A point in time, read back in whole seconds. */
public final class Timestamp {
    private final long seconds;

    public Timestamp(Date date) {
        this.seconds = Math.floorDiv(date.getTime(), 1000L);
    }

    public static Timestamp now() {
        return new Timestamp(new Date());
    }

    public long getSeconds() {
        return seconds;
    }
}
