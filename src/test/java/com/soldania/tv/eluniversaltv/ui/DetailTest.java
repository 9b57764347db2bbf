/*
 * Robolectric tests for the video detail, its related drawer or pane, the search-to-detail path
 * and the Facebook comments screen. detail builds a DetailActivity for a backend video with a
 * saved playback time. slide draws the screen frame by frame so the drawer animation can run.
 * drawerOpen checks the related drawer on the right edge.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.soldania.tv.eluniversaltv.Backend;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.NoteVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {


    private static DetailActivity detail(String id) throws Exception {
        // A timeVideo of 1200 is the saved position, which the detail must hand on to the player
        // unchanged.
        Intent intent = new Intent().putExtra("noteVideo", Backend.video(id)).putExtra("timeVideo", 1200);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        Backend.idle(300);
        return detail;
    }

    @Test
    public void detailShowsTheVideoAndPlayOpensThePlayerWhereItWas() throws Exception {
        DetailActivity detail = detail("2001");

        assertEquals("Estreno del festival de cine de verano", ((TextView) detail.findViewById(R.id.titleDetailTextView)).getText().toString());
        // The duration is shown as minutes and seconds, for example "01:15".
        assertEquals("01:15", ((TextView) detail.findViewById(R.id.durationDetailTextView)).getText().toString());
        detail.findViewById(R.id.thumbnailDetailImageButton).performClick();
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayerVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1200, player.getIntExtra("timeVideo", 0));
        // ARG_DETAIL tells the player that it was opened from the detail screen.
        assertTrue(player.getBooleanExtra(PlayerVideoActivity.ARG_DETAIL, false));
    }

    /** The drawer slides as the screen is drawn. */
    private static void slide(DetailActivity detail) throws Exception {
        View screen = detail.getWindow().getDecorView();
        for (int frame = 0; frame < 30; frame++) {
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            Backend.idle(100);
        }
    }

    private static boolean drawerOpen(DetailActivity detail) {
        // The related videos sit in the drawer on the right edge, so Gravity.RIGHT is the gravity
        // to check.
        return ((DrawerLayout) detail.findViewById(R.id.containerDrawer)).isDrawerOpen(Gravity.RIGHT);
    }

    @Test
    public void relatedFillTheDrawerAndOpenThePlayer() throws Exception {
        DetailActivity detail = detail("2001");

        detail.findViewById(R.id.relatedDetailButton).performClick();
        slide(detail);
        assertTrue(drawerOpen(detail));
        RecyclerView related = (RecyclerView) detail.findViewById(R.id.container_related).findViewById(R.id.recycler_view);
        // The related list holds the six related videos of note 2001, and its first row is note
        // 2002.
        assertEquals(6, related.getAdapter().getItemCount());
        related.getChildAt(0).performClick();
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals("2002", ((NoteVideo) player.getSerializableExtra("noteVideo")).getId());
        // ARG_RELATIONED_SECTION marks a player that was started from a related video.
        assertTrue(player.getBooleanExtra(PlayerVideoActivity.ARG_RELATIONED_SECTION, false));
    }

    /**
     * The detail is opened as a search result. In both rounds, the second after recreate, Back
     * closes the drawer without finishing the screen. Only a Back with the drawer closed finishes
     * it, and it starts nothing.
     */
    @Test
    public void backClosesTheRelatedDrawerFirstAlsoOnARecreatedScreen() throws Exception {
        Intent intent = new Intent().putExtra("noteVideo", Backend.video("2001")).putExtra(DetailActivity.ARG_BUSQUEDA, true);
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();

        for (int round = 0; round < 2; round++) {
            DetailActivity detail = round == 0 ? controller.get() : controller.recreate().get();
            Backend.idle(300);
            detail.findViewById(R.id.relatedDetailButton).performClick();
            slide(detail);
            detail.onBackPressed();
            slide(detail);
            assertFalse(drawerOpen(detail));
            assertFalse(detail.isFinishing());
        }
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void detailOfASearchResultOpenedOfflineFetchesItsRelatedVideosWhenTheNetworkIsBack() throws Exception {
        Backend.start();
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "festival");
        BusquedaActivity busqueda = Robolectric.buildActivity(BusquedaActivity.class, search).setup().get();
        final RecyclerView results = (RecyclerView) busqueda.findViewById(R.id.busquedaRecyclerView);
        Backend.waitUntil(() -> results.getChildCount() > 0);
        NetworkInfo online = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The network is cut after the results have loaded but before the tap, so the detail opens
        // without its related videos.
        Backend.network(null);
        results.getChildAt(0).findViewById(R.id.label_title).performClick();
        DetailActivity detail = Backend.follow(busqueda, DetailActivity.class);
        Backend.idle(300);
        assertNull(((NoteVideo) detail.getIntent().getSerializableExtra("noteVideo")).getRelated());
        // The offline warning lives in the child fragment manager of the fragment tagged
        // "Detalle", not in the activity's manager.
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("Detalle").getChildFragmentManager().findFragmentByTag("tagAviso"));

        Backend.network(online);
        final RecyclerView related = (RecyclerView) detail.findViewById(R.id.container_related).findViewById(R.id.recycler_view);
        // Restoring the network alone triggers the fetch. The adapter appears only once the
        // related videos have arrived.
        Backend.waitUntil(() -> related.getAdapter() != null);
        assertEquals(6, related.getAdapter().getItemCount());
    }

    @Test
    public void commentsAskForSignInThenShowThePage() throws Exception {
        Intent intent = new Intent().putExtra("noteVideo", Backend.video("2001"));
        CommentsFacebookActivity comments = Robolectric.buildActivity(CommentsFacebookActivity.class, intent).setup().get();
        WebView page = (WebView) comments.findViewById(R.id.commentsFacebookWebView);
        View login = comments.findViewById(R.id.loginFBImageButton);
        // Before sign-in the login button shows and no page has been loaded into the WebView.
        assertEquals(View.VISIBLE, login.getVisibility());
        assertNull(shadowOf(page).getLastLoadedUrl());

        login.performClick();
        Backend.idle(300);
        assertEquals(View.GONE, login.getVisibility());
        // After login the loaded URL ends with the note's slug, which is derived from its title.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("estreno-del-festival-de-cine-de-verano"));

        // A second comments screen loads the fb-comments page straight away, so the sign-in
        // outlives the first screen.
        comments = Robolectric.buildActivity(CommentsFacebookActivity.class, intent).setup().get();
        page = (WebView) comments.findViewById(R.id.commentsFacebookWebView);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("fb-comments"));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletShowsRelatedPaneAndEmbeddedComments() throws Exception {
        final DetailActivity detail = detail("3001");
        // On a tablet the related videos sit in a pane of the detail itself, so the test waits for
        // its adapter instead of opening a drawer.
        Backend.waitUntil(() -> ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter() != null);

        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        detail.findViewById(R.id.commentsDetailButton).performClick();
        // On a tablet the comments button shows the Facebook login inside the detail, with no
        // separate screen.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.loginFBImageButton).getVisibility());
    }
}
