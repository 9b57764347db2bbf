/*
 * Hosts the comments fragment for the note passed in the launching intent, with the orientation
 * locked by device type. While resumed it listens for local broadcasts that announce a video. Each
 * broadcast clears noteVideo, starts an asynchronous fetch of that video and shows a Snackbar
 * whose action opens the player with the fetched note, or warns if the fetch has not returned yet.
 * noteVideo is shared by onCreate, the receiver, the fetch callback and the Snackbar action.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.utils.Warning;
import com.telvevel.webservices.catalogs.Entity;
import com.telvevel.webservices.catalogs.Server;
import com.telvevel.webservices.petitions.AsyncPetition;
import com.telvevel.webservices.petitions.Petition;

import java.util.List;

public class CommentsFacebookActivity extends AppCompatActivity{
	
	/**
	 * Starts as the intent's note; a broadcast resets it to null and a non-empty fetch result
	 * replaces it.
	 */
	private NoteVideo noteVideo = null;
	private RelativeLayout containerCommentsFacebook = null;
	private boolean isTablet = false;
	
	/**
	 * Each broadcast replaces it with a new fetch.
	 */
	private AsyncPetition obtainPetition = null; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments_facebook);
		
		// Must be read before forceOrientation, which branches on it.
		isTablet = ((SoldaNiaApplication)getApplicationContext()).isTablet();
		forceOrientation();
		
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbarCommentsFacebook);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setTitle("");         
		
        // The launching intent must carry extras with the serializable note under the key
        // noteVideo.
        noteVideo = (NoteVideo) getIntent().getExtras().getSerializable("noteVideo");
        containerCommentsFacebook =  (RelativeLayout)findViewById(R.id.containerCommentsFacebook);
        
        // Looked up by its layout id right after setContentView; showComments then relies on the
        // fragment's WebView.
        CommenstFacebookFragment commenstFacebookFragment = (CommenstFacebookFragment) getSupportFragmentManager().findFragmentById(R.id.commentsFacebookFragment);
        commenstFacebookFragment.showComments(noteVideo);
	}
	
	/**
	 * Tablets are locked to landscape and phones to portrait; onConfigurationChanged applies the
	 * lock again.
	 */
	private void forceOrientation(){
		if(isTablet){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);	
		forceOrientation();
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {       
		// The toolbar's home arrow navigates up through NavUtils and consumes the event.
		case android.R.id.home:              
			NavUtils.navigateUpFromSameTask(this);
			result = true;
		break;
		default:
			result = super.onOptionsItemSelected(item);
		break;
       }
       return result;
    }
	
	@Override
	protected void onPause() {		
		super.onPause();		
		// Pairs with onResume, so broadcasts reach the receiver only while this screen is in the
		// foreground.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only intents carrying exactly this action string reach the receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.soldania.tv.eluniversaltv.ui.DetailActivity"));
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		 public void onReceive(final Context context, final Intent intent) {
		    
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					Bundle bundle = intent.getExtras();					

					// Broadcasts without extras are ignored.
					if (bundle != null) {			
						String idVideo = bundle.getString("idVideo");
						String alert = bundle.getString("message");
						@SuppressWarnings("unused")
						String tag = bundle.getString("tag");
						
						// Runs asynchronously. Until it returns, noteVideo is null, so tapping the
						// action early warns instead of opening the note of the launching intent.
						noteVideo = null;
						obtainVideo(idVideo);
						
						// Anchored to the container; LENGTH_LONG keeps the action on screen for a
						// while after the fetch starts.
						Snackbar snackbar = Snackbar.make(containerCommentsFacebook, alert, Snackbar.LENGTH_LONG);
						snackbar.setActionTextColor(getResources().getColor(R.color.background_darkblue));
						snackbar.setAction("Ver video", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(noteVideo != null){
									Intent playerIntent = new Intent(CommentsFacebookActivity.this, PlayerVideoActivity.class);
									playerIntent.putExtra("noteVideo", noteVideo);	
									playerIntent.putExtra("notificationToastSection", true);
									// CLEAR_TOP combined with finish keeps this screen off the
									// back stack behind the player.
									playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(playerIntent);
									finish();
								}
								else{
									// Reached when the fetch has not completed or returned no
									// video.
									Warning.launcWarning("Aviso", "No se ha obtenido el video", getSupportFragmentManager());
								}
							}
						});

						snackbar.getView().setBackgroundColor(getResources().getColor(R.color.background_blue));
						TextView text = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
						text.setTextColor(getResources().getColor(R.color.background_white));
						snackbar.show();
					}				

				}
			});				
		 }
      };
      
    private void obtainVideo(String idVideo){
    	   	 
   	 // A 5000 ms connection timeout applies, and the id is passed as the friendly parameter.
   	 Petition petition = new Petition(Entity.FRIENDLY);
   	 petition.setTimeConnection(5000);
   	 petition.addParamFriendly(idVideo);
   	 
   	 obtainPetition = new AsyncPetition(){
			
   		 @Override
   		 public void onPostExecute(Object obj) {
   			 super.onPostExecute(obj);
   			 
   			 // A null or empty result leaves noteVideo null; only the first element of a list is
   			 // used.
   			 if(obj != null && ((List<NoteVideo>)obj).size() != 0){
   				noteVideo = ((List<NoteVideo>)obj).get(0);
   			 }
   		 }
    	 };
    	 
    	 obtainPetition.setModel(new NoteVideo());
    	 obtainPetition.setServer(new Server("http://api.videoportal.example", "/v1/video/tv/json/"));
    	 obtainPetition.setReload(false);
    	 obtainPetition.execute(petition); 
}
}
