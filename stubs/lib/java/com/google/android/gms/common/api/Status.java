/*
 * Stand-in for the Places SDK for Android: the real SDK is a Google service that needs Google Play
 * services, which Robolectric lacks. Own code written from this app's calls, with only the
 * members the app uses; its autocomplete screen returns a place built from what the user typed.
 */
package com.google.android.gms.common.api;

/** The outcome of a failed call: here, why the autocomplete screen gave no place. */
public final class Status {
    private final String statusMessage;

    public Status(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public String toString() {
        return "Status(" + statusMessage + ")";
    }
}
