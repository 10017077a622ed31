/*
 * Binds each comment, read from the caller's list by position, to an item_comment row. Taps on the
 * image, the "more" text and the date line go to one OnItemClickListener, together with the row's
 * position at the time of the tap. The adapter holds the caller's list itself, so it shows the
 * list's contents as they are at each bind.
 */
package com.nortazo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortazo.R;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.Comment;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.List;

/**
 * A post's comments: author, text, date, image and upvotes. The list is the caller's own, which
 * it changes and then notifies.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    private final Context context;
    private final List<Comment> list;
    /**
     * Must be set before any row is tapped; each click handler calls it without a null check.
     */
    private OnItemClickListener listener;

    public CommentAdapter(Context context, List<Comment> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Comment comment = list.get(position);
        holder.tvName.setText(comment.getFname() + " " + comment.getLname());
        // The stored text is unescaped as Java string escapes; for example, a backslash followed
        // by n becomes a line break.
        holder.tvComment.setText(StringEscapeUtils.unescapeJava(comment.getComment()));
        // The date is converted by Utils in "post" mode, with the upvote count after a dot
        // separator; for example, "<date>  ·  3 upvotes".
        holder.tvDate.setText(Utils.checkAndConvertDateString(comment.getDate(), "post")
                + "  ·  " + comment.getCommentUpvoteCount() + " upvotes");
        String image = comment.getCommentImage();
        // Null and empty both mean no image. GONE hides the view and frees its space, and
        // visibility is set on every bind because rows are recycled.
        if (image != null && !image.isEmpty()) {
            holder.ivImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(URL.S3_DISCUSSION_URL.getUrl() + image).placeholder(R.drawable.ic_empty).into(holder.ivImage);
        } else {
            holder.ivImage.setVisibility(View.GONE);
        }
        // getAdapterPosition is read at tap time, so a row that has moved since binding reports
        // its current position; the value is NO_POSITION (-1) while the row is being removed.
        holder.ivImage.setOnClickListener(view -> listener.onImageClick(holder.getAdapterPosition()));
        holder.tvMore.setOnClickListener(view -> listener.onMoreClick(holder.getAdapterPosition()));
        // A tap on the date line, which also shows the upvotes, is reported as an upvote tap.
        holder.tvDate.setOnClickListener(view -> listener.onUpvoteClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onImageClick(int position);

        void onMoreClick(int position);

        void onUpvoteClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvComment;
        final TextView tvDate;
        final TextView tvMore;
        final ImageView ivImage;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvComment = itemView.findViewById(R.id.tv_comment);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvMore = itemView.findViewById(R.id.tv_more);
            ivImage = itemView.findViewById(R.id.iv_comment_image);
        }
    }
}
