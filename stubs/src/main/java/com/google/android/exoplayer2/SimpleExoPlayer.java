// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): a player that keeps the media
// source and play/pause state it is given; it decodes and renders nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer implements Player {

    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean released;

    SimpleExoPlayer() {
    }

    /** Takes the media source; the player is then ready. */
    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        playbackState = STATE_READY;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    /** Back to idle. */
    public void stop() {
        playbackState = STATE_IDLE;
    }

    public void release() {
        playbackState = STATE_IDLE;
        released = true;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public boolean isReleased() {
        return released;
    }
}
