// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): the player interface; the
// stand-in player keeps the state it is given and renders nothing.
package com.google.android.exoplayer2;

public interface Player {

    int STATE_IDLE = 1;
    int STATE_READY = 3;

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    int getPlaybackState();
}
