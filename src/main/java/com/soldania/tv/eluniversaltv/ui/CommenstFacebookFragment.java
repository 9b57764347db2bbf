/*
 * Shows the comments page for one note video in a WebView, gated by a login flag kept in private
 * SharedPreferences. A host calls showComments only after the view exists: it runs
 * setViewComments, configures the WebView and loads the comments URL if the flag is set.
 * setViewComments checks the network, registers Facebook SDK callbacks, fills the phone-only
 * header and shows either the login button or the WebView. Tapping the button runs the legacy
 * authorize flow, whose completion loads the URL, sets the flag and swaps the views. The shared
 * state is noteVideo, isTablet (the header views stay null on tablets) and the stored flag.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.ui.dialog.DialogAviso;
import com.soldania.tv.eluniversaltv.utils.CheckNetworkConnection;
import com.soldania.tv.eluniversaltv.utils.Fonts;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass. Use the {@link CommenstFacebookFragment#newInstance} factory method to create an
 * instance of this fragment.
 */
public class CommenstFacebookFragment extends Fragment {	
	
    /**
     * Bundle key written by newInstance(boolean) and copied back into isDetail in onCreate.
     */
    public static final String ARG_IS_DETAIL = "isDetail";
	
	/**
	 * Note whose comments are shown; setViewComments assigns it and the login completion reads its
	 * video URL.
	 */
	private NoteVideo noteVideo = null;
	
	/**
	 * Header views are looked up only on phones; on tablets they stay null, so each use sits
	 * behind a !isTablet check.
	 */
	private ImageView thumbnailCommentsImageView = null;
	private TextView seccionCommentsTextView = null;
	private TextView noteVideoCommentsTextView = null;
	private WebView commentsFacebookWebView = null;
	private ImageButton logginFBImageButton = null;
	
	/**
	 * Created anew by every setViewComments call made with a connection; onActivityResult forwards
	 * login results to it.
	 */
	private CallbackManager callbackManager = null;
	private AccessTokenTracker accessTokenTracker = null;
	
	/**
	 * Legacy SDK client; its only use is the authorize call in loginFacebook.
	 */
	private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayImageOptions = null;
	private ImageLoadingListener imageListener = null;
	
	/**
	 * Read from the application in onCreate, before onCreateView uses it to decide which views to
	 * look up.
	 */
	private boolean isTablet = false;
	private boolean isDetail = false;
	
	public CommenstFacebookFragment() {
		// Required empty public constructor
	}	
	
	public static CommenstFacebookFragment newInstance() {
		return new CommenstFacebookFragment();
	}
	
	/**
	 * The flag goes into the arguments bundle, so it survives re-creation of the fragment; the
	 * no-argument factory leaves isDetail false.
	 */
	public static CommenstFacebookFragment newInstance(boolean isDetail) {
		CommenstFacebookFragment fragment = new CommenstFacebookFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_DETAIL, isDetail);
        fragment.setArguments(args);
        return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isTablet = ((SoldaNiaApplication)getActivity().getApplication()).isTablet();		
	
		if (getArguments() != null) {
			isDetail = getArguments().getBoolean(ARG_IS_DETAIL);
         }	
		
