// Stand-in for Firebase Crashlytics (Google's crash-report service), for tests and local runs only:
// it comes before the real AAR class on the test class path, so no Firebase project is needed and
// nothing is sent. It keeps the one switch the app sets.
package com.google.firebase.crashlytics;

public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    /** Whether the app has switched crash-report collection on. */
    public boolean collectionEnabled = false;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
