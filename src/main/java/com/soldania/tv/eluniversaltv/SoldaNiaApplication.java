/*
 * Keeps configuration that every screen shares for the life of the process: advertising slots,
 * menu sections, prerolls, the live stream and privacy data. Each of these is null until its
 * setter stores it. The lookup methods scan these lists one item at a time and return the first
 * match or null, so callers must handle null both before the lists are set and when nothing
 * matches. Analytics trackers are built on first request, one per TrackerName, and then cached.
 * onCreate sets up the global image loader that the adapters and fragments use.
 */
package com.soldania.tv.eluniversaltv;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.soldania.tv.eluniversaltv.model.Advertising;
import com.soldania.tv.eluniversaltv.model.LiveStream;
import com.soldania.tv.eluniversaltv.model.Preroll;
import com.soldania.tv.eluniversaltv.model.Privacidad;
import com.soldania.tv.eluniversaltv.model.Section;
import com.soldania.tv.eluniversaltv.utils.AdvertisingSections;
import com.soldania.tv.eluniversaltv.utils.Sections;

import java.util.HashMap;
import java.util.List;

/**
 * Clase global de la aplicacion: guarda la configuracion obtenida en el splash (publicidad, menu,
 * prerolls y transmision en vivo) para todas las pantallas.
 */
public class SoldaNiaApplication extends Application {

    /**
     * Key for the tracker cache. There is a single constant, so getTracker builds at most one
     * tracker.
     */
    public enum TrackerName {
        APP_TRACKER
    }

    private List<Advertising> advertisings = null;
    private List<Section> sections = null;
    private List<Preroll> prerolls = null;
    private LiveStream liveStream = null;
    private Privacidad privacidad = null;
    /**
     * Filled on demand by getTracker and only touched inside that synchronized method.
     */
    private HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before any ImageLoader.getInstance().displayImage call in the adapters or
        // fragments. The default configuration is tied to this application context.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public boolean isTablet() {
        // Reads a boolean resource, so the answer follows the resource qualifiers Android picks
        // for the current device configuration.
        return getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Synchronized so that two threads asking for the same key at the same time do not both create
     * a tracker. The first call for a key builds it from the tracking id string resource; later
     * calls return the cached instance.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId))
            trackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId)));
        return trackers.get(trackerId);
    }

    /**
     * La publicidad cuya posicion es el nombre del espacio, o null.
     */
    public Advertising obtainAdvertisingForSection(AdvertisingSections advertisingSection) {
        // Compares the slot's name with each ad's position, and with duplicates the first in list
        // order wins. getName is called on the argument, so a null advertisingSection throws
        // NullPointerException.
        if (advertisings != null)
            for (Advertising advertising : advertisings)
                if (advertisingSection.getName().equals(advertising.getPosition()))
                    return advertising;
        return null;
    }

    /**
     * El preroll de la seccion con ese nombre, o null.
     */
    public Preroll obtainPrerollForSection(String sectionName) {
        // equals is called on sectionName, so a null argument throws NullPointerException. A
        // preroll whose section is null simply does not match.
        if (prerolls != null)
            for (Preroll preroll : prerolls)
                if (sectionName.equals(preroll.getSection()))
                    return preroll;
        return null;
    }

    /**
     * El nombre (clave) de la seccion a partir de su titulo.
     */
    public String obtainSectionName(String displayName) {
        // The result of Sections.getSections is used without a check, so if it returns null for
        // this title the call throws NullPointerException.
        return Sections.getSections(displayName).getName();
    }

    /**
     * El color de la seccion con ese titulo, o null.
     */
    public String obtainSectionColor(String displayName) {
        if (sections != null)
            for (Section section : sections)
                if (section.getDisplayName() != null && section.getDisplayName().equals(displayName))
                    return section.getColor();
        return null;
    }

    public String getUrlShareApp() {
        return getString(R.string.url_share_app);
    }

    public List<Advertising> getAdvertisings() {
        return advertisings;
    }

    public void setAdvertisings(List<Advertising> advertisings) {
        // Stores the caller's list reference as given, so later changes to that list are seen by
        // the lookups.
        this.advertisings = advertisings;
    }

    public List<Section> getSections() {
        return sections;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    public void setPrerolls(List<Preroll> prerolls) {
        this.prerolls = prerolls;
    }

    public LiveStream getLiveStream() {
        return liveStream;
    }

    public void setLiveStream(LiveStream liveStream) {
        this.liveStream = liveStream;
    }

    public Privacidad getPrivacidad() {
        return privacidad;
    }
}
