/*
 * Reads a user id, a follow status string and a following flag from the launching intent. It
 * builds the matching list fragment from the first two, sets the window title from that fragment
 * class, turns on the up arrow and puts the fragment in the root content view, and the fragment
 * does all loading and display.
 */
package com.qualatro.takvideo.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qualatro.takvideo.fragment.FollowerFragment;
import com.qualatro.takvideo.fragment.FollowingFragment;

/**
 * The launcher: shows the followers of the user id extra, or whom that user follows when the
 * following extra is true.
 */
public class FollowActivity extends FragmentActivity {
    public static final String EXTRA_USER_ID = "userid";
    public static final String EXTRA_FOLLOW_STATUS = "followstatus";
    public static final String EXTRA_FOLLOWING = "following";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing id gives 0, which is passed on as it is.
        int userid = getIntent().getIntExtra(EXTRA_USER_ID, 0);
        String followstatus = getIntent().getStringExtra(EXTRA_FOLLOW_STATUS);
        Fragment fragment;
        // Only this flag picks the list, and when it is absent the list is followers.
        if (getIntent().getBooleanExtra(EXTRA_FOLLOWING, false)) {
            fragment = FollowingFragment.newInstance(userid, followstatus);
            setTitle(FollowingFragment.TITLE);
        } else {
            fragment = FollowerFragment.newInstance(userid, followstatus);
            setTitle(FollowerFragment.TITLE);
        }
        // The up arrow reaches the fragment's onOptionsItemSelected only with an options menu.
        fragment.setHasOptionsMenu(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
    }
}
