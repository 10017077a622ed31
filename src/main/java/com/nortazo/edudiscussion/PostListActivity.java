package com.nortazo.edudiscussion;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nortazo.R;
import com.nortazo.fragment.Discussion;

/**
 * The discussion posts as a screen of their own: the Discussion tab's list.
 */
public class PostListActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_list);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Discussion()).commit();
        }
    }
}
