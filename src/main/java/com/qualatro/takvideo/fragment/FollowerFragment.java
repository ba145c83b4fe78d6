/*
 * Shows the users who follow one account in a swipe-to-refresh list filled by a Retrofit request.
 * newInstance puts the user id and a status string into the arguments, and onCreateView reads them
 * back. onCreateView then binds the RecyclerView to a UserAdapter that shares userList, starts the
 * first load and only after that installs the refresh listener. loadFollowers clears the list,
 * shows a progress view chosen by the loading flag and enqueues getFollowers; the callbacks refill
 * the list and switch between the list, the load-more panel and relative_loader.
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

public class FollowerFragment extends Fragment {
    public static final String TITLE = "Followers";
    /**
     * Read from the arguments in onCreateView; userid is the id sent to getFollowers and
     * followstatus is passed to the adapter as given.
     */
    int userid;
    String followstatus;
    RecyclerView recyclerView;
    LinearLayout relative_loader;
    UserAdapter userAdapter;
    /**
     * True only from a swipe until its reply; the refresh listener sets it before loadFollowers
     * runs, and every callback branch that handles it resets it to false.
     */
    Boolean loading = false;
    SwipeRefreshLayout swiperefresh;

    /**
     * Shown while a non-swipe load runs; each callback hides it when loading is false, and
     * onFailure hides it always.
     */
    private RelativeLayout relative_layout_load_more;
    private List<User> userList = new ArrayList<>();

    public FollowerFragment() {

    }

    /**
     * The arguments go into the fragment's Bundle, so each instance keeps its own values, also
     * after a restore.
     */
    public static FollowerFragment newInstance(int id, String followstatus) {
        Bundle args = new Bundle();
        args.putInt("userid", id);
        args.putString("followstatus", followstatus);
        FollowerFragment fragment = new FollowerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_followers_profile, container, false);
        // getArguments() returns null for an instance made with the bare constructor, so the
        // fragment must come from newInstance; a missing userid key reads as 0.
        userid = getArguments().getInt("userid");
        followstatus = getArguments().getString("followstatus");
        recyclerView = view.findViewById(R.id.recyclerView);
        relative_layout_load_more = view.findViewById(R.id.relative_layout_load_more);
        swiperefresh = view.findViewById(R.id.swiperefresh);
        relative_loader = view.findViewById(R.id.relative_loader);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The adapter keeps this userList reference. The list is changed in place, never
        // reassigned, and the adapter is notified after each change.
        userAdapter = new UserAdapter(userList, getActivity(), "follower", followstatus);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(userAdapter);
        recyclerView.setLayoutManager(layoutManager);
        // The first load runs before initAction, with loading still false, so it uses the
        // load-more panel instead of the swipe spinner.
        loadFollowers();

        initAction();

        return view;
    }

    public void initAction() {
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loading = true;
                loadFollowers();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home (up) item is handled here, by passing a back press to the activity; every
        // other item goes to the superclass.
        int id = menuItem.getItemId();
        switch (id) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    public void loadFollowers() {
        // The list is emptied at once, but the adapter is only told in onResponse; the
        // RecyclerView is hidden in both branches below until then.
        this.userList.clear();
        if (loading) {
            swiperefresh.setRefreshing(true);
            recyclerView.setVisibility(View.GONE);
        } else {
            relative_layout_load_more.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        apiRest service = apiClient.getClient().create(apiRest.class);
        Call<List<User>> call = service.getFollowers(userid);
        call.enqueue(new Callback<List<User>>() {
            @Override
            public void onResponse(Call<List<User>> call, Response<List<User>> response) {
                if (response.isSuccessful()) {
                    // Replaces rather than appends, as a swipe during a load has two replies.
                    userList.clear();
                    userList.addAll(response.body());
                    // Zero users shows relative_loader instead of the list; for example a swipe
                    // that returns an empty list stops the spinner, hides the list, shows
                    // relative_loader and clears loading.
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
                    // A non-2xx reply is shown like an empty list: the list stays hidden and
                    // relative_loader appears.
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
                // Runs after both successful and error replies, so the adapter sees the cleared or
                // refilled list; onFailure does not call it.
                userAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<List<User>> call, Throwable t) {
                // On a network failure the list stays as loadFollowers cleared it; only a swipe
                // needs its spinner stopped and the flag reset.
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
