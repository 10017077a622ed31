/*
 * Shows two lists read from the local database, the checked communities and the discussion posts,
 * plus a button that opens the post editor. onCreateView shows the stored data at once. It then
 * passes showStored to BackgroundSync.syncPosts as the callback, so the lists can be rebuilt from
 * the database after syncing. Tapping a row opens the community profile or the post view, with
 * that row's ids as extras.
 */
package com.nortazo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortazo.R;
import com.nortazo.adapter.TitleListAdapter;
import com.nortazo.classes.BackgroundSync;
import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.CommunityProfile;
import com.nortazo.edudiscussion.CreateEduPost;
import com.nortazo.edudiscussion.PostViewActivity;
import com.nortazo.model.Community;
import com.nortazo.model.Post;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.List;

/**
 * The dashboard's Discussion tab: the user's communities and the discussion posts kept in the
 * local database, refreshed from the backend each time the tab opens.
 */
public class Discussion extends Fragment {
    /**
     * Fields, so that showStored can replace their adapters on each refresh.
     */
    private RecyclerView rvCommunities, rvPosts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discussion, container, false);
        rvCommunities = view.findViewById(R.id.rv_communities);
        rvCommunities.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPosts = view.findViewById(R.id.rv_posts);
        rvPosts.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This tab opens the editor with post_id "0", an empty post_image and its own name as
        // activity.
        view.findViewById(R.id.btn_create_post).setOnClickListener(v -> startActivity(new Intent(getActivity(), CreateEduPost.class)
                .putExtra("post_id", "0").putExtra("post_image", "").putExtra("activity", "Discussion")));
        showStored();
        BackgroundSync.syncPosts(getActivity(), this::showStored);
        return view;
    }

    private void showStored() {
        // showStored can run from the sync callback after the fragment has left its activity; in
        // that case it does nothing.
        if (!isAdded()) {
            return;
        }
        // Both lists are read within one open/close pair; after that the adapters use only the
        // returned lists.
        DatabaseManager.getInstance().openDatabase();
        List<Community> communities = DatabaseManager.getInstance().getCheckedCommunities();
        List<Post> posts = DatabaseManager.getInstance().getDiscussionPosts();
        DatabaseManager.getInstance().closeDatabase();
        // Builds a new adapter on each refresh, so the old list is replaced as a whole.
        rvCommunities.setAdapter(new TitleListAdapter<Community>(communities) {
            @Override
            protected String title(Community community) {
                return "#" + community.getCommunityHashTag();
            }

            @Override
            protected String description(Community community) {
                return community.getTag();
            }
        }.setOnItemClickListener(community -> startActivity(new Intent(getActivity(), CommunityProfile.class)
                .putExtra("community_id", community.getCommunityId()))));
        rvPosts.setAdapter(new TitleListAdapter<Post>(posts) {
            @Override
            protected String title(Post post) {
                return StringEscapeUtils.unescapeJava(post.getPostTitle());
            }

            @Override
            protected String description(Post post) {
                // Joins the author, the hashtag and the counts, for example "First Last  ·
                // #physics  ·  12 upvotes  ·  3 comments".
                return post.getFname() + " " + post.getLname() + "  ·  #" + post.getCommunityHashTag()
                        + "  ·  " + post.getUpvoteCount() + " upvotes  ·  " + post.getCommentCount() + " comments";
            }
        }.setOnItemClickListener(post -> startActivity(new Intent(getActivity(), PostViewActivity.class)
                .putExtra("post", post).putExtra("post_id", String.valueOf(post.getPostId()))
                .putExtra("post_type", post.getPostType()).putExtra("tag", post.getTag())
                .putExtra("community_id", post.getCommunityId())
                .putExtra("community_hash_tag", post.getCommunityHashTag()).putExtra("src", "Discussion"))));
    }
}
