/*
 * Plays the media URL passed as the "url" extra in an ExoPlayer view with its on-screen controls.
 * onCreate binds the layout and builds the player. It uses an adaptive track selector, a default
 * data source with a user agent, and an extractor media source for the parsed URI. The player is
 * prepared but left paused, so playback starts only from the controls. onPause and onResume both
 * keep it paused. onDestroy releases it and detaches it from the view.
 */
package com.nortazo.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.nortazo.R;
import com.nortazo.databinding.ActivityMyExoPlayerBinding;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import timber.log.Timber;

public class MyExoPlayerActivity extends AppCompatActivity {
    private SimpleExoPlayer simpleExoplayer;
    private ActivityMyExoPlayerBinding binding;

    private void initializePlayer(String uri) {
        Timber.d(uri);
        String userAgent = "CMAT";
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory trackSelectionFactory = new
                AdaptiveTrackSelection.Factory(bandwidthMeter);
        simpleExoplayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(trackSelectionFactory));
        binding.exoplayerView.setUseController(true);
        binding.exoplayerView.requestFocus();
        binding.exoplayerView.setPlayer(simpleExoplayer);
        BandwidthMeter bandwidthMeter1 = new DefaultBandwidthMeter();
        // This bandwidth meter is a second instance, separate from the one given to the track
        // selector, and it measures the data source's transfers.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, userAgent), bandwidthMeter1);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The null handler and listener mean load errors from this source are not reported to this
        // activity.
        MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(uri), dataSourceFactory, extractorsFactory, null, null);
        simpleExoplayer.prepare(mediaSource);
        // Prepared but not started; the user begins playback with the controller.
        simpleExoplayer.setPlayWhenReady(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_exo_player);
        initializePlayer(getIntent().getStringExtra("url"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (simpleExoplayer != null)
            simpleExoplayer.setPlayWhenReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (simpleExoplayer != null)
            simpleExoplayer.setPlayWhenReady(false);
    }

    /**
     * Nulling the field after release turns a second call into a no-op. It also makes the null
     * checks in onPause and onResume skip a released player. The view is detached so it holds no
     * released instance.
     */
    public void releasePlayer() {
        if (simpleExoplayer != null) {
            simpleExoplayer.setPlayWhenReady(true);
            simpleExoplayer.stop();
            simpleExoplayer.release();
            simpleExoplayer = null;
            binding.exoplayerView.setPlayer(null);
        }
    }
}
