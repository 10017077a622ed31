/*
 * Starts the player activity with a URL extra through Robolectric and checks that the player view
 * uses controls and holds a prepared, paused media source for that URL. It then runs the lifecycle
 * through destroy and checks that the player was released and detached from the view.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.nortazo.activity.MyExoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyExoPlayerTest {

    @Test
    public void preparesTheUrlPausedWithControlsAndReleasesOnExit() {
        // The URL is only compared with the media source's URI; no test backend is started for it.
        String url = "http://127.0.0.1:8080/files/percentages.mp4";
        ActivityController<MyExoPlayerActivity> controller = Robolectric.buildActivity(MyExoPlayerActivity.class,
                new Intent().putExtra("url", url)).setup();
        PlayerView view = controller.get().findViewById(R.id.exoplayer_view);
        SimpleExoPlayer player = (SimpleExoPlayer) view.getPlayer();

        assertTrue(view.getUseController());
        assertEquals(Uri.parse(url), player.getMediaSource().getUri());
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        assertFalse(player.getPlayWhenReady());

        // Pause, stop and destroy run in lifecycle order, and the release checks are made only
        // after destroy.
        controller.pause().stop().destroy();
        assertTrue(player.isReleased());
        assertSame(null, view.getPlayer());
    }
}
