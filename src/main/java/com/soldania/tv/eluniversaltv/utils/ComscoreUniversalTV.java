/*
 * Sends analytics to comScore. Plain events and screen views go through the static comScore.hidden
 * and comScore.view calls, while video playback goes through one StreamSense instance shared by
 * the whole process. A playback session starts with setVideoComscore or setLiveStreamComscore,
 * which reset that instance and describe the clip. The play, pause, resume and stop methods then
 * report events against whatever clip was set last. Because the instance is static, only one clip
 * is tracked at a time, and a new set call replaces the previous one.
 */
package com.soldania.tv.eluniversaltv.utils;

import com.comscore.analytics.comScore;
import com.comscore.streaming.StreamSense;
import com.comscore.streaming.StreamSenseEventType;
import com.soldania.tv.eluniversaltv.model.LiveStream;
import com.soldania.tv.eluniversaltv.model.NoteVideo;

import java.util.HashMap;

public class ComscoreUniversalTV {
	/**
	 * The LABEL_ values that end with ": " are ready to have a name appended, and their trailing
	 * spaces are sent as part of the label.
	 */
	public static final String LABEL_PUBLISH = "Selecciono un evento publicitario de la sección:  ";
	public static final String LABEL_SHARE = "Compartió un video a tráves de la aplicación: ";
	public static final String EVENT_PUBLISH_BANNER = "Banner";
	public static final String EVENT_SHARE = "Compartir";
	public static final String EVENT_RANKEO = "Rankeo";
	public static final String EVENT_PAUSED = "Pausa";
	public static final String EVENT_PLAY = "Play";
	public static final String EVENT_RESUME = "Reanudar";
	public static final String CATEGORY_SECTION = "Sección";
	public static final String CATEGORY_PLAYER = "Reproductor de video";
	public static final String CATEGORY_PUBLISH = "Publicidad";
	public static final String CATEGORY_DETAIL = "Detalle";
	public static final String CATEGORY_RANKING = "Ranking";
	public static final String CATEGORY_RECOMMENDED = "Detalle de videos recomendados";
	public static final String CATEGORY_FULLSCREEN = "Fullscreen";
	public static final String EVENT_FULLSCREEN = "Pantalla Completa";
	public static final String LABEL_FULLSCREEN = "Mostró el video en modo de pantalla completa";
	public static final String LABEL_SHARE_TABLET = "Se compartió un video";
	public static final String SCREEN_HOME = "Home";
	public static final String LABEL_RANKING = "Rankeo un video";
	public static final String PROGRAM = "El Universal TV";
	public static final String TYPE_STREAM = "Video";

	private static final StreamSense streamSense = new StreamSense();

	/**
	 * Envía un evento de visibilidad personalizado
	 * @param screenAnalysisCategory
	 * @param screenAnalysisAction
	 * @param screenAnalysisLabel
	 */
	public static void sendEventComsCore(String screenAnalysisCategory, String screenAnalysisAction, String screenAnalysisLabel) {

		// Event fields travel in a map under the keys "category", "event" and "label" and are
		// reported through comScore.hidden rather than as a view.
		HashMap<String, String> labels = new HashMap<>();
		labels.put("category", screenAnalysisCategory);
		labels.put("event", screenAnalysisAction);
		labels.put("label", screenAnalysisLabel);
		comScore.hidden(labels);

	}

	/**
	 * Envía un evento de visibilidad personalizado con etiquetas adicionales
	 */
	public static void sendEventVideoComsCore(String screenAnalysisCategory, String screenAnalysisAction, String screenAnalysisLabel, HashMap<String, String> custom_labels) {

		HashMap<String, String> labels = new HashMap<>();
		labels.put("category", screenAnalysisCategory);
		labels.put("event", screenAnalysisAction);
		labels.put("label", screenAnalysisLabel);
		// putAll runs after the three base keys, so a custom label named "category", "event" or
		// "label" overrides them. custom_labels must not be null, since HashMap.putAll throws
		// NullPointerException for it.
		labels.putAll(custom_labels);
		comScore.hidden(labels);

	}