		// The launcher icon stands in while loading, on failure and for an empty URI; RGB_565 (2
		// bytes per pixel) and in-sample scaling keep thumbnail bitmaps small.
		displayImageOptions = new DisplayImageOptions.Builder()
		.showImageOnFail(R.mipmap.ic_launcher)
		.showImageForEmptyUri(R.mipmap.ic_launcher)
		.showImageOnLoading(R.mipmap.ic_launcher)
		.resetViewBeforeLoading(false)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// Each fragment gets its own listener, but the record of already shown URIs inside it is
		// static and shared.
		imageListener = new ImageDisplayListener();			
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_commenst_facebook, container, false);
		// Only the phone layout's header (thumbnail, section, title) is wired up here; tablets
		// skip these lookups entirely.
		if(!isTablet){			
			thumbnailCommentsImageView = (ImageView)view.findViewById(R.id.thumbnailCommentsImageView);
			seccionCommentsTextView = (TextView)view.findViewById(R.id.seccionCommentsTextView);
			Typeface typefaceSection = Typeface.createFromAsset(getActivity().getAssets(), Fonts.OSWALDO_LIGHT.getName());	 
			seccionCommentsTextView.setTypeface(typefaceSection);
		
			noteVideoCommentsTextView = (TextView)view.findViewById(R.id.noteVideoCommentsTextView);
			Typeface typefaceNoteVideo = Typeface.createFromAsset(getActivity().getAssets(), Fonts.DUPLICATE_IONIC_BOLD.getName());	 
			noteVideoCommentsTextView.setTypeface(typefaceNoteVideo);
		}
		
		// Both views are required; showComments and showCommenntsView dereference them without
		// checks.
		commentsFacebookWebView = (WebView)view.findViewById(R.id.commentsFacebookWebView);	
		logginFBImageButton = (ImageButton)view.findViewById(R.id.loginFBImageButton);
		logginFBImageButton.setOnClickListener(logginFBOnClickListener);
		
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // The callback manager must already exist, so a login result can only be handled after
	    // setViewComments ran with a connection.
	    callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy() {
		// The tracker exists only if setViewComments ran with a connection.
		if(accessTokenTracker != null){
			accessTokenTracker.stopTracking();
		}
		
	    super.onDestroy();
	}

	public NoteVideo getNoteVideo() {
		return noteVideo;
	}

	public void setNoteVideo(NoteVideo noteVideo) {
		this.noteVideo = noteVideo;
	}	
	
	public void setViewComments(NoteVideo noteVideo){
		
		this.noteVideo = noteVideo;		
		
		// Without a connection only noteVideo changes: no callback registration, no header update
		// and no view toggle.
		if(CheckNetworkConnection.isConnectionAvailable(getActivity())){	
					
			callbackManager = CallbackManager.Factory.create();	
			// Registers on the LoginManager singleton; each outcome shows a dialog through the
			// child fragment manager under its own tag.
			LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {		
					DialogAviso dialogAviso = DialogAviso.newInstance("Facebook","Login Exitoso");
					dialogAviso.show(getChildFragmentManager(), "FBSuccess");
				}
				
				@Override
				public void onCancel() {
					DialogAviso dialogAviso = DialogAviso.newInstance("Facebook","Login cancelado");
					dialogAviso.show(getChildFragmentManager(), "FBCancel");						
				}
				
				@Override
				public void onError(FacebookException error) {
					// Other error types show nothing.
					if (error instanceof FacebookAuthorizationException) {
						DialogAviso dialogAviso = DialogAviso.newInstance("Facebook","Permiso Denegado");
						dialogAviso.show(getChildFragmentManager(), "FBError");							
					}
				}
			});
			
			// Token changes are ignored; the reference is kept so onDestroy, or the next note shown,
			// can stop tracking.
			if (accessTokenTracker != null)
				accessTokenTracker.stopTracking();
			accessTokenTracker = new AccessTokenTracker() {

				@Override
				protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
				}
			};
		
			if(!isTablet){
				thumbnailCommentsImageView.setVisibility(View.VISIBLE);
				seccionCommentsTextView.setVisibility(View.VISIBLE);
				noteVideoCommentsTextView.setVisibility(View.VISIBLE);
				
				// Loads asynchronously; the shared listener fades the image in only the first time
				// a URI completes.
				imageLoader.displayImage(noteVideo.getThumbnailsSmall(), thumbnailCommentsImageView, displayImageOptions, imageListener);
				seccionCommentsTextView.setText(noteVideo.getSeccion());
				noteVideoCommentsTextView.setText(noteVideo.getTitle());	
			}			
			
			// Picks between the login button and the WebView from the stored flag.
			showCommenntsView();
		}	
	}
	
	/**
	 * Shows a progress dialog that every listener outcome dismisses.
	 */
	public void loginFacebook(){
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Login");
		dialog.show();
		 
		// Requests four permissions through the legacy dialog; every outcome dismisses the
		// progress dialog shown above.
		facebook.authorize(getActivity(),
				new String[] { "email", "public_profile", 
				 "publish_actions", "publish_pages"	 },
				-1, new Facebook.DialogListener() {
					 
					@Override
					public void onComplete(Bundle values) {	
						dialog.dismiss();
						 
						// noteVideo must already be set when the button is tapped; setViewComments
						// assigns it before the button can appear.
						String urlCommentFacebook = buildCommentsUrl(noteVideo.getUrl_video());
						commentsFacebookWebView.loadUrl(urlCommentFacebook);
						// Saving the flag first lets showCommenntsView hide the button and show
						// the WebView.
						saveCookiesFacebook();
						showCommenntsView();
					}					
					 
					@Override
					public void onFacebookError(FacebookError e) {
						// Failure and cancel leave the flag unchanged, so the login button stays
						// visible.
						dialog.dismiss();
					}					
					 
					@Override
					public void onError(DialogError e) {
						dialog.dismiss();
					}					
					 
					@Override
					public void onCancel() {
						dialog.dismiss();
					}
				});
	}
	
	private static String buildCommentsUrl(String videoUrl) {
		try {
			return "https://api.videoportal.example/facebook-comments/fb-comments-tv.php?url="
					+ URLEncoder.encode(String.valueOf(videoUrl), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Exactly one of the login button and the WebView ends visible: the WebView when the flag is
	 * true, the button otherwise.
	 */
	private void showCommenntsView(){
		
		if(getCookiesFacebook(getActivity())){
			if(logginFBImageButton.getVisibility() == View.VISIBLE){
				logginFBImageButton.setVisibility(View.GONE);
			}
			
			commentsFacebookWebView.setVisibility(View.VISIBLE);
		}
		else{
			if(commentsFacebookWebView.getVisibility() == View.VISIBLE){
				commentsFacebookWebView.setVisibility(View.GONE);
			}
			
			logginFBImageButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same steps as the one-argument overload, but stores isDetail first; the WebView must already
	 * be inflated.
	 */
	public void showComments(NoteVideo noteVideo, boolean isDetail) {
		this.isDetail = isDetail;
		setViewComments(noteVideo);
		
		// The comments page needs JavaScript and DOM storage, so both are enabled before any load.
		WebSettings webSettings = commentsFacebookWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSupportZoom(false);
		webSettings.setDomStorageEnabled(true);
		
		commentsFacebookWebView.setWebChromeClient(new WebChromeClient());
		
		commentsFacebookWebView.setWebViewClient(new WebViewClient() {
			
		    @Override
			public void onPageFinished(WebView view, String url) {
		    	// Each finished page load makes the WebView visible again, even if
		    	// showCommenntsView had hidden it.
		    	if(commentsFacebookWebView.getVisibility() != View.VISIBLE){
		    		commentsFacebookWebView.setVisibility(View.VISIBLE);
		    	}
				
			}
		});

		// API 21 added the per-WebView third-party cookie switch; older versions only get the
		// global accept switch.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(commentsFacebookWebView, true);
		}
		else{
			CookieManager.getInstance().setAcceptCookie(true);
		}

		// Without the flag nothing loads here; the login completion loads the URL later.
		if(getCookiesFacebook(getActivity())){			
			commentsFacebookWebView.loadUrl(buildCommentsUrl(noteVideo.getUrl_video()));
		}
	}
	
	/**
	 * Leaves isDetail as it was; otherwise identical to the two-argument overload.
	 */
	public void showComments(NoteVideo noteVideo) {
		setViewComments(noteVideo);
		
		WebSettings webSettings = commentsFacebookWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSupportZoom(false);
		webSettings.setDomStorageEnabled(true);
		
		commentsFacebookWebView.setWebChromeClient(new WebChromeClient());
		
		commentsFacebookWebView.setWebViewClient(new WebViewClient() {
			
		    @Override
			public void onPageFinished(WebView view, String url) {
		    	if(commentsFacebookWebView.getVisibility() != View.VISIBLE){
		    		commentsFacebookWebView.setVisibility(View.VISIBLE);
		    	}
				
			}
		});

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(commentsFacebookWebView, true);
		}
		else{
			CookieManager.getInstance().setAcceptCookie(true);
		}

		if(getCookiesFacebook(getActivity())){			
			commentsFacebookWebView.loadUrl(buildCommentsUrl(noteVideo.getUrl_video()));
		}
	}
	
	/**
	 * A field initializer, so the listener already exists when onCreateView attaches it.
	 */
	private View.OnClickListener logginFBOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			loginFacebook();
		}
	};
	
	/**
	 * displayedImages is static and synchronized, so the record of faded-in URIs is shared by
	 * every fragment instance.
	 */
	private static class ImageDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first completed load of URI X fades in over 500 ms and records X;
				// later loads of X appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private void saveCookiesFacebook() {
		// The flag is the only login state this class consults; apply writes it asynchronously.
		SharedPreferences facebookPreferences = getActivity().getSharedPreferences("cookies_facebook", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = facebookPreferences.edit();
		editor.putBoolean("key_facebook_loggin", true);
		editor.apply();
	}

	/**
	 * Removing the key makes getCookiesFacebook return false, so showCommenntsView shows the
	 * button again.
	 */
	private void removeCookiesWebFacebook(Context context) {
		SharedPreferences facebookPreferences = getActivity().getSharedPreferences("cookies_facebook", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = facebookPreferences.edit();
		editor.remove("key_facebook_loggin");
		editor.apply();
	}

	/**
	 * Defaults to false while the key is absent, that is before any successful login.
	 */
	private boolean getCookiesFacebook(Context context) {
		return getActivity().getSharedPreferences("cookies_facebook", Context.MODE_PRIVATE).getBoolean("key_facebook_loggin", false);
	}
}
