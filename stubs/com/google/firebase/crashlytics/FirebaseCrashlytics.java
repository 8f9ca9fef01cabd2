// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), written for this
// project from its callers; not the library's code. It collects and sends nothing.
package com.google.firebase.crashlytics;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    private volatile boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    @NonNull
    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /** Nothing is ever collected, so there are never unsent reports. */
    @NonNull
    public Task<Boolean> checkForUnsentReports() {
        return Tasks.forResult(Boolean.FALSE);
    }

    public void sendUnsentReports() {
        // Nothing to send.
    }
}
