/*
 * Shows one image full screen: an ImageView built in code is the whole content view, and Glide
 * loads the intent's "img" URL into it.
 */
package com.nortazo.edudiscussion;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.nortazo.R;

/**
 * The image at the "img" URL, on the whole screen.
 */
public class FullScreenImage extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        // Glide loads in the background; ic_empty is shown if the load fails.
        Glide.with(this).load(getIntent().getStringExtra("img")).error(R.drawable.ic_empty).into(image);
    }
}
