/*
 * Acts as the image source for Html.fromHtml. For each img tag it returns an empty placeholder at
 * once and starts a Glide download. When the bitmap arrives, the placeholder gets the bitmap and
 * its size, and the text view re-sets its own text so the layout makes room for it.
 */
package com.nortazo.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the images of HTML text into its text view: each image shows once it has arrived.
 */
public class URLImageParser implements Html.ImageGetter {
    private final TextView textView;
    private final Context context;

    public URLImageParser(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        // A fresh placeholder has empty bounds, so the image takes no space in the text until it
        // loads.
        ImageDrawable image = new ImageDrawable();
        Glide.with(context).asBitmap().load(source).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                image.drawable = new BitmapDrawable(context.getResources(), bitmap);
                image.drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Both the inner drawable and the placeholder get the bitmap's size; the span
                // measures the placeholder, and the inner drawable paints into the same rectangle.
                image.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Setting the same text again makes the view lay out anew with the placeholder's
                // new bounds; the existing spans are reused, so getDrawable is not called again.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return image;
    }

    /** Draws the image once it is loaded, nothing before. */
    private static class ImageDrawable extends BitmapDrawable {
        /**
         * Set on the main thread by the Glide callback; draw paints nothing while it is null.
         */
        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
