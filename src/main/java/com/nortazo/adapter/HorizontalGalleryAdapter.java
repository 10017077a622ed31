/*
 * Shows one image per post by appending the post's image name to the discussion S3 base URL and
 * loading it with Glide, using ic_empty as the placeholder. The root of each item layout is a
 * single ImageView, which the holder keeps for binding.
 */
package com.nortazo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortazo.R;
import com.nortazo.constants.URL;
import com.nortazo.model.Post;

import java.util.List;

/**
 * The institute's gallery: the image of each gallery post, in a row.
 */
public class HorizontalGalleryAdapter extends RecyclerView.Adapter<HorizontalGalleryAdapter.ViewHolder> {
    private final List<Post> items;
    private final Context context;

    public HorizontalGalleryAdapter(List<Post> items, boolean isAdmin, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast requires item_gallery's root to be an ImageView; it is inflated unattached
        // because RecyclerView adds the view itself.
        return new ViewHolder((ImageView) LayoutInflater.from(context).inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide's into cancels any earlier load on the recycled view, so a late image does not
        // land on another post's row.
        Glide.with(context).load(URL.S3_DISCUSSION_URL.getUrl() + items.get(position).getPostImage())
                .placeholder(R.drawable.ic_empty).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
