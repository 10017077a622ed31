// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): a view holding a player, with a
// controller row whose Play/Pause button toggles the player's playWhenReady.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.Player;

/**
 * Holds only a Play/Pause button that stays shown. ExoPlayer's PlayerView also draws the video
 * surface, has a full control bar with seek and time, and hides its controller after a timeout.
 */
public class PlayerView extends FrameLayout {

    private final LinearLayout controller;
    private final Button playPauseButton;
    private Player player;
    private boolean useController = true;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        controller = new LinearLayout(context);
        controller.setOrientation(LinearLayout.HORIZONTAL);
        controller.setGravity(Gravity.CENTER);
        playPauseButton = new Button(context);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                }
                updatePlayPauseText();
            }
        });
        controller.addView(playPauseButton);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        updatePlayPauseText();
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        controller.setVisibility(useController ? VISIBLE : GONE);
    }

    public boolean getUseController() {
        return useController;
    }

    public void setPlayer(Player player) {
        this.player = player;
        updatePlayPauseText();
    }

    public Player getPlayer() {
        return player;
    }

    private void updatePlayPauseText() {
        playPauseButton.setText(player != null && player.getPlayWhenReady() ? "Pause" : "Play");
    }
}
