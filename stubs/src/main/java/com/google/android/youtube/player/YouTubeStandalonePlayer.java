// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): the
// video intent is a plain vnd.youtube: view intent for a YouTube app to handle.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class YouTubeStandalonePlayer {

    /** An ACTION_VIEW intent on vnd.youtube:videoId; developerKey is not used. */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
    }

    /** Always SERVICE_MISSING: the YouTube service is not on this machine. */
    public static YouTubeInitializationResult getReturnedInitializationResult(Intent data) {
        return YouTubeInitializationResult.SERVICE_MISSING;
    }
}
