/*
 * Runs FollowActivity under Robolectric against a MockWebServer whose address replaces
 * apiClient.BASE_URL. Each test queues JSON replies, launches the activity, waits for the progress
 * indicators to clear, then checks the request path, the title, whether the list or the loader
 * shows, and the row texts. The server answers in queue order, one reply per request, so each test
 * must queue a reply for every request the fragments make or that request hangs.
 */
package com.qualatro.takvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qualatro.takvideo.activity.FollowActivity;
import com.qualatro.takvideo.api.apiClient;
import com.qualatro.takvideo.fragment.FollowerFragment;
import com.qualatro.takvideo.fragment.FollowingFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowActivityTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Set before any launch, since apiClient reads the static field when it builds;
        // url("/api/") keeps the trailing slash and makes every asserted path start with /api/.
        apiClient.BASE_URL = server.url("/api/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private FollowActivity launch(int userid, boolean following) {
        Intent intent = new Intent().putExtra(FollowActivity.EXTRA_USER_ID, userid)
                .putExtra(FollowActivity.EXTRA_FOLLOWING, following);
        // setup() moves the activity through create, start, resume and visible, so the fragment's
        // view exists and its first request is sent, but the reply is not awaited.
        return Robolectric.buildActivity(FollowActivity.class, intent).setup().get();
    }

    private FollowActivity start(int userid, boolean following) throws Exception {
        FollowActivity activity = launch(userid, following);
        awaitReply(activity);
        return activity;
    }

    /** Shows a fragment made before a newer profile's, as when going back to it. */
    private String pathOfEarlier(FollowActivity activity, Fragment earlier) throws Exception {
        // Takes the newer profile's request first, so the next take returns the request the
        // earlier fragment sends once commitNow has built its view; the queued empty array answers
        // that request.
        server.takeRequest();
        server.enqueue(new MockResponse().setBody("[]"));
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, earlier).commitNow();
        return server.takeRequest().getPath();
    }

    /** Idles the main looper until neither progress indicator shows. */
    private void awaitReply(FollowActivity activity) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds: sleeping lets the network thread finish,
        // and idling runs the callbacks it posted to the main looper.
        for (int i = 0; i < 250 && progressShows(activity); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("progress left showing", progressShows(activity));
    }

    private boolean progressShows(FollowActivity activity) {
        return activity.findViewById(R.id.relative_layout_load_more).getVisibility() == View.VISIBLE
                || swipe(activity).isRefreshing();
    }

    private SwipeRefreshLayout swipe(FollowActivity activity) {
        return activity.findViewById(R.id.swiperefresh);
    }

    private List<String> names(FollowActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Without a measure and layout the RecyclerView makes no child views, so the count would
        // be 0; only rows that fit in 800 px are made and read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private void assertLoaderShown(FollowActivity activity) {
        // Loader shown means the list is gone and no progress remains, which is the state expected
        // after an empty list, an error status or a failed call.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_loader).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
        assertFalse(progressShows(activity));
    }

    /** The gesture's end calls the listener that initAction set. */
    private void pullToRefresh(FollowActivity activity) throws Exception {
        // Reads SwipeRefreshLayout's private listener by reflection to run the refresh without a
        // drag gesture; if the field is renamed this throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe(activity))).onRefresh();
        // Calling onRefresh directly skips the layout's own setRefreshing, so this holds only if
        // the fragment turns the spinner on itself or the spinner is still on.
        assertTrue(swipe(activity).isRefreshing());
        awaitReply(activity);
    }

    @Test
    public void showsTheFollowersOfTheUser() throws Exception {
        server.enqueue(new MockResponse().setBody("[{\"id\":1,\"name\":\"Ann\"},{\"id\":2,\"name\":\"Bob\"}]"));
        FollowActivity activity = start(7, false);

        assertEquals("/api/user/followers/7", server.takeRequest().getPath());
        assertEquals("Followers", activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.relative_loader).getVisibility());
        assertEquals(Arrays.asList("Ann", "Bob"), names(activity));

        server.enqueue(new MockResponse().setBody("[]"));
        // Created before the fragment for 6, so the asserted path with 5 shows that each fragment
        // keeps its own id.
        Fragment earlier = FollowerFragment.newInstance(5, null);
        activity = start(6, false);
        assertEquals("/api/user/followers/5", pathOfEarlier(activity, earlier));
    }

    @Test
    public void showsWhomTheUserFollows() throws Exception {
        server.enqueue(new MockResponse().setBody("[{\"id\":3,\"name\":\"Cy\"}]"));
        FollowActivity activity = start(9, true);

        assertEquals("/api/user/following/9", server.takeRequest().getPath());
        assertEquals("Following", activity.getTitle().toString());
        assertEquals(Arrays.asList("Cy"), names(activity));

        server.enqueue(new MockResponse().setBody("[]"));
        Fragment earlier = FollowingFragment.newInstance(5, null);
        activity = start(6, true);
        assertEquals("/api/user/following/5", pathOfEarlier(activity, earlier));
    }

    @Test
    public void emptyReplyErrorAndFailureShowTheLoader() throws Exception {
        server.enqueue(new MockResponse().setBody("[]"));
        assertLoaderShown(start(1, false));

        server.enqueue(new MockResponse().setResponseCode(500));
        FollowActivity activity = start(1, true);
        assertLoaderShown(activity);

        // With the server down the refresh request cannot connect, which takes the failure path.
        server.shutdown();
        pullToRefresh(activity);
        assertLoaderShown(activity);
    }

    @Test
    public void swipeReplacesTheRows() throws Exception {
        server.enqueue(new MockResponse().setBody("[{\"id\":1,\"name\":\"Ann\"},{\"id\":2,\"name\":\"Bob\"}]"));
        // This second reply answers the pull below; asserting only Cy shows that the refresh
        // replaces the rows rather than adding to them.
        server.enqueue(new MockResponse().setBody("[{\"id\":3,\"name\":\"Cy\"}]"));
        FollowActivity activity = start(7, false);
        assertEquals(Arrays.asList("Ann", "Bob"), names(activity));

        pullToRefresh(activity);
        assertEquals(Arrays.asList("Cy"), names(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void swipeDuringTheFirstLoadListsEachUserOnce() throws Exception {
        for (boolean following : new boolean[] {false, true}) {
            // The first reply is held 500 ms so that the pull starts while the first load is in
            // flight; both replies hold Ann, and she must be listed once, for followers and then
            // for following.
            server.enqueue(new MockResponse().setBody("[{\"id\":1,\"name\":\"Ann\"}]")
                    .setBodyDelay(500, TimeUnit.MILLISECONDS));
            server.enqueue(new MockResponse().setBody("[{\"id\":1,\"name\":\"Ann\"}]"));
            FollowActivity activity = launch(7, following);
            pullToRefresh(activity);
            assertEquals(Arrays.asList("Ann"), names(activity));
        }
    }

    @Test
    public void upArrowActsAsBack() throws Exception {
        server.enqueue(new MockResponse().setBody("[]"));
        FollowActivity activity = start(7, false);

        // FollowActivity handles no menu items itself, so finishing here depends on the fragment's
        // handler.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
