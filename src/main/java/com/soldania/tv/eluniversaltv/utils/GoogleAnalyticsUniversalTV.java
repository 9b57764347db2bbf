/*
 * Sends Google Analytics event and screen-view hits through the application's APP_TRACKER tracker,
 * fetched again on each call. Both methods set the screen name on the tracker only when
 * Screenfield is non-null. Since the name stays on the tracker, a null Screenfield leaves the
 * previous screen name attached to this hit and to later ones. Exception reporting is switched on
 * in every call before the hit is sent.
 */
package com.soldania.tv.eluniversaltv.utils;

import android.support.v7.app.AppCompatActivity;

import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Google Analytics helpers. The activity's application must be an SoldaNiaApplication,
 * otherwise the cast throws ClassCastException.
 */
public class GoogleAnalyticsUniversalTV {

    /**
     * These values equal the matching constants in ComscoreUniversalTV, so a change here should be
     * mirrored there to keep the two reports consistent.
     */
    public static final String CATEGORY_PLAYER = "Reproductor de video";
    public static final String LABEL_PUBLISH = "Selecciono un evento publicitario de la sección:  ";
    public static final String EVENT_PUBLISH_BANNER = "Banner";
    public static final String CATEGORY_PUBLISH = "Publicidad";
    public static final String CATEGORY_DETAIL = "Detalle";
    public static final String CATEGORY_SECTION = "Sección";
    public static final String CATEGORY_RECOMMENDED = "Detalle de videos recomendados";
    public static final String EVENT_SHARE = "Compartir";
    public static final String LABEL_SHARE = "Compartió un video a tráves de la aplicación: ";
    public static final String LABEL_SHARE_TABLET = "Se compartió un video";
    public static final String SCREEN_HOME = "Home";
    public static final String EVENT_RANKEO = "Rankeo";
    public static final String CATEGORY_RANKING = "Ranking";
    public static final String LABEL_RANKING = "Rankeo un video";
    public static final String CATEGORY_FULLSCREEN = "Fullscreen";
    public static final String EVENT_FULLSCREEN = "Pantalla Completa";
    public static final String LABEL_FULLSCREEN = "Mostró el video en modo de pantalla completa";

    public static void sendEvent(AppCompatActivity appcompat, String screenAnalysisCategory, String screenAnalysisAction, String screenAnalysisLabel, String Screenfield) {
        Tracker googleAnalyticsTracker = ((SoldaNiaApplication) appcompat.getApplication()).getTracker(SoldaNiaApplication.TrackerName.APP_TRACKER);
        if (Screenfield != null)
            googleAnalyticsTracker.setScreenName(Screenfield);
        googleAnalyticsTracker.enableExceptionReporting(true);
        googleAnalyticsTracker.send(new HitBuilders.EventBuilder().setCategory(screenAnalysisCategory) // Event category (required)
                .setAction(screenAnalysisAction) // Event action (required)
                .setLabel(screenAnalysisLabel) // Event label
                .build()
        );
    }

    public static void sendScreen(AppCompatActivity appcompat, String Screenfield) {
        Tracker googleAnalyticsTracker = ((SoldaNiaApplication) appcompat.getApplication()).getTracker(SoldaNiaApplication.TrackerName.APP_TRACKER);
        if (Screenfield != null)
            googleAnalyticsTracker.setScreenName(Screenfield);
        googleAnalyticsTracker.enableExceptionReporting(true);
        // The screen-view hit carries no name of its own. It is reported under whatever screen
        // name the tracker holds, which is the previous one when Screenfield is null.
        googleAnalyticsTracker.send(new HitBuilders.ScreenViewBuilder()
                .build()
        );
    }
}
