package com.google.firebase;

import java.util.Date;

/**
 * Stand-in for Firestore's Timestamp (the firestore package is not served): a point in time as the
 * store keeps it.
 */
public class Timestamp {
    private final long millis;

    public Timestamp(Date date) {
        this.millis = date.getTime();
    }

    public Date toDate() {
        return new Date(millis);
    }
}
