/*
 * Shared string constants for the app: the JSON keys read from the feed, menu, ranking, video,
 * share-app and privacy responses; the service URLs and bare paths the network code calls; and the
 * names and values of request parameters, network preferences and device types. Full URLs are a
 * host constant joined to a path. The matching *_AUX constants, and the ranking and search paths,
 * hold only the path, so callers must join them to a host themselves.
 */
package com.soldania.tv.eluniversaltv.utils;

/**
 * Every member is a public static final String built only from literals and other constants, so
 * each is a compile-time constant that the compiler copies into the classes that use it.
 */
public class TagName {

	public static final String TAG_FEED = "feed";
	public static final String TAG_NAME_MENU = "name";
	public static final String TAG_DISPLAY_NAME = "display_name";
	public static final String TAG_ICON = "icon";
	public static final String TAG_COLOR = "color";
	public static final String TAG_SUBMENU = "submenu";
	public static final String TAG_ORDER = "order";
	/**
	 * Key matching is exact, so the capitalized keys here differ from lowercase ones; TAG_RANKING
	 * and TAG_RANKING_LOWERCASE exist as two separate spellings of one word.
	 */
	public static final String TAG_MODELERRORS = "ModelErrors";
	public static final String TAG_MESSAGE = "Message";
	public static final String TAG_CODE = "Code";
	public static final String TAG_RANKING = "Ranking";
	public static final String TAG_RANKING_LOWERCASE = "ranking";


	/**
	 * Metodos de conexion y respuesta.
	 */
	public static final String HOST_API = "http://api.newsportal.example";
	/**
	 * HOST_API plus the path kept in URL_NOTEVIDEO_AUX. Changing one of the two doesn't change the
	 * other.
	 */
	public static final String URL_NOTEVIDEO = HOST_API + "/v1/video/newstv/json/";
	public static final String URL_NOTEVIDEO_AUX = "/v1/video/newstv/json/";
	/**
	 * HOST and HOST_RANKING hold the same text but are separate constants, so the menu and ranking
	 * hosts can be changed independently.
	 */
	public static final String HOST = "http://push.newsportal.example";
	public static final String URL_WS_MENU = HOST + "/app-news-tv/rankings/web/ws-datos/json";
	public static final String URL_WS_MENU_AUX = "/app-news-tv/rankings/web/ws-datos/json";
	public static final String HOST_RANKING = "http://push.newsportal.example";
	/**
	 * The rank and ranking-video paths carry no host, so the caller must put HOST_RANKING or
	 * another host in front of them.
	 */
	public static final String URL_RANKING_VIDEO = "/app-news-tv/rankings/web/ws-rankings/rank-video";
	public static final String URL_GET_RANKING_VIDEO = "/app-news-tv/rankings/web/ws-rankings/ranking-video";
	/**
	 * Same text as URL_NOTEVIDEO_AUX under a second name.
	 */
	public static final String URL_DETAIL_VIDEO = "/v1/video/newstv/json/";
	/**
	 * Name of the preferences store for the network setting. The three constants that follow are
	 * the values kept in it: Wi-Fi only, mobile data, or all.
	 */
	public static final String SHARE_PREFERENCES_NETWORK = "networkConfig";
	public static final String WIFI_NETWORK = "WiFi";
	public static final String DATOS_NETWORK = "Datos";
	public static final String ALL_NETWORK = "all";
	public static final String DEVICE_SMARTPHONE = "smartphone";
	public static final String DEVICE_TABLET = "tablet";
	/**
	 * The same text, "title", is also used by TAG_SEARCH_VIDEO, KEY_TITLE and
	 * KEY_TITLE_PRIVACIDAD, so changing one of them leaves the others as they are.
	 */
	public static final String PARAM_SEARCH_VIDEO = "title";
	public static final String URL_BANNER = HOST_API + "/banners/oas/iphone/home-top-iphone.html";
	public static final String URL_SEARCH_VIDEO = "/v1/finder/video/by-title";
	public static final String URL_SEARCH = "/v1/finder/videos";
	/**
	 * Parameter names for a query to URL_SEARCH. Start and limit set the page of results.
	 */
	public static final String KEY_TEXT_SEARCH = "search_text";
	public static final String KEY_SITE_SEARCH = "site";
	public static final String KEY_FORMAT_SEARCH = "output_format";
	public static final String KEY_START_SEARCH = "start";
	public static final String KEY_LIMIT_SEARCH = "limit";
	public static final String KEY_CHANNEL_SEARCH = "channel_name";
	public static final String KEY_YEAR_SEARCH = "year";
	public static final String KEY_SECTION_SEARCH = "section_name";
	/**
	 * Ends in an open query parameter, so the address whose comments are wanted is joined directly
	 * after this constant.
	 */
	public static final String URL_COMMENTS_FB = "http://api.newsportal.example/facebook-comments/fb-comments-newstv.php?url=";
	public static final String URL_RECOMMENDED = HOST_API + "/v1/videos-recomendados/newstv/json";
	public static final String URL_RECOMMENDED_AUX = "/v1/videos-recomendados/newstv/json";
	/**
	 * Ends with a slash so that a tag segment can be added after it. The site and format constants
	 * below are values sent with that request.
	 */
	public static final String URL_RECOMMENDED_DETAIL = HOST_API + "/v1/videos-tag/";
	public static final String URL_RECOMMENDED_DETAIL_AUX = "/v1/videos-tag/";
	public static final String URL_RECOMMENDED_DETAIL_PARAM_SITE = "eluniversaltv";
	public static final String URL_RECOMMENDED_DETAIL_PARAM_FORMAT = "json";

