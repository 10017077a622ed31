// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): a media source, known by its Uri.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    Uri getUri();
}