	/**
	 * Envía una vista personalizada
	 * @param screenField
	 */
	public static void sendScreenComsCore(String screenField) {
		HashMap<String, String> screens = new HashMap<>();
		screens.put("name", screenField);
		comScore.view(screens);
	}

	/**
	 * Envía un evento de VideoStremming a Comscore.
	 * @param noteVideo
	 */
	public static void setVideoComscore(NoteVideo noteVideo) {
		// Resetting first clears the previous clip's state, so the following notify calls start
		// from this video's description.
		streamSense.reset();

		HashMap<String, String> description = new HashMap<>();
		description.put("ns_st_ci", noteVideo.getId());
		description.put("ns_st_cn", Integer.toString(noteVideo.getNumberClip()));
		// The same duration value is sent under both ns_st_cl and ns_st_el, converted with
		// Long.toString, so a duration of 90000 is sent as "90000" in both.
		description.put("ns_st_cl", Long.toString(noteVideo.getDuration()));
		description.put("ns_st_pn", "0");
		description.put("ns_st_tp", "0");
		description.put("ns_st_el", Long.toString(noteVideo.getDuration()));
		description.put("ns_st_pr", PROGRAM);
		description.put("ns_st_ep", noteVideo.getTitle());
		description.put("ns_st_ty", TYPE_STREAM);
		description.put("ns_st_ge", noteVideo.getSeccion());
		description.put("ns_st_cu", noteVideo.getUrl_video());
		streamSense.setClip(description);
	}
	/**
	 * Envía un evento de VideoStremming a Comscore.
	 * @param liveStream
	 */
	public static void setLiveStreamComscore(LiveStream liveStream) {
		streamSense.reset();

		HashMap<String, String> description = new HashMap<>();
		// A live stream has no per-item id or duration here, so a fixed identifier and zeros are
		// sent, and only the title, section and share URL vary.
		description.put("ns_st_ci", "LVST-01");
		description.put("ns_st_cn", "0");
		description.put("ns_st_cl", "0");
		description.put("ns_st_pn", "0");
		description.put("ns_st_tp", "0");
		description.put("ns_st_el", "0");
		description.put("ns_st_pr", PROGRAM);
		description.put("ns_st_ep", liveStream.getTitle());
		description.put("ns_st_ty", TYPE_STREAM);
		description.put("ns_st_ge", liveStream.getSection());
		description.put("ns_st_cu", liveStream.getUrlShare());
		streamSense.setClip(description);
	}

	/**
	 * Notifica a Comscore cuando se pauso un video.
	 * @param timer
	 */
	public static void pauseVideoComscore(long timer) {
		// timer is passed unchanged as the event position, for pause, play and end alike.
		streamSense.notify(StreamSenseEventType.PAUSE, timer);
	}

	/**
	 * Notifica a Comscore cuando se reproduce un video.
	 * @param timer
	 */
	public static void playVideoComscore(long timer) {
		streamSense.notify(StreamSenseEventType.PLAY, timer);
	}

	/**
	 * Notifica a Comscore cuando se termina un video.
	 * @param timer
	 */
	public static void stopVideoComscore(long timer) {
		streamSense.notify(StreamSenseEventType.END, timer);
	}

	/**
	 * Notifica a Comscore cuando se reanuda un video.
	 * @param timer
	 */
	public static void resumeVideoComscore(long timer) {
		// Resume is reported as a CUSTOM event carrying ns_st_ev=resume rather than as a PLAY
		// event.
		HashMap<String, String> resumeLabels = new HashMap<>();
		resumeLabels.put("ns_st_ev", "resume");
		streamSense.notify(StreamSenseEventType.CUSTOM, resumeLabels, timer);
	}

}