	public static final String KEY_PLAYS = "plays";
	public static final String KEY_TAGS = "tags";
	public static final String KEY_PLATFORM = "platform";


	/**
	 * Settings feed. The share-app object and its url key below are read from it.
	 */
	public static final String URL_INFORMACION = HOST_API + "/main-feeds/news-tv-settings.json";


	public static final String TAG_SHARE_APP = "share-app";
	public static final String KEY_URL_SHARE_APP = "url";


	/**
	 * The ranking key is the video id field, not a rank number.
	 */
	public static final String KEY_RANKING = "VideoId";
	public static final String KEY_PUBLICATION_DATE = "pubdate";
	public static final String KEY_PUBLICATION_DATETIME = "pubtime";
	public static final String KEY_DESCRIPTION = "summary";
	public static final String KEY_TITLE = "title";
	/**
	 * Length in milliseconds as a number. KEY_DURATION_LABEL holds the same length already
	 * formatted as minutes and seconds for display.
	 */
	public static final String KEY_DURATION = "duration_milliseconds";
	public static final String KEY_DURATION_LABEL = "duration_minsec";
	public static final String KEY_URL_VIDEO = "url";
	public static final String KEY_PATH_FILENAME = "mp4";
	public static final String KEY_MEDIA_ID = "id";
	public static final String KEY_SECCION = "section";
	public static final String KEY_THUMBNAILS_SMALL = "thumbnail_small";
	public static final String KEY_THUMBNAILS_BIG = "thumbnail_big";
	public static final String KEY_ALLOW_ADS = "ads";
	public static final String KEY_RECOMMENDED_VIDEO = "video";
	public static final String KEY_RECOMMENDED_TAG = "tag";
	public static final String KEY_RECOMMENDED_DESCRIPTION = "description";

	/**
	 * Object name in the privacy feed at URL_PRIVACIDAD. Its title and content keys follow.
	 */
	public static final String TAG_PRIVACIDAD = "privacy-notice";

	public static final String KEY_TITLE_PRIVACIDAD = "title";

	public static final String KEY_CONTENT_PRIVACIDAD = "content";

	public static final String URL_PRIVACIDAD = HOST_API + "/main-feeds/privacy-notice.json";

	public static final String TAG_SEARCH_VIDEO = "title";

	public static final String TAG_RELATED = "related";

}
