/*
 * Covers the recommended videos on a large landscape screen, where the main screen shows a
 * suggestion pane. A tap on a pane entry starts RecommendedActivity, which lists that group and
 * opens the player on a further tap. Local push broadcasts, the loss and return of the network,
 * recreation and pull to refresh are checked on the same screens. Network tests save the active
 * NetworkInfo first and hand it back to Backend.network afterwards.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.soldania.tv.eluniversaltv.Backend;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.service.GCMIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-w1280dp-h720dp-land")
public class RecommendedTest {


    /** The recommended pane of the main screen, and the activity its first video opens. */
    private static RecommendedActivity openFirstRecommended() throws Exception {
        return Robolectric.buildActivity(RecommendedActivity.class, firstRecommended()).setup().get();
    }

    /** What a tap on the first video of the pane starts. */
    private static Intent firstRecommended() throws Exception {
        // The main screen is launched, and the assertions on the pane run on every call before the
        // intent is handed back.
        MainActivity main = Backend.launchMain();
        final RecyclerView pane = (RecyclerView) main.findViewById(R.id.container_suggestion).findViewById(R.id.recycler_view);
        Backend.waitUntil(() -> pane.getChildCount() > 0);

        // Six adapter entries; the entry at child index 1 is tapped and must carry the
        // "elecciones" tag.
        assertEquals(6, pane.getAdapter().getItemCount());
        assertTrue(Backend.shows(pane, "Elecciones 2016"));
        pane.getChildAt(1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        // This screen passes the video under "video", while the player and detail intents use
        // "noteVideo".
        assertEquals("elecciones", ((NoteVideo) detail.getSerializableExtra("video")).getTagRecommended());
        return detail;
    }

    @Test
    public void paneListsTheGroupsAndAVideoOpensItsGroupWhereATapPlays() throws Exception {
        final RecommendedActivity recommended = openFirstRecommended();
        final RecyclerView group = (RecyclerView) recommended.findViewById(R.id.recommendedDetailRecyclerView);
        Backend.waitUntil(() -> group.getChildCount() > 0);

        // The group lists two entries; its child at index 1 opens the player with video "1002".
        assertEquals(2, group.getAdapter().getItemCount());
        group.getChildAt(1).performClick();
        Intent player = shadowOf(recommended).getNextStartedActivity();
        assertEquals(PlayerVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("1002", ((NoteVideo) player.getSerializableExtra("noteVideo")).getId());
    }

    @Test
    public void pushShownWhileHereReachesItsSnackbar() throws Exception {
        RecommendedActivity recommended = openFirstRecommended();

        Intent push = new Intent(GCMIntentService.ACTION_RECOMMENDED).putExtra(GCMIntentService.PARAM_ID_VIDEO, "3001")
                .putExtra(GCMIntentService.PARAM_MESSAGE, "Robots al rescate").putExtra(GCMIntentService.PARAM_TAG, "tecnologia");
        // sendBroadcastSync delivers to the local receivers before returning. The idle then lets
        // the snackbar appear.
        LocalBroadcastManager.getInstance(recommended).sendBroadcastSync(push);
        Backend.idle(300);
        assertTrue(Backend.shows(recommended.getWindow().getDecorView(), "Robots al rescate"));
    }

    @Test
    public void openedOfflineTheGroupLoadsWhenTheNetworkIsBackAndARecreationKeepsOnePane() throws Exception {
        Intent intent = firstRecommended();
        NetworkInfo online = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Offline at setup, so the group stays empty until the network is handed back.
        Backend.network(null);
        ActivityController<RecommendedActivity> controller = Robolectric.buildActivity(RecommendedActivity.class, intent).setup();
        final RecyclerView group = (RecyclerView) controller.get().findViewById(R.id.recommendedDetailRecyclerView);
        Backend.idle(300);
        assertEquals(0, group.getAdapter().getItemCount());

        Backend.network(online);
        Backend.waitUntil(() -> group.getAdapter().getItemCount() == 2);
        int panes = 0;
        // Recreation keeps pane fragments: the two classes together must count exactly 2, so
        // fragments added twice would raise the total.
        for (Fragment fragment : controller.recreate().get().getSupportFragmentManager().getFragments())
            if (fragment instanceof RecommendedDetailFragment || fragment instanceof RelatedFragment)
                panes++;
        assertEquals(2, panes);
    }

    @Test
    public void paneRefreshedOfflineStopsItsSpinner() throws Exception {
        MainActivity main = Backend.launchMain();
        NetworkInfo online = ((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        Backend.network(null);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.container_suggestion).findViewById(R.id.container_refresh);

        // A pull while offline must leave the spinner stopped, not spinning forever.
        Backend.pull(swipe);
        assertFalse(swipe.isRefreshing());
        // The saved NetworkInfo is restored.
        Backend.network(online);
    }
}
