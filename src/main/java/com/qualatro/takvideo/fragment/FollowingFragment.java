/*
 * Lists the accounts one user follows, loaded through the getFollowing call into a RecyclerView
 * under a SwipeRefreshLayout. The id and status handed to newInstance travel in the arguments and
 * are read in onCreateView. onCreateView also builds a UserAdapter over userList, runs the first
 * load and then installs the swipe listener. Each load empties userList and shows either the swipe
 * spinner or the load-more panel; the reply refills the list and picks whether the list or
 * relative_loader is visible, with the loading flag linking the listener to the callbacks.
 */
package com.qualatro.takvideo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qualatro.takvideo.R;
import com.qualatro.takvideo.adpater.UserAdapter;
import com.qualatro.takvideo.api.apiClient;
import com.qualatro.takvideo.api.apiRest;
import com.qualatro.takvideo.model.User;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowingFragment extends Fragment {

    public static final String TITLE = "Following";
    int userid;
    String followstatus;
    RecyclerView recyclerView;
    LinearLayout relative_loader;
    UserAdapter userAdapter;
    /**
     * Marks a load started by a swipe; it decides between the spinner and the load-more panel and
     * is cleared when such a load ends, whether it succeeds, is empty or fails.
     */
    Boolean loading = false;
    SwipeRefreshLayout swiperefresh;

    private RelativeLayout relative_layout_load_more;
    /**
     * The one list instance the adapter reads; loadFollowing and onResponse only clear and refill
     * it.
     */
    private List<User> userList = new ArrayList<>();

    public FollowingFragment() {

    }

    /**
     * The id and status are kept in the fragment's arguments, so each instance keeps its own, also
     * after a restore.
     */
    public static FollowingFragment newInstance(int uid, String followstatus) {
        Bundle args = new Bundle();
        args.putInt("userid", uid);
        args.putString("followstatus", followstatus);

        FollowingFragment fragment = new FollowingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_followers_profile, container, false);
        // The fragment must be created through newInstance: without arguments getArguments() is
        // null and this line throws.
        userid = getArguments().getInt("userid");
        followstatus = getArguments().getString("followstatus");
        recyclerView = view.findViewById(R.id.recyclerView);
        relative_layout_load_more = view.findViewById(R.id.relative_layout_load_more);
        swiperefresh = view.findViewById(R.id.swiperefresh);
        relative_loader = view.findViewById(R.id.relative_loader);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The adapter receives "Following" with a capital F, where the follower screen passes
        // "follower". It also shares the userList reference, so the list must only be changed in
        // place.
        userAdapter = new UserAdapter(userList, getActivity(), "Following", followstatus);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(userAdapter);
        recyclerView.setLayoutManager(layoutManager);
        // Called before initAction, so this load has loading false and shows the load-more panel.
        loadFollowing();

        initAction();

        return view;
    }

    public void initAction() {
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marked first so the load and its reply use the swipe-spinner branches.
                loading = true;
                loadFollowing();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up navigation is turned into a back press on the host activity and consumed; other items
        // fall through to the superclass.
        int id = menuItem.getItemId();
        switch (id) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    public void loadFollowing() {
        // Clearing here leaves the adapter unnotified until onResponse; both branches below hide
        // the RecyclerView, so the old rows are not shown.
        this.userList.clear();
        if (loading) {
            swiperefresh.setRefreshing(true);
            recyclerView.setVisibility(View.GONE);
        } else {
            relative_layout_load_more.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        apiRest service = apiClient.getClient().create(apiRest.class);
        Call<List<User>> call = service.getFollowing(userid);
        // The callbacks arrive later on the main thread; loading may have changed by then if the
        // user swiped again.
        call.enqueue(new Callback<List<User>>() {
            @Override
            public void onResponse(Call<List<User>> call, Response<List<User>> response) {
                if (response.isSuccessful()) {
                    // Replaces rather than appends, as a swipe during a load has two replies.
                    userList.clear();
                    userList.addAll(response.body());
                    // The view state depends on emptiness and on loading: three users after a
                    // swipe stop the spinner and show the list, while zero users on a first load
                    // hide the load-more panel and show relative_loader.
                    if (userList.isEmpty()) {
                        if (loading) {
                            swiperefresh.setRefreshing(false);
                            recyclerView.setVisibility(View.GONE);
                            relative_loader.setVisibility(View.VISIBLE);
                            loading = false;
                        } else {
                            relative_layout_load_more.setVisibility(View.GONE);
                            relative_loader.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        if (loading) {
                            swiperefresh.setRefreshing(false);
                            recyclerView.setVisibility(View.VISIBLE);
                            relative_loader.setVisibility(View.GONE);
                            loading = false;
                        } else {
                            relative_layout_load_more.setVisibility(View.GONE);
                            relative_loader.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // An unsuccessful status is handled as no data: relative_loader is shown in
                    // place of the list.
                    if (loading) {
                        swiperefresh.setRefreshing(false);
                        recyclerView.setVisibility(View.GONE);
                        relative_loader.setVisibility(View.VISIBLE);
                        loading = false;
                    }else{
                        relative_layout_load_more.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        relative_loader.setVisibility(View.VISIBLE);
                    }
                }
                // Tells the adapter about the list after every HTTP reply, including error
                // statuses where the list stays empty.
                userAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<List<User>> call, Throwable t) {
                // With no reply at all, the cleared list is not announced to the adapter, and the
                // same three views are set whatever the flag was.
                if (loading) {
                    swiperefresh.setRefreshing(false);
                    loading = false;
                }
                relative_layout_load_more.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                relative_loader.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
