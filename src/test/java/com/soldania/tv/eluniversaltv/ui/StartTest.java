/*
 * Robolectric tests that drive the app from launch: the splash screen, the drawer menu and the
 * pages it opens, shared video links, failed or offline starts, and reconnection. Every test calls
 * Backend.start() in setUp. Each then either gets MainActivity from Backend.launchMain() or builds
 * SplashActivity itself, waits with Backend.waitUntil until the splash is finishing, and asks
 * Backend.follow for the next activity of an expected class. menu and tapMenu read the drawer's
 * ExpandableListView and click it by flat position, then read whatever fragment sits in the
 * container. Tests that change the proxy port or the network put the old value back before they
 * end.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Browser;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;

import com.soldania.tv.eluniversaltv.Backend;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.model.Section;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * The menu fragment's root view is the ExpandableListView itself, so its view is cast
     * directly; the adapter's groups are the drawer's top-level sections.
     */
    private static ExpandableListView menu(MainActivity main) {
        return (ExpandableListView) main.getSupportFragmentManager().findFragmentById(R.id.menuFragment).getView();
    }

    /**
     * Clicks a row by flat position, which counts group rows plus the child rows of expanded
     * groups, so the same number can mean a different entry once a group opens. The idle wait
     * gives the fragment change time to run before the container is read; the null view and an id
     * equal to the position are what performItemClick receives as the clicked view and row id.
     */
    private static Fragment tapMenu(MainActivity main, int flatPosition) throws Exception {
        ExpandableListView menu = menu(main);
        menu.performItemClick(null, flatPosition, flatPosition);
        Backend.idle(500);
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void launchReachesMainWithTheMenuAndHome() throws Exception {
        MainActivity main = Backend.launchMain();

        List<String> groups = new ArrayList<>();
        for (int i = 0; i < menu(main).getExpandableListAdapter().getGroupCount(); i++)
            groups.add(((Section) menu(main).getExpandableListAdapter().getGroup(i)).getDisplayName());
        // Home and Ajustes are in the drawer but not at the head of the server's menu list, whose
        // first entry is Nación, as AsyncPetitionTest checks.
        assertEquals("[Home, Nación, Espectaculos, Tech Bit, Minuto por minuto, Ajustes]", groups.toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void drawerOpensEachKindOfPage() throws Exception {
        MainActivity main = Backend.launchMain();

        assertTrue(tapMenu(main, 1) instanceof SectionFragment);
        assertTrue(tapMenu(main, 2) instanceof SectionFragment);
        // Tapping Espectaculos opens its page and also expands it. With its two subsections
        // (counted in AsyncPetitionTest) the flat positions shift: 3 is its first subsection, 5 is
        // Tech Bit, 6 is Minuto por minuto and 7 is Ajustes.
        assertTrue(menu(main).isGroupExpanded(2));
        assertTrue(tapMenu(main, 3) instanceof SubsectionFragment);
        assertTrue(tapMenu(main, 6) instanceof MinutoXMInutoFragment);
        assertTrue(tapMenu(main, 7) instanceof ConfiguracionFragment);
        // Back from Ajustes must land on Home, not on the Minuto por minuto page opened before it.
        main.onBackPressed();
        Backend.idle(500);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void sharedLinkOpensTheVideoDetail() throws Exception {
        // A VIEW intent for a site video link, marked as coming from Chrome by the browser's
        // application id extra. Its last path segment is the title slug that the by-title lookup
        // in AsyncPetitionTest resolves to video 3001.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.eluniversaltv.com.mx/video/robots-que-clasifican-basura"))
                .putExtra(Browser.EXTRA_APPLICATION_ID, "com.android.chrome");
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        // The splash decides where to go asynchronously, so the test waits for it to finish before
        // looking for the activity that came next.
        Backend.waitUntil(() -> splash.isFinishing());

        DetailActivity detail = Backend.follow(splash, DetailActivity.class);
        assertEquals("3001", ((NoteVideo) detail.getIntent().getSerializableExtra("noteVideo")).getId());
    }

    @Test
    public void failedConfigurationWarnsAndOpensMain() throws Exception {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Backend.waitUntil(() -> splash.isFinishing());
            // The failure leaves a warning fragment tagged tagAviso on the splash, and the app
            // still goes on to MainActivity.
            assertNotNull(splash.getSupportFragmentManager().findFragmentByTag("tagAviso"));
            Backend.follow(splash, MainActivity.class);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void offlineStartOpensMainWithItsWarning() throws Exception {
        // The current network info is kept so it can be restored once the test is done with
        // Backend.network(null).
        NetworkInfo online = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        Backend.network(null);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Backend.waitUntil(() -> splash.isFinishing());
        MainActivity main = Backend.follow(splash, MainActivity.class);
        // The warning is looked up only after a short idle, because it shows up on MainActivity
        // after that activity has started.
        Backend.idle(300);

        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("tagAviso"));
        Backend.network(online);
    }

    @Test
    public void networkBackReloadsTheListeningPage() throws Exception {
        MainActivity main = Backend.launchMain();
        NetworkInfo online = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        Backend.network(null);
        Backend.idle(200);

        // A fresh launch has no group expanded, so flat position 4 is Minuto por minuto; in
        // drawerOpensEachKindOfPage it would be a subsection of Espectaculos. Offline, the page
        // puts its warning in its own child fragment manager and leaves the list without an
        // adapter.
        Fragment minuto = tapMenu(main, 4);
        assertNotNull(minuto.getChildFragmentManager().findFragmentByTag("tagAviso"));
        final RecyclerView list = (RecyclerView) minuto.getView().findViewById(R.id.minutoXMinutoRecyclerView);
        assertEquals(null, list.getAdapter());

        Backend.network(online);
        // Restoring the network alone, with no further tap, must fill the list; the wait ends once
        // the adapter holds four rows.
        Backend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void linkWithoutExtrasOpensTheDetailAndALinkElsewhereTheMainScreen() throws Exception {
        // The same video link without the Chrome extra must still open the detail of 3001.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.eluniversaltv.com.mx/video/robots-que-clasifican-basura"));
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        Backend.waitUntil(() -> splash.isFinishing());
        assertEquals("3001", ((NoteVideo) Backend.follow(splash, DetailActivity.class).getIntent().getSerializableExtra("noteVideo")).getId());

        // A link on another host, even one from Chrome, leads to MainActivity instead of a detail.
        Intent elsewhere = new Intent(Intent.ACTION_VIEW, Uri.parse("http://videos.example.org/video/robots"))
                .putExtra(Browser.EXTRA_APPLICATION_ID, "com.android.chrome");
        final SplashActivity other = Robolectric.buildActivity(SplashActivity.class, elsewhere).setup().get();
        Backend.waitUntil(() -> other.isFinishing());
        Backend.follow(other, MainActivity.class);
    }

    @Test
    public void configurationWithoutAdvertisingOpensMain() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("advertising").add("smartphone", new JsonArray());
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        BackendServer server = BackendServer.start(file.toFile(), 0);
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Backend.waitUntil(() -> splash.isFinishing());
            Backend.follow(splash, MainActivity.class);
        } finally {
            System.setProperty("http.proxyPort", port);
            server.stop();
        }
    }

    @Test
    public void backDuringTheSplashOpensNothing() throws Exception {
        // setup() runs the splash through create, start and resume. Back is pressed and the
        // activity is torn down, then six seconds of idle time let any delayed work it queued run
        // before the check that nothing was started.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();

        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        Backend.idle(6000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
