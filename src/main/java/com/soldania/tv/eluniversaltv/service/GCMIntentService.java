/*
 * Turns incoming cloud messages into a status-bar notification and, when one of six listed screens
 * is found in the current task, a matching in-process broadcast. onHandleIntent runs on the
 * IntentService worker thread. It reads the note id and tag from the JSON "payload" extra and the
 * "alert" text, then hands them to sendNotification. That method builds three SplashActivity
 * launch intents that differ in their boolean extras and posts the notification. It then reads the
 * current task's activity name and sends a synchronous local broadcast whose action names that
 * screen.
 */
package com.soldania.tv.eluniversaltv.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.receiver.GCMBroadcastReceiver;
import com.soldania.tv.eluniversaltv.ui.BusquedaActivity;
import com.soldania.tv.eluniversaltv.ui.DetailActivity;
import com.soldania.tv.eluniversaltv.ui.MainActivity;
import com.soldania.tv.eluniversaltv.ui.NotificacionesActivity;
import com.soldania.tv.eluniversaltv.ui.PrivacidadActivity;
import com.soldania.tv.eluniversaltv.ui.RecommendedActivity;
import com.soldania.tv.eluniversaltv.ui.SplashActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends IntentService {
    /**
     * Fixed notification id, used only when the note id is empty, so each such notification
     * replaces the previous one; non-empty ids get a time-based id instead.
     */
    public static final int NOTIFICATION_ID = 15;
    /**
     * Broadcast actions sent through LocalBroadcastManager, one per screen; sendNotification picks
     * the one whose activity class name it finds for the current task.
     */
    public static final String ACTION_DETAIL="com.soldania.tv.eluniversaltv.ui.DetailActivity";
    public static final String ACTION_PRINCIPAL="com.soldania.tv.eluniversaltv.ui.MainActivity";
    public static final String ACTION_BUSQUEDA="com.soldania.tv.eluniversaltv.ui.BusquedaActivity";
    public static final String ACTION_NOTIFICACIONES="com.soldania.tv.eluniversaltv.ui.NotificacionesActivity";
    public static final String ACTION_PRIVACIDAD="com.soldania.tv.eluniversaltv.ui.PrivacidadActivity";
    public static final String ACTION_RECOMMENDED="com.soldania.tv.eluniversaltv.ui.RecommendedActivity";

    /**
     * PARAM_ID_VIDEO carries the note id both in the SplashActivity launch intents and in the
     * local broadcasts; the message and tag keys appear only in the broadcasts.
     */
    public static final String PARAM_ID_VIDEO="idVideo";
    public static final String PARAM_MESSAGE="message";
    public static final String PARAM_TAG="tag";

    private static final String TAG = "GCMIntentService";

    /**
     * The name goes to IntentService, which uses it for its worker thread; intents are handled one
     * at a time on that thread.
     */
    public GCMIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // Messages of any other type skip the notification but still reach the wake-lock release
        // below.
        String messageType = gcm.getMessageType(intent);

        if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            try{
                try {
                    // A missing "id_note" or "tag" key, or a payload that does not parse, throws
                    // JSONException and no notification is shown; a null extras bundle throws
                    // NullPointerException, caught just below.
                    JSONObject jsonTags = new JSONObject(extras.getString("payload"));
                    String noteId = jsonTags.getString("id_note");
                    String tag = jsonTags.getString("tag");
                    String alert = extras.getString("alert");
                    // sendNotification runs inside both try blocks, so a NullPointerException
                    // thrown while posting or broadcasting is also caught and printed here.
                    sendNotification(alert, noteId, tag);
                }catch(NullPointerException npe) {
                    npe.printStackTrace();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * The three targets differ only in their extras: tapping the body sends PlayerAction=false and
     * NotaAction=false, "Ver Video" sends PlayerAction=true, and "Ver Nota" sends NotaAction=true.
     * All three carry id_note under idVideo.
     */
    @TargetApi(21)
    private void sendNotification(String alert, String id_note, String tag) {

        NotificationManager mNotificationManager =
                (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        // Milliseconds truncated to int and used as the PendingIntent request code; any int is
        // accepted, so a wrapped or negative value is still a valid code.
        int requestID = (int) System.currentTimeMillis();

        Intent activity = new Intent(this, SplashActivity.class);
        activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_ID_VIDEO, id_note);
        bundle.putBoolean("PlayerAction", false);
        bundle.putBoolean("NotaAction", false);
        activity.putExtras(bundle);
        // setFlags replaces every flag set so far, including the CLEAR_TOP added above, so the
        // launch opens SplashActivity in a new task after clearing the existing one.
        activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.setAction("detalles");

        Intent activityPlayer = new Intent(this, SplashActivity.class);
        activityPlayer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundlePlayer= new Bundle();
        bundlePlayer.putString(PARAM_ID_VIDEO, id_note);
        bundlePlayer.putBoolean("PlayerAction", true);
        bundlePlayer.putBoolean("NotaAction", false);
        activityPlayer.putExtras(bundlePlayer);
        activityPlayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activityPlayer.setAction("player");


        Intent activityNota = new Intent(this, SplashActivity.class);
        activityNota.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundleNota= new Bundle();
        bundleNota.putString(PARAM_ID_VIDEO, id_note);
        bundleNota.putBoolean("NotaAction", true);
        bundleNota.putBoolean("PlayerAction", false);
        activityNota.putExtras(bundleNota);
        activityNota.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activityNota.setAction("detalles");

        PendingIntent contentIntent = PendingIntent.getActivity(this, requestID,
                activity, PendingIntent.FLAG_UPDATE_CURRENT);
        // Shares requestID with contentIntent yet stays a separate PendingIntent because its
        // action is "player"; matching ignores extras, so with an equal intent FLAG_UPDATE_CURRENT
        // would overwrite the other's extras.
        PendingIntent piPlayer = PendingIntent.getActivity(this, requestID,
                activityPlayer, PendingIntent.FLAG_UPDATE_CURRENT);
        // Own request code so this does not replace the content intent, which has the same action
        PendingIntent piNota = PendingIntent.getActivity(this, requestID + 1,
                activityNota, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);
        // Auto-cancel removes the notification when its body is tapped; BigTextStyle shows the
        // full alert when expanded, while the content text is the collapsed line.
        mBuilder.setAutoCancel(true)
                .setSmallIcon(R.drawable.notificacion_push)
                .setContentTitle(getResources().getString(R.string.logo))
                .setStyle(new NotificationCompat.BigTextStyle(mBuilder)
                        .bigText(alert))
                .setContentText(alert)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(contentIntent)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .addAction(R.drawable.play_notification, "Ver Video", piPlayer)
                .addAction(R.drawable.nota_notification, "Ver Nota", piNota);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setColor(getResources().getColor(android.R.color.holo_blue_dark));
        }
        // A non-empty note id gets a millisecond-based id so alerts pile up, e.g. two pushes a
        // second apart give two entries; an empty id reuses NOTIFICATION_ID, so the newest
        // replaces the last.
        if(!id_note.isEmpty()) {
            int notificationId = (int) System.currentTimeMillis();
            mNotificationManager.notify(notificationId, mBuilder.build());

        } else {
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
        String activityName = "";
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // Before Lollipop the most recent running task's top activity is read. From Lollipop on,
        // getAppTasks lists only this app's tasks, and the first task's base intent, its root
        // activity, is used instead. With no task the name stays empty and no broadcast is sent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo.size() > 0)
                activityName = taskInfo.get(0).topActivity.getClassName();
        } else {
            List<ActivityManager.AppTask> appTasks = am.getAppTasks();
            if (appTasks.size() > 0) {
                ActivityManager.RecentTaskInfo recentTaskInfo = appTasks.get(0).getTaskInfo();
                activityName = recentTaskInfo.baseIntent.getComponent().getClassName();
            }
        }
        // sendBroadcastSync delivers to every matching receiver registered in this process before
        // returning; the branches differ only in the action, and any other name, including
        // SplashActivity, sends nothing.
        if (activityName.equals(MainActivity.class.getName())) {
            Intent in = new Intent();
            in.setAction(ACTION_PRINCIPAL);
            in.putExtra(PARAM_ID_VIDEO, id_note);
            in.putExtra(PARAM_MESSAGE, alert);
            in.putExtra(PARAM_TAG, tag);
            LocalBroadcastManager.getInstance(this).sendBroadcastSync(in);

        } else if (activityName.equals(DetailActivity.class.getName())) {
            Intent in = new Intent();
            in.setAction(ACTION_DETAIL);
            in.putExtra(PARAM_ID_VIDEO, id_note);
            in.putExtra(PARAM_MESSAGE, alert);
            in.putExtra(PARAM_TAG, tag);
            LocalBroadcastManager.getInstance(this).sendBroadcastSync(in);

        } else if (activityName.equals(BusquedaActivity.class.getName())) {
            Intent in = new Intent();
            in.setAction(ACTION_BUSQUEDA);
            in.putExtra(PARAM_ID_VIDEO, id_note);
            in.putExtra(PARAM_MESSAGE, alert);
            in.putExtra(PARAM_TAG, tag);
            LocalBroadcastManager.getInstance(this).sendBroadcastSync(in);

        } else if (activityName.equals(NotificacionesActivity.class.getName())) {
            Intent in = new Intent();
            in.setAction(ACTION_NOTIFICACIONES);
            in.putExtra(PARAM_ID_VIDEO, id_note);
            in.putExtra(PARAM_MESSAGE, alert);
            in.putExtra(PARAM_TAG, tag);
            LocalBroadcastManager.getInstance(this).sendBroadcastSync(in);

        } else if (activityName.equals(PrivacidadActivity.class.getName())) {
            Intent in = new Intent();
            in.setAction(ACTION_PRIVACIDAD);
            in.putExtra(PARAM_ID_VIDEO, id_note);
            in.putExtra(PARAM_MESSAGE, alert);
            in.putExtra(PARAM_TAG, tag);
            LocalBroadcastManager.getInstance(this).sendBroadcastSync(in);

        } else if (activityName.equals(RecommendedActivity.class.getName())) {
            Intent in = new Intent();
            in.setAction(ACTION_RECOMMENDED);
            in.putExtra(PARAM_ID_VIDEO, id_note);
            in.putExtra(PARAM_MESSAGE, alert);
            in.putExtra(PARAM_TAG, tag);
            LocalBroadcastManager.getInstance(this).sendBroadcastSync(in);

        }
    }
}
