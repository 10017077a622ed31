// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): the
// result of starting the YouTube service.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED,
    NETWORK_ERROR,
    INTERNAL_ERROR,
    UNKNOWN_ERROR;

    /** Only an out-of-date service can be fixed by the user (by updating it). */
    public boolean isUserRecoverableError() {
        return this == SERVICE_VERSION_UPDATE_REQUIRED;
    }

    /** A plain dialog saying the YouTube service is not available; requestCode is not used. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The YouTube service is not available on this device.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
