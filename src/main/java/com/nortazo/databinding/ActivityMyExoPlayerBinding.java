/*
 * Gives the player screen a typed reference to its ExoPlayer PlayerView, found once by id under
 * the root; it binds no variables.
 */
package com.nortazo.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.google.android.exoplayer2.ui.PlayerView;
import com.nortazo.R;

public class ActivityMyExoPlayerBinding extends PlainBinding {
    public final PlayerView exoplayerView;

    public ActivityMyExoPlayerBinding(DataBindingComponent component, View root) {
        super(component, root);
        exoplayerView = root.findViewById(R.id.exoplayer_view);
    }
}
