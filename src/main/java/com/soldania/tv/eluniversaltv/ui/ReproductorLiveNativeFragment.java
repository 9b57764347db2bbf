/*
 * Plays a live stream either natively in a VideoView or inside a WebView, choosing by whether the
 * stream's type string is "native" or "web". newInstance stores the stream and display options as
 * arguments, onCreate reads them back, and onViewCreated binds the views and calls initialize. For
 * native streams, initialize wires the player listeners and runs a network-preference check that
 * either starts playback or leaves the preview overlay up; for web streams it schedules a delayed
 * page load. Each pause, resume, play and stop of the native player is reported to
 * ComscoreUniversalTV along with the current position. Lifecycle, hide/show and network callbacks
 * pause, resume, stop or reload whichever player is in use.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.listeners.OnActivePlayerLive;
import com.soldania.tv.eluniversaltv.listeners.OnClosePlayerLiveListener;
import com.soldania.tv.eluniversaltv.listeners.OnInternetListener;
import com.soldania.tv.eluniversaltv.model.LiveStream;
import com.soldania.tv.eluniversaltv.utils.CheckNetworkConnection;
import com.soldania.tv.eluniversaltv.utils.ComscoreUniversalTV;
import com.soldania.tv.eluniversaltv.utils.FormatTime;
import com.soldania.tv.eluniversaltv.utils.Warning;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public class ReproductorLiveNativeFragment extends Fragment implements SurfaceHolder.Callback, OnInternetListener {

	/**
	 * Bundle key for the Serializable LiveStream; onCreate reads it back from the same key.
	 */
	private static final String ARG_LIVESTREAM = "urlVideo";
	private static final String ARG_ISTABLET = "isTablet";
	private static final String ARG_TYPESCREEN = "typeScreen";

	/**
	 * Values for typeScreen. TYPE_FULLSCREEN hides the fullscreen button, enlarges the titles and
	 * lets showActionBarPlayer toggle the action bar.
	 */
	public static final int TYPE_FULLSCREEN = 84;
	public static final int TYPE_MINISCREEN = 85;

	public static final int TYPE_WEBPLAYER = 86;

	/**
	 * Compared with liveStream.getType() to pick a player. A type matching neither value skips
	 * both branches of initialize, so no player is set up.
	 */
	private static final String TYPE_NATIVE = "native";
	private static final String TYPE_WEB = "web";

	private FrameLayout nativePlayer = null;
	private FrameLayout webPlayer = null;
	private VideoView playerLiveSurfaceView = null;
	private ImageButton playPauseLiveImageButton = null;
	private TextView tiempoFinalLiveTextView = null;
	private ImageButton fullscreenLiveImageButton = null;
	private RelativeLayout previewContainer = null;
	private ImageButton playLiveImageButton = null;
	private ImageView imageLiveImageView = null;
	private LinearLayout playerBarLive = null;
	private TextView titleLiveTextView = null;
	private ProgressWheel loadingProgressWheelLivePlayer = null;
	private LinearLayout barVaciaLivePlayer = null;
	private ActionBar actionBarPlayer = null;
	private WebView playerWebView = null;
	private ImageButton closeLiveImageButton = null;
	private TextView titlePreviewLiveTextView = null;

	private GestureDetector gestureDetectorLive = null;
	private OnTouchLive onTouchLive = null;

	private SurfaceHolder playerLiveSurfaceHolder = null;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * the posted time-label runnable runs on that thread.
	 */
	private Handler reproductorHandler = new Handler();

	private ImageLoadingListener imageListener;

	private OnActivePlayerLive onActivePlayerLive = null;

	private LiveStream liveStream;

	private SharedPreferences preferences = null;

	private Intent playerIntent = null;
	private boolean musicBound = false;

	/**
	 * Set in onPause. onResume checks it so the web player is reloaded only on a return from a
	 * pause.
	 */
	private boolean livePaused = false;
	private boolean isTablet = false;

	/**
	 * Stays 0 when no typeScreen argument was given, because getInt defaults to 0, and 0 matches
	 * neither TYPE constant.
	 */
	private int typeScreen = 0;

	private Timer timerLive = null;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private OnClosePlayerLiveListener onClosePlayerLiveListener = null;

	/**
	 * Each overload puts only the values it receives. In onCreate a missing isTablet reads as
	 * false and a missing typeScreen reads as 0.
	 */
	public static ReproductorLiveNativeFragment newInstance(LiveStream liveStream) {
		ReproductorLiveNativeFragment fragment = new ReproductorLiveNativeFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_LIVESTREAM, liveStream);

		fragment.setArguments(args);
		return fragment;
	}

	public static ReproductorLiveNativeFragment newInstance(LiveStream liveStream, boolean isTablet) {
		ReproductorLiveNativeFragment fragment = new ReproductorLiveNativeFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_LIVESTREAM, liveStream);
		args.putBoolean(ARG_ISTABLET, isTablet);
		fragment.setArguments(args);
		return fragment;
	}

	public static ReproductorLiveNativeFragment newInstance(LiveStream liveStream, int typeScreen) {
		ReproductorLiveNativeFragment fragment = new ReproductorLiveNativeFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_LIVESTREAM, liveStream);
		args.putInt(ARG_TYPESCREEN, typeScreen);
		fragment.setArguments(args);
		return fragment;
	}

	public static ReproductorLiveNativeFragment newInstance(LiveStream liveStream, int typeScreen, boolean isTablet) {
		ReproductorLiveNativeFragment fragment = new ReproductorLiveNativeFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_LIVESTREAM, liveStream);
		args.putInt(ARG_TYPESCREEN, typeScreen);
		args.putBoolean(ARG_ISTABLET, isTablet);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Shows the VideoView position, formatted by FormatTime, and reposts itself every 100 ms only
	 * while the video is playing. Once playback stops the chain ends, and updateTimeText has to
	 * post it again.
	 */
	private Runnable updateTimeRemainingRunnable = new Runnable() {
		@Override
		public void run() {
			if (playerLiveSurfaceView != null) {
				if (playerLiveSurfaceView.isPlaying()) {
					int tiempo = playerLiveSurfaceView.getCurrentPosition();
					tiempoFinalLiveTextView.setText(FormatTime.formatearTiempoDuracion(tiempo));
					reproductorHandler.postDelayed(this, 100);
				}
			}
		}
	};

	/**
	 * Posted by autoPlay 3000 ms after the play decision, so the preview overlay stays up briefly
	 * before the video is revealed.
	 */
	private Runnable hidePreviewRunnable = new Runnable() {
		@Override
		public void run() {
			showPreview(false);
		}
	};

	private View.OnClickListener playOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			initPlayLive();
		}
	};

	private View.OnClickListener playPauseOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			playPause();
		}
	};

	private View.OnClickListener fullscreenOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens a separate activity with an intent that carries no extras, so the stream is
			// not handed over through this intent.
			Intent fullscreenIntent = new Intent(getActivity(), FullscreenLiveActivity.class);
			startActivity(fullscreenIntent);
		}
	};

	private View.OnClickListener closeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Needs setOnClosePlayerLiveListener to have been called first. The button only
			// becomes visible in completeVideo, after playback ends.
			onClosePlayerLiveListener.onClosePlayer();
		}
	};

	private MediaPlayer.OnPreparedListener preparedVideo = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// The VideoView only plays once the stream is prepared, so playback starts here.
			// updateTimeText then begins the 100 ms label refresh because isPlaying is now true.
			playerLiveSurfaceView.start();
			updateTimeText();
		}
	};

	private MediaPlayer.OnErrorListener errorVideo = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning false means the error is not marked as handled, and MediaPlayer then calls
			// the completion listener. So completeVideo runs next and shows the close button.
			playerLiveSurfaceView.stopPlayback();
			return false;
		}
	};

	private MediaPlayer.OnCompletionListener completeVideo = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Stops playback only while the player still reports a position above zero. A player
			// already stopped by errorVideo is not stopped again.
			if (playerLiveSurfaceView.getCurrentPosition() > 0) {
				playerLiveSurfaceView.stopPlayback();
			}
			// Ends the label refresh and offers the close button once the stream ends or fails.
			reproductorHandler.removeCallbacks(updateTimeRemainingRunnable);
			closeLiveImageButton.setVisibility(View.VISIBLE);
		}
	};

	private Runnable loadPageRunnable = new Runnable() {
		@Override
		public void run() {
			// Hides the preview and loads the stream URL in the WebView. initialize posts this
			// 3000 ms after setup.
			showPreview(false);
			playerWebView.loadUrl(liveStream.getUrl());
		}
	};

	public ReproductorLiveNativeFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, and so liveStream and the listeners, across configuration changes.
		// The views are still recreated, so onViewCreated binds them again and reruns initialize.
		setRetainInstance(true);
		// Shows the placeholder while loading, on failure and for an empty URI, and caches images
		// on disk. RGB_565 stores 2 bytes per pixel, half of ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.placeholder).showImageForEmptyUri(R.drawable.placeholder).showImageOnLoading(R.drawable.placeholder).resetViewBeforeLoading(false).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageListener = new ImageDisplayListener();
		// initLivePlay reads the "network" key from here.
		preferences = getActivity().getSharedPreferences("networkConfig", Context.MODE_PRIVATE);

		// Without arguments liveStream stays null. initialize reads its type without a check, so a
		// stream must be set, through arguments or setLiveStream, before the view is created.
		if (getArguments() != null) {
			liveStream = (LiveStream) getArguments().getSerializable(ARG_LIVESTREAM);
			typeScreen = getArguments().getInt(ARG_TYPESCREEN);
			isTablet = getArguments().getBoolean(ARG_ISTABLET);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the web page only after an earlier onPause. Native playback is resumed
		// elsewhere, by onHiddenChanged or the network callbacks.
		if (livePaused) {
			if (liveStream.getType().equals(TYPE_WEB) && playerWebView != null) {
				playerWebView.reload();
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// An active stream is paused when hidden and resumed when shown. An inactive stream is
		// stopped (native) or its WebView destroyed (web). A null stream does nothing.
		if (liveStream != null && liveStream.isActive()) {
			if (liveStream.getType().equals(TYPE_NATIVE)) {
				if (hidden) {
					if (playerLiveSurfaceView.isPlaying()) {
						playerLiveSurfaceView.pause();
						ComscoreUniversalTV.pauseVideoComscore(playerLiveSurfaceView.getCurrentPosition());
					}
				} else {
					// Resumes only if a connection exists and the video is not already playing, so
					// showing the fragment while offline leaves it paused.
					if (CheckNetworkConnection.isConnectionAvailable(getContext()) && !playerLiveSurfaceView.isPlaying()) {
						playerLiveSurfaceView.resume();
						ComscoreUniversalTV.resumeVideoComscore(playerLiveSurfaceView.getCurrentPosition());
					}
				}
			} else if (liveStream.getType().equals(TYPE_WEB)) {
				if (playerWebView != null)
					playerWebView.reload();
			}

		} else {
			if (liveStream != null && !liveStream.isActive()) {
				if (liveStream.getType().equals(TYPE_NATIVE)) {
					if (playerLiveSurfaceView != null && playerLiveSurfaceView.isPlaying()) {
						playerLiveSurfaceView.stopPlayback();
						ComscoreUniversalTV.stopVideoComscore(playerLiveSurfaceView.getCurrentPosition());
					}
				} else if (liveStream.getType().equals(TYPE_WEB)) {
					if (playerWebView != null)
						playerWebView.destroy();
				}
			}
		}
	}

	@Override
	public void onPause() {
		livePaused = true;

		// Runs the pause handling only when the fragment is visible; when it is hidden,
		// onHiddenChanged governs the player.
		if (isVisible()) {
			if (liveStream.getType().equals(TYPE_NATIVE) && liveStream.isActive()) {
				// Cancels the label refresh before pausing, so no update is left queued while the
				// fragment is paused.
				reproductorHandler.removeCallbacks(updateTimeRemainingRunnable);

				if (playerLiveSurfaceView.isPlaying()) {
					playerLiveSurfaceView.pause();
				}

			} else if (liveStream.getType().equals(TYPE_WEB) && liveStream.isActive()) {
				if (playerWebView != null)
					playerWebView.reload();
			}
		}
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_reproductor_live_native, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		nativePlayer = (FrameLayout) view.findViewById(R.id.nativePlayerView);
		webPlayer = (FrameLayout) view.findViewById(R.id.webPlayer);
		playerLiveSurfaceView = (VideoView) view.findViewById(R.id.playerLiveSurfaceView);
		playPauseLiveImageButton = (ImageButton) view.findViewById(R.id.playPauseLiveImageButton);
		tiempoFinalLiveTextView = (TextView) view.findViewById(R.id.tiempoFinalLiveTextView);
		fullscreenLiveImageButton = (ImageButton) view.findViewById(R.id.fullscreenLiveImageButton);
		previewContainer = (RelativeLayout) view.findViewById(R.id.previewContainer);
		playLiveImageButton = (ImageButton) view.findViewById(R.id.playLiveImageButton);
		imageLiveImageView = (ImageView) view.findViewById(R.id.imageLiveImageView);
		titleLiveTextView = (TextView) view.findViewById(R.id.titleLiveTextView);
		loadingProgressWheelLivePlayer = (ProgressWheel) view.findViewById(R.id.loadingProgressWheelLivePlayer);
		playerBarLive = (LinearLayout) view.findViewById(R.id.playerBarLive);
		barVaciaLivePlayer = (LinearLayout) view.findViewById(R.id.barVaciaLivePlayer);
		playerWebView = (WebView) view.findViewById(R.id.playerWebView);
		closeLiveImageButton = (ImageButton) view.findViewById(R.id.closeLiveImageButton);
		titlePreviewLiveTextView = (TextView) view.findViewById(R.id.titlePreviewLiveTextView);
		initialize();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the pending label update under the same native-and-active condition under which
		// initialize can start it.
		if (liveStream.getType().equals(TYPE_NATIVE)) {
			if (liveStream.isActive())
				reproductorHandler.removeCallbacks(updateTimeRemainingRunnable);
		}
	}

	/**
	 * With no stream set, asks the VideoView directly. With a web stream the result is always
	 * false.
	 */
	public boolean isPlayingLiveNative() {
		boolean result = false;
		if (liveStream != null) {
			if (liveStream.getType().equals(TYPE_NATIVE) && playerLiveSurfaceView != null)
				result = playerLiveSurfaceView.isPlaying();
		} else if (playerLiveSurfaceView != null)
			result = playerLiveSurfaceView.isPlaying();
		return result;
	}

	/**
	 * Does not check the stream type; it assumes onViewCreated has already bound the VideoView.
	 */
	public void stopPlayingLiveNative() {
		playerLiveSurfaceView.stopPlayback();
		ComscoreUniversalTV.stopVideoComscore(playerLiveSurfaceView.getCurrentPosition());
	}

	/**
	 * Acts only for native streams and needs the views to be bound.
	 */
	public void pausePlayingLiveNative() {
		if (liveStream.getType().equals(TYPE_NATIVE)) {
			playerLiveSurfaceView.pause();
			ComscoreUniversalTV.pauseVideoComscore(playerLiveSurfaceView.getCurrentPosition());
		}
	}

	public void resumePlayingLiveNative() {
		if (liveStream.getType().equals(TYPE_NATIVE)) {
			playerLiveSurfaceView.resume();
			ComscoreUniversalTV.resumeVideoComscore(playerLiveSurfaceView.getCurrentPosition());
		}
	}

	/**
	 * Left empty; the VideoView manages its own surface, and nothing in this class depends on
	 * these callbacks.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	public LiveStream getLiveStream() {
		return liveStream;
	}

	public void setLiveStream(LiveStream liveStream) {
		this.liveStream = liveStream;
	}

	/**
	 * Public entry to the network-preference autoplay decision in initLivePlay.
	 */
	public void initPlay() {
		initLivePlay();
	}

	/**
	 * Called right after start(). If the video is not playing, it shows the play icon and cancels
	 * the refresh; otherwise it starts the 100 ms loop. Exceptions are printed rather than
	 * rethrown.
	 */
	private void updateTimeText() {
		try {
			if (!playerLiveSurfaceView.isPlaying()) {
				playPauseLiveImageButton.setImageResource(R.mipmap.play);
				reproductorHandler.removeCallbacks(updateTimeRemainingRunnable);
			} else if (playerLiveSurfaceView.isPlaying()) {
				reproductorHandler.postDelayed(updateTimeRemainingRunnable, 100);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception f) {
			f.printStackTrace();
		}
	}

	private void initialize() {
		// The close button stays hidden until completeVideo reveals it.
		closeLiveImageButton.setVisibility(View.GONE);
		closeLiveImageButton.setOnClickListener(closeOnClickListener);

		if (liveStream.getType().equals(TYPE_NATIVE)) {
			if (webPlayer.getVisibility() == View.VISIBLE) {
				webPlayer.setVisibility(View.GONE);
			}
			ComscoreUniversalTV.setLiveStreamComscore(liveStream);

			// The listeners are attached before initPlay sets a video path, so preparation, error
			// and completion are all caught.
			playerLiveSurfaceView.setOnPreparedListener(preparedVideo);
			playerLiveSurfaceView.setOnErrorListener(errorVideo);
			playerLiveSurfaceView.setOnCompletionListener(completeVideo);

			onTouchLive = new OnTouchLive();
			gestureDetectorLive = new GestureDetector(getActivity(), onTouchLive);
			gestureDetectorLive.setOnDoubleTapListener(onTouchLive);

			// Every touch goes to the gesture detector and is consumed by returning true; only a
			// confirmed single tap has an effect, through OnTouchLive.
			playerLiveSurfaceView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					gestureDetectorLive.onTouchEvent(event);
					return true;
				}
			});

			titleLiveTextView.setText(liveStream.getTitle());
			titlePreviewLiveTextView.setText(liveStream.getTitle());

			playLiveImageButton.setVisibility(View.VISIBLE);

			playLiveImageButton.setOnClickListener(playOnClickListener);
			fullscreenLiveImageButton.setOnClickListener(fullscreenOnClickListener);
			playPauseLiveImageButton.setOnClickListener(playPauseOnClickListener);

			// Loads the preview image. ImageDisplayListener fades it in the first time each URI is
			// shown.
			imageLoader.displayImage(liveStream.getImage(), imageLiveImageView, options, imageListener);

			playerBarLive.setVisibility(View.GONE);

			// Tablets get 16 here; fullscreen then overrides the size to 20 on tablets or 16 on
			// phones.
			if (isTablet) {
				titleLiveTextView.setTextSize(16);
				titlePreviewLiveTextView.setTextSize(16);

			}

			if (typeScreen == TYPE_FULLSCREEN) {
				fullscreenLiveImageButton.setVisibility(View.GONE);
				if (isTablet) {
					titleLiveTextView.setTextSize(20);
					titlePreviewLiveTextView.setTextSize(20);
				} else {
					titleLiveTextView.setTextSize(16);
					titlePreviewLiveTextView.setTextSize(16);
				}

				// A width of 0 with a weight of 0.8 gives the empty bar its share of the row's
				// leftover width in the LinearLayout.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
				params.weight = 0.8f;
				barVaciaLivePlayer.setLayoutParams(params);

			}
			// Runs the autoplay decision last, after the views and listeners are ready.
			initPlay();
		} else if (liveStream.getType().equals(TYPE_WEB)) {
			if (nativePlayer.getVisibility() == View.VISIBLE)
				nativePlayer.setVisibility(View.GONE);

			if (webPlayer.getVisibility() == View.GONE)
				webPlayer.setVisibility(View.VISIBLE);

			playLiveImageButton.setVisibility(View.GONE);

			// Enables JavaScript and blocks script-opened windows. The wide viewport with overview
			// mode fits the page to the view width, and zoom is turned off.
			playerWebView.getSettings().setJavaScriptEnabled(true);
			playerWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
			playerWebView.getSettings().setLoadWithOverviewMode(true);
			playerWebView.getSettings().setUseWideViewPort(true);
			playerWebView.getSettings().setBuiltInZoomControls(false);
			playerWebView.getSettings().setSupportZoom(false);

			// Posted on the WebView so the load runs 3000 ms later on its thread.
			playerWebView.postDelayed(loadPageRunnable, 3000);
		}
	}

	/**
	 * If the video is playing, pauses it and shows the bar, the action bar and a play icon.
	 * Otherwise resumes it and hides them, switching to a pause icon. Each change is reported to
	 * ComscoreUniversalTV.
	 */
	private void playPause() {
		try {
			if (playerLiveSurfaceView != null) {
				if (playerLiveSurfaceView.isPlaying()) {
					playerBarLive.setVisibility(View.VISIBLE);
					showActionBarPlayer(true);
					playPauseLiveImageButton.setImageResource(R.mipmap.play);
					playerLiveSurfaceView.pause();
					ComscoreUniversalTV.pauseVideoComscore(playerLiveSurfaceView.getCurrentPosition());
				} else if (!playerLiveSurfaceView.isPlaying()) {
					playerBarLive.setVisibility(View.GONE);
					showActionBarPlayer(false);
					playPauseLiveImageButton.setImageResource(R.mipmap.pause);
					playerLiveSurfaceView.resume();
					ComscoreUniversalTV.resumeVideoComscore(playerLiveSurfaceView.getCurrentPosition());
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception f) {
			f.printStackTrace();
		}
	}

	private void showActionBarPlayer(boolean isShow) {
		// Acts only in fullscreen, and only after setActionBarPlayer has supplied a bar.
		if (actionBarPlayer != null && typeScreen == TYPE_FULLSCREEN) {
			if (isShow) {
				actionBarPlayer.show();
			} else {
				actionBarPlayer.hide();
			}
		}
	}

	/**
	 * Runs when the preview's play button is tapped. Setting the path makes the VideoView prepare
	 * the stream, and preparedVideo then starts it. Comscore is told at this point, before
	 * playback has advanced.
	 */
	private void initPlayLive() {
		showPreview(false);
		if (liveStream.isActive()) {
			if (playerLiveSurfaceView != null) {
				try {
					playerLiveSurfaceView.setVideoPath(liveStream.getUrl());
					ComscoreUniversalTV.playVideoComscore(playerLiveSurfaceView.getCurrentPosition());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Autoplay depends on the saved "network" value. "WiFi" needs WiFi, "Datos" needs mobile data,
	 * and "all" accepts any connection. A missing key reads as "none", which, like any other
	 * value, falls back to requiring WiFi. For example, with "Datos" and only WiFi connected,
	 * isConnectedMobile decides and the preview is shown instead.
	 */
	private void initLivePlay() {
		try {
			if (liveStream != null && liveStream.isActive()) {
				String network = preferences.getString("network", "none");
				if (network != null && !network.equals("none")) {
					if (network.equals("WiFi")) {
						if (CheckNetworkConnection.isConnectedWifi(getContext())) {
							autoPlay();
						} else {
							showPreview(true);
						}
					} else if (network.equals("Datos")) {
						if (CheckNetworkConnection.isConnectedMobile(getContext())) {
							autoPlay();
						} else {
							showPreview(true);
						}
					} else if (network.equals("all")) {
						if (CheckNetworkConnection.isConnectionAvailable(getContext())) {
							autoPlay();
						} else {
							showPreview(true);
						}
					} else {
						if (CheckNetworkConnection.isConnectedWifi(getContext())) {
							autoPlay();
						} else {
							showPreview(true);
						}
					}
				} else {
					if (CheckNetworkConnection.isConnectedWifi(getContext())) {
						autoPlay();
					} else {
						showPreview(true);
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including the IOException declared by autoPlay, shows a warning
			// dialog through the child fragment manager.
			Warning.launcWarning("Reproducci\u00f3n de video", "No es posible reproducir el video, verifica tu conexi\u00f3n a Internet", getChildFragmentManager());
		}
	}

	private void autoPlay() throws IOException {
		// The preview is scheduled to hide after 3000 ms even when the stream is inactive and no
		// path is set.
		previewContainer.postDelayed(hidePreviewRunnable, 3000);
		if (liveStream.isActive()) {
			playerLiveSurfaceView.setVideoPath(liveStream.getUrl());
			ComscoreUniversalTV.playVideoComscore(playerLiveSurfaceView.getCurrentPosition());
		}
	}

	private void showPreview(boolean show) {
		if (show) {
			previewContainer.setVisibility(View.VISIBLE);
		} else {
			previewContainer.setVisibility(View.GONE);
		}
	}

	public ActionBar getActionBarPlayer() {
		return actionBarPlayer;
	}

	public void setActionBarPlayer(ActionBar actionBarPlayer) {
		this.actionBarPlayer = actionBarPlayer;
	}

	public OnClosePlayerLiveListener getOnClosePlayerLiveListener() {
		return onClosePlayerLiveListener;
	}

	public void setOnClosePlayerLiveListener(OnClosePlayerLiveListener onClosePlayerLiveListener) {
		this.onClosePlayerLiveListener = onClosePlayerLiveListener;
	}

	public OnActivePlayerLive getOnActivePlayerLive() {
		return onActivePlayerLive;
	}

	public void setOnActivePlayerLive(OnActivePlayerLive onActivePlayerLive) {
		this.onActivePlayerLive = onActivePlayerLive;
	}

	/**
	 * Resumes playback when the connection returns, but only if the video is not already playing;
	 * onNetworkUnavailable below pauses it only if it is playing.
	 */
	@Override
	public void onNetworkAvailable() {
		try {
			if (playerLiveSurfaceView != null) {
				if (!playerLiveSurfaceView.isPlaying()) {
					playerLiveSurfaceView.resume();
					ComscoreUniversalTV.resumeVideoComscore(playerLiveSurfaceView.getCurrentPosition());
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception f) {
			f.printStackTrace();
		}
	}

	@Override
	public void onNetworkUnavailable() {
		try {
			if (playerLiveSurfaceView != null) {
				if (playerLiveSurfaceView.isPlaying()) {
					playerLiveSurfaceView.pause();
					ComscoreUniversalTV.pauseVideoComscore(playerLiveSurfaceView.getCurrentPosition());
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception f) {
			f.printStackTrace();
		}
	}

	/**
	 * Fades in an image only on the first display of its URI.
	 */
	private static class ImageDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every fragment instance for the life of the process; it grows
		 * by one entry per distinct URI and is synchronized for access from loader callbacks.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Only onSingleTapConfirmed acts; the other callbacks do nothing, and onFling simply reports
	 * the gesture as consumed.
	 */
	protected class OnTouchLive implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Hides the bar first; if playPause then pauses the video, it shows the bar again, so
			// the bar stays visible only while paused.
			if (playerBarLive.getVisibility() == View.VISIBLE) {
				playerBarLive.setVisibility(View.GONE);
			}
			playPause();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return true;
		}
	}
}
