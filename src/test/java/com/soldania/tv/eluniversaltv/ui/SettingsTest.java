/*
 * Covers the settings reached from the drawer: the list of pages, sharing the app, the network
 * choice and notification topics. It also checks the privacy notice. Page rows open an activity on
 * a phone and a fragment in the right pane on a tablet. Topic switches depend on the master switch
 * being on and on the network, and their state is kept in the "worklight_push_tags" preferences.
 * Dialogs are looked up inside the child fragment manager of the fragment that shows them.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soldania.tv.eluniversaltv.Backend;
import com.soldania.tv.eluniversaltv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static String nextActivity(MainActivity main) {
        // Each call takes the next started intent off the queue, so checks after successive taps
        // see successive activities.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** Ajustes, opened from the drawer. */
    private static ListView openSettings(MainActivity main) throws Exception {
        ExpandableListView menu = (ExpandableListView) main.getSupportFragmentManager().findFragmentById(R.id.menuFragment).getView();
        // The drawer entry at position 5 is Ajustes. The idle lets its fragment attach before the
        // list is looked up.
        menu.performItemClick(null, 5, 5);
        Backend.idle(300);
        return (ListView) main.findViewById(R.id.configuracionListView);
    }

    @Test
    public void settingsListOpensEachPageSharesTheAppAndSavesTheNetwork() throws Exception {
        MainActivity main = Backend.launchMain();
        ListView settings = openSettings(main);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < settings.getAdapter().getCount(); i++)
            rows.add((String) settings.getAdapter().getItem(i));
        // Row order fixes the positions tapped below: 0 notifications, 1 privacy, 2 share, 3
        // LiveStream network choice.
        assertEquals("[Notificaciónes, Aviso de privacidad, Compartir App, LiveStream]", rows.toString());
        settings.performItemClick(null, 0, 0);
        assertEquals(NotificacionesActivity.class.getName(), nextActivity(main));
        settings.performItemClick(null, 1, 1);
        assertEquals(PrivacidadActivity.class.getName(), nextActivity(main));
        settings.performItemClick(null, 2, 2);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser whose wrapped intent carries the app link as its text.
        assertEquals("http://www.eluniversaltv.com.mx/app", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        settings.performItemClick(null, 3, 3);
        Backend.idle(300);
        DialogFragment network = (DialogFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentByTag("dialogNetwork");
        ((AlertDialog) network.getDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals("all", main.getSharedPreferences("networkConfig", Context.MODE_PRIVATE).getString("network", null));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletSettingsShowEachPageInTheRightPane() throws Exception {
        MainActivity main = Backend.launchMain();
        ListView settings = openSettings(main);

        settings.performItemClick(null, 1, 1);
        Backend.idle(300);
        // On the tablet a row replaces the fragment in the right pane instead of starting an
        // activity.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_suggestion) instanceof PrivacidadFragment);
        settings.performItemClick(null, 0, 0);
        Backend.idle(300);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_suggestion) instanceof NotificacionesFragment);
    }

    private static List<SwitchCompat> topics(NotificacionesActivity activity) {
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.notificacionesLinearLayout);
        List<SwitchCompat> switches = new ArrayList<>();
        // Reads the switch from each row, so each call sees the rows present at that moment.
        for (int i = 0; i < list.getChildCount(); i++)
            switches.add((SwitchCompat) list.getChildAt(i).findViewById(R.id.notificationSwitchCompat));
        return switches;
    }

    private static NotificacionesActivity notifications() throws Exception {
        NotificacionesActivity activity = Robolectric.buildActivity(NotificacionesActivity.class).setup().get();
        Backend.idle(300);
        return activity;
    }

    @Test
    public void topicIsSubscribedUnsubscribedAndRemembered() throws Exception {
        NotificacionesActivity activity = notifications();
        ((SwitchCompat) activity.findViewById(R.id.notificationPermissionSwitchCompat)).setChecked(true);
        Backend.idle(300);
        assertEquals(3, topics(activity).size());
        assertTrue(topics(activity).get(0).isEnabled());

        topics(activity).get(0).setChecked(true);
        assertEquals("Te suscribiste a las notificaciones", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.messageToastTextView)).getText().toString());
        topics(activity).get(1).setChecked(true);
        topics(activity).get(1).setChecked(false);
        // A checked topic is stored as true, while one unchecked again is removed rather than
        // stored as false.
        assertTrue(activity.getSharedPreferences("worklight_push_tags", Context.MODE_PRIVATE).getBoolean("nacion", false));
        assertFalse(activity.getSharedPreferences("worklight_push_tags", Context.MODE_PRIVATE).contains("espectaculos"));

        // A fresh activity reads the stored state back: the first topic is on and the second is
        // off.
        NotificacionesActivity again = notifications();
        assertTrue(topics(again).get(0).isChecked());
        assertFalse(topics(again).get(1).isChecked());
    }

    @Test
    public void openedOfflineTheSwitchesWorkOnceTheNetworkIsBack() throws Exception {
        NetworkInfo online = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        Backend.network(null);
        NotificacionesActivity activity = notifications();
        SwitchCompat master = (SwitchCompat) activity.findViewById(R.id.notificationPermissionSwitchCompat);
        // While offline the master switch is disabled and cannot be used.
        assertFalse(master.isEnabled());

        // Once the saved NetworkInfo is handed back and an idle runs, the switch becomes enabled
        // and topics can be subscribed.
        Backend.network(online);
        Backend.idle(300);
        assertTrue(master.isEnabled());
        master.setChecked(true);
        Backend.idle(300);
        topics(activity).get(0).setChecked(true);
        assertEquals("Te suscribiste a las notificaciones", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.messageToastTextView)).getText().toString());
    }

    @Test
    public void masterSwitchOffAskedAndAcceptedTurnsEveryTopicOff() throws Exception {
        NotificacionesActivity activity = notifications();
        SwitchCompat master = (SwitchCompat) activity.findViewById(R.id.notificationPermissionSwitchCompat);
        master.setChecked(true);
        Backend.idle(300);
        topics(activity).get(2).setChecked(true);

        // Turning the master switch off asks for confirmation first. Accepting unchecks and
        // disables every topic.
        master.setChecked(false);
        Backend.idle(300);
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.containerNotificacionesFragment)
                .getChildFragmentManager().findFragmentByTag("avisoNotificaciones");
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idle(300);
        assertFalse(master.isChecked());
        for (SwitchCompat topic : topics(activity)) {
            assertFalse(topic.isChecked());
            assertFalse(topic.isEnabled());
        }
    }

    @Test
    public void privacyNoticeIsShownAndItsFailureToasts() throws Exception {
        Backend.start();
        final PrivacidadActivity activity = Robolectric.buildActivity(PrivacidadActivity.class).setup().get();
        final TextView title = (TextView) activity.findViewById(R.id.tituloPrivacidadTextView);
        // The title is filled only once the notice arrives, so the test waits for any text before
        // comparing it.
        Backend.waitUntil(() -> title.getText().length() > 0);
        assertEquals("Aviso de privacidad", title.getText().toString());

        String port = System.getProperty("http.proxyPort");
        // The second load is made with the proxy port set to 1, and the test expects it to fail
        // with a toast. The finally puts the old value back for later tests.
        System.setProperty("http.proxyPort", "1");
        try {
            Robolectric.buildActivity(PrivacidadActivity.class).setup();
            Backend.waitUntil(() -> "No es posible obtener el aviso de privacidad".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void privacyLeftBeforeItsAnswerIsQuiet() throws Exception {
        Backend.hold();
        ActivityController<PrivacidadActivity> controller = Robolectric.buildActivity(PrivacidadActivity.class).setup();

        // The activity is destroyed between hold and release, and no toast may appear once the
        // answer comes.
        controller.pause().stop().destroy();
        Backend.release();
        Backend.idle(300);
        assertEquals(null, ShadowToast.getLatestToast());
    }
}
