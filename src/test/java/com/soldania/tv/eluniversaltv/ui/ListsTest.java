/*
 * Robolectric tests for the lists on the main screen: the home tabs and mosaic, section pages,
 * subsections and minute-by-minute. They also cover rating, offline behavior, and screens that are
 * left while their requests are still pending. open taps a menu entry by flat position and returns
 * the fragment in the container. page selects a section page and returns its fragment. playerVideo
 * reads the note passed to the player that was just started. Backend.hold and Backend.release keep
 * responses back so they arrive after a screen is gone.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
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
import org.robolectric.shadows.ShadowLog;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private static Fragment open(MainActivity main, int flatPosition) throws Exception {
        ExpandableListView menu = (ExpandableListView) main.getSupportFragmentManager().findFragmentById(R.id.menuFragment).getView();
        // The menu is an ExpandableListView, so flatPosition counts group rows and the visible
        // child rows together. The flat position is passed as the id as well, and no row view is
        // given.
        menu.performItemClick(null, flatPosition, flatPosition);
        Backend.idle(1500);
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static NoteVideo playerVideo(MainActivity main) {
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerVideoActivity.class.getName(), player.getComponent().getClassName());
        return (NoteVideo) player.getSerializableExtra("noteVideo");
    }

    private static ItemSectionFragment page(Fragment section, int position) throws Exception {
        // The pager gets its adapter only after the section has loaded, hence the wait before any
        // page is selected.
        final ViewPager pager = (ViewPager) section.getView().findViewById(R.id.sectionViewPager);
        Backend.waitUntil(() -> pager.getAdapter() != null);
        pager.setCurrentItem(position);
        Backend.idle(200);
        return (ItemSectionFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
    }

    @Test
    public void homeShowsOneTabPerSubsectionAndATileOpensThePlayer() throws Exception {
        MainActivity main = Backend.launchMain();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.container);

        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.pager);
        // The home pager has one tab for each subsection, two for this data.
        assertEquals(2, pager.getAdapter().getCount());
        final RecyclerView mosaic = (RecyclerView) pager.findViewById(R.id.mosaicSectionHomeRecyclerView);
        Backend.waitUntil(() -> mosaic.getChildCount() > 0);
        // Each mosaic row holds its tiles in a container, and the first tile opens the player for
        // note 1001.
        ViewGroup tileSlot = (ViewGroup) mosaic.getChildAt(0).findViewById(R.id.containerItemMosaicOne);
        tileSlot.getChildAt(0).performClick();

        assertEquals("1001", playerVideo(main).getId());
    }

    @Test
    public void sectionPagesShowTheirNumberAndAnInterstitialEveryShowtime() throws Exception {
        MainActivity main = Backend.launchMain();
        Fragment section = open(main, 1);

        ItemSectionFragment first = page(section, 0);
        // Pages are numbered from 1, so index 0 of a four-page section reads "1 de 4".
        assertEquals("1 de 4", ((TextView) first.getView().findViewById(R.id.paginaTextView)).getText().toString());
        assertEquals(0xFFC62828, ((TextView) first.getView().findViewById(R.id.titleSectionDetailTextView)).getCurrentTextColor());

        // Interstitials are counted through their log lines. Visiting pages 1, 2 and 3 adds none,
        // and the next page change, back to 2, adds exactly one.
        int shown = ShadowLog.getLogsForTag("PublisherInterstitialAd").size();
        for (int position : new int[]{1, 2, 3})
            page(section, position);
        assertEquals(shown, ShadowLog.getLogsForTag("PublisherInterstitialAd").size());
        page(section, 2);
        assertEquals(shown + 1, ShadowLog.getLogsForTag("PublisherInterstitialAd").size());
    }

    @Test
    public void ratingIsSavedAndLocksTheBar() throws Exception {
        MainActivity main = Backend.launchMain();
        final View page = page(open(main, 1), 0).getView();
        RatingBar bar = (RatingBar) page.findViewById(R.id.rankingBarSection);

        // The listener is called as if the user had rated 5. The saved preference for note 1001
        // marks it as rated.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 5f, true);
        Backend.waitUntil(() -> main.getSharedPreferences("RankingsUniversalTV", Context.MODE_PRIVATE).getBoolean("1001", false));
        // The bar then shows 4.5 rather than the 5 given, and a touch down and up afterwards
        // leaves it at 4.5 because the bar is locked.
        assertEquals(4.5f, bar.getRating(), 0.01f);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(4.5f, bar.getRating(), 0.01f);
    }

    @Test
    public void ratingOfflineIsRefusedWithAWarning() throws Exception {
        MainActivity main = Backend.launchMain();
        ItemSectionFragment page = page(open(main, 1), 1);
        RatingBar bar = (RatingBar) page.getView().findViewById(R.id.rankingBarSection);
        NetworkInfo online = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        Backend.network(null);

        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 2f, true);
        Backend.idle(300);
        // Offline, the rating shows the "tagAviso" warning inside the page fragment and never
        // stores note 1002 as rated.
        assertNotNull(page.getChildFragmentManager().findFragmentByTag("tagAviso"));
        assertFalse(main.getSharedPreferences("RankingsUniversalTV", Context.MODE_PRIVATE).getBoolean("1002", false));
        Backend.network(online);
    }

    @Test
    public void ratingAnsweredAfterTheScreenIsGoneIsQuiet() throws Exception {
        ActivityController<MainActivity> controller = Backend.launchMainController();
        Backend.idle(1000);
        RatingBar bar = (RatingBar) page(open(controller.get(), 1), 0).getView().findViewById(R.id.rankingBarSection);

        // The rating request is held while the screen is paused, stopped and destroyed. Its late
        // answer must then be handled without a crash, and the test passes when nothing throws.
        Backend.hold();
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 3f, true);
        controller.pause().stop().destroy();
        Backend.release();
        Backend.idle(500);
    }

    @Test
    public void sectionSubsectionAndMinuteLeftBeforeTheirAnswerAreQuiet() throws Exception {
        MainActivity main = Backend.launchMain();
        Backend.hold();
        // Position 2 is opened before position 3, just as subsectionShowsItsMosaic does before it
        // reaches position 3. Each screen is left with Back while its requests are still held.
        for (int flatPosition : new int[]{1, 3, 6}) {
            if (flatPosition == 3)
                open(main, 2);
            open(main, flatPosition);
            main.onBackPressed();
            Backend.idle(300);
        }
        Backend.release();
        Backend.idle(1000);
    }

    @Test
    public void sectionLeftTakesItsPagesAlong() throws Exception {
        MainActivity main = Backend.launchMain();
        page(open(main, 1), 0);
        main.onBackPressed();
        Backend.idle(500);

        // After Back, none of the section's page fragments stays in the fragment manager.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            assertFalse(fragment instanceof ItemSectionFragment);
    }

    @Test
    public void homeLeftBeforeItsPagesOrTheirAnswersAreQuiet() throws Exception {
        Backend.start();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Backend.waitUntil(() -> splash.isFinishing());
        // The main screen's first request is held, so the pages of Home wait behind it.
        Backend.hold();
        ActivityController<MainActivity> controller = Backend.followController(splash, MainActivity.class);
        controller.pause().stop().destroy();
        Backend.release();
        Backend.idle(1000);

        controller = Backend.launchMainController();
        Backend.idle(1000);
        final RecyclerView mosaic = (RecyclerView) controller.get().findViewById(R.id.mosaicSectionHomeRecyclerView);
        Backend.waitUntil(() -> mosaic.getChildCount() > 0);
        // Round 0 releases a pulled refresh while the screen is only stopped, then restarts it.
        // Round 1 destroys the screen before the release.
        for (int round = 0; round < 2; round++) {
            Backend.hold();
            Backend.pull((SwipeRefreshLayout) controller.get().findViewById(R.id.containerSectionHomeView));
            // As on a device, a screen is paused and stopped before it is destroyed.
            controller.pause().stop();
            if (round == 1)
                controller.destroy();
            Backend.release();
            Backend.idle(500);
            if (round == 0)
                controller.start().resume();
        }
    }

    @Test
    public void minuteByMinutePulledOfflineStopsItsSpinner() throws Exception {
        MainActivity main = Backend.launchMain();
        Fragment minuto = open(main, 4);
        NetworkInfo online = ((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        Backend.network(null);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) minuto.getView().findViewById(R.id.containerMinutoXMinutoView);

        Backend.pull(swipe);
        // A pull while offline must not leave the refresh spinner running.
        assertFalse(swipe.isRefreshing());
        Backend.network(online);
    }

    @Test
    public void subsectionShowsItsMosaic() throws Exception {
        MainActivity main = Backend.launchMain();
        open(main, 2);
        // Position 3 is a subsection whose mosaic holds a single row, with note 2001 as the first
        // tile.
        Fragment cine = open(main, 3);

        final RecyclerView mosaic = (RecyclerView) cine.getView().findViewById(R.id.mosaicSubsectionRecyclerView);
        Backend.waitUntil(() -> mosaic.getChildCount() > 0);
        assertEquals(1, mosaic.getAdapter().getItemCount());
        ((ViewGroup) mosaic.getChildAt(0).findViewById(R.id.containerItemMosaicOne)).getChildAt(0).performClick();
        assertEquals("2001", playerVideo(main).getId());
    }

    @Test
    public void minuteByMinuteListsItsNotesWithTheHourOfTheDeviceZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The note times are shown in the device zone, so the zone is fixed for the expected " |
        // 10 MAY, 2016 7:05". It is restored in the finally block so that later tests keep the
        // default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Mexico_City"));
        try {
            MainActivity main = Backend.launchMain();
            Fragment minuto = open(main, 4);

            final RecyclerView list = (RecyclerView) minuto.getView().findViewById(R.id.minutoXMinutoRecyclerView);
            Backend.waitUntil(() -> list.getChildCount() > 0);
            assertEquals(4, list.getAdapter().getItemCount());
            TextView date = (TextView) list.getChildAt(0).findViewById(R.id.label_datetime);
            assertEquals(" | 10 MAY, 2016 7:05", date.getText().toString());
            list.getChildAt(0).performClick();
            assertNotNull(playerVideo(main));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void homeOfflineWarns() throws Exception {
        MainActivity main = Backend.launchMain();
        Backend.network(null);
        // Opening Home while offline shows the "tagAviso" warning in the activity's own fragment
        // manager.
        open(main, 0);

        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("tagAviso"));
    }
}
