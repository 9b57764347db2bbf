/*
 * Covers the search screen, which BusquedaActivity opens from an ACTION_SEARCH intent carrying the
 * query. The search helper starts the backend, builds the activity and idles. The results helper
 * waits until rows are drawn. Tests then check the rows, where a tap opens the player or the
 * detail screen, and the warning fragment tagged "tagAviso" for a miss, a one-letter query or a
 * pull while offline. They also check the loading wheel and a large landscape grid. Offline tests
 * restore the saved NetworkInfo at the end.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.soldania.tv.eluniversaltv.Backend;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.NoteVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** The search the SearchView hands to BusquedaActivity. */
    private static BusquedaActivity search(String word) throws Exception {
        Backend.start();
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, word);
        // The activity reads the query from this intent during setup, and the idle lets the
        // request start.
        BusquedaActivity activity = Robolectric.buildActivity(BusquedaActivity.class, intent).setup().get();
        Backend.idle(300);
        return activity;
    }

    private static RecyclerView results(BusquedaActivity activity) throws Exception {
        final RecyclerView results = (RecyclerView) activity.findViewById(R.id.busquedaRecyclerView);
        // Rows exist only once the answer has been bound, so counts are read after this wait.
        Backend.waitUntil(() -> results.getChildCount() > 0);
        return results;
    }

    @Test
    public void wordListsItsVideosWhoseThumbnailAndTitleOpenPlayerAndDetail() throws Exception {
        BusquedaActivity activity = search("festival");
        RecyclerView results = results(activity);

        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("Estreno del festival de cine de verano", ((TextView) results.getChildAt(0).findViewById(R.id.label_title)).getText().toString());
        // The thumbnail opens the player, flagged as coming from search.
        results.getChildAt(0).findViewById(R.id.image_notice).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerVideoActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("busquedaSection", false));
        // The title of the second row opens the detail screen for video "2006" instead.
        results.getChildAt(1).findViewById(R.id.label_title).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2006", ((NoteVideo) detail.getSerializableExtra("noteVideo")).getId());
    }

    @Test
    public void wordWithNoMatchWarns() throws Exception {
        final BusquedaActivity activity = search("zzz");
        final Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("Busqueda");

        // For a query with no match, the warning is added inside the "Busqueda" fragment's own
        // child manager.
        Backend.waitUntil(() -> fragment.getChildFragmentManager().findFragmentByTag("tagAviso") != null);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.busquedaRecyclerView)).getChildCount());
    }

    @Test
    public void wordWithNoMatchAfterResultsLeavesNoResult() throws Exception {
        BusquedaActivity activity = search("festival");
        RecyclerView results = results(activity);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_busqueda);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.item_search).getActionView();

        // Submitting shows the wheel at once; it is gone again when the empty answer arrives and
        // the old rows are removed.
        searchView.setQuery("zzz", true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingProgressWheelBusqueda).getVisibility());
        Backend.waitUntil(() -> results.getChildCount() == 0);
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingProgressWheelBusqueda).getVisibility());
    }

    @Test
    public void pullOfflineStopsTheSpinnerAndWarns() throws Exception {
        BusquedaActivity activity = search("festival");
        results(activity);
        NetworkInfo online = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        Backend.network(null);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.containerBusquedaSwipe);

        // With the network gone, the pull adds the warning and stops the spinner instead of
        // leaving it running.
        Backend.pull(swipe);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("Busqueda");
        assertNotNull(fragment.getChildFragmentManager().findFragmentByTag("tagAviso"));
        assertFalse(swipe.isRefreshing());
        Backend.network(online);
    }

    @Test
    public void leavingBeforeTheAnswerIsQuiet() throws Exception {
        // The activity is destroyed between hold and release. The test has no assertion and passes
        // only if the answer arriving afterwards throws nothing.
        Backend.hold();
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zzz");
        ActivityController<BusquedaActivity> controller = Robolectric.buildActivity(BusquedaActivity.class, intent).setup();

        controller.pause().stop().destroy();
        Backend.release();
        Backend.idle(300);
    }

    @Test
    public void oneLetterIsRefused() throws Exception {
        BusquedaActivity activity = search("a");

        // A one-letter query gets its warning from the activity's own fragment manager, not the
        // "Busqueda" child manager, and the wheel never shows.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tagAviso"));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingProgressWheelBusqueda).getVisibility());
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletShowsAGrid() throws Exception {
        // On the large landscape layout the results use a grid; "robots" matches one video.
        RecyclerView results = results(search("robots"));

        assertTrue(results.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(1, results.getAdapter().getItemCount());
    }
}
