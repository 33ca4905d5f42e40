/*
 * Plays one video link in an HTML5WebView and ties the page to the activity lifecycle. onCreate
 * reads the position and url extras, starts an interstitial ad for odd positions, rewrites the
 * link into its embed form, stores it in Global.PlayerVideo and loads it. onPause pauses the page
 * and takes transient audio focus, onDestroy gives the focus back and destroys the view, and Back
 * first closes any custom view.
 */
package com.dormenia.webview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.socialsharing.facebook.FacebookFacade;
import com.dormenia.webmaster.FacebookEventObserver;
import com.dormenia.webmaster.common.Global;

import java.lang.reflect.InvocationTargetException;

public class TestHTML5WebView extends Activity {
	HTML5WebView mWebView;
	String position;
	
	//facebook 
	private FacebookFacade facebook;
	private FacebookEventObserver facebookEventObserver;
	Context context;
	
	//interestitial add
	private InterstitialAd interstitialAd;
	AdRequest adRequests;

	// One listener for every pause, so that onDestroy can give the focus back.
	AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		// facebook start
		facebookEventObserver = FacebookEventObserver.newInstance();
		facebook = new FacebookFacade(this,
				"YOUR_FACEBOOK_APP_ID");

		// facebook end

		mWebView = new HTML5WebView(this);
		
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			position = extras.getString("position");
			// interstitial only on odd positions
			if(Integer.parseInt(position)%2!=0)
			{
				// Integer.parseInt throws NumberFormatException if position is missing or not a
				// number; for -3, -3 % 2 is -1, so negative odd values also get the ad.
				interstitialAd = new InterstitialAd(this);

				interstitialAd.setAdUnitId(Global.AD_UNIT_ID_Interstitial);

				// request to interestitial ad
				adRequests = new AdRequest.Builder().build();
				interstitialAd.loadAd(adRequests);
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {

						// The isLoaded check guards show; a failed load reaches the empty
						// onAdFailedToLoad and the video plays with no ad.
						if (interstitialAd.isLoaded()) {
							interstitialAd.show();
						}
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {

					}
				});
			}
			
		}
		 	// The row's watch link travels in the intent, so a relaunch reads it again.
		 	String linktoplay = getIntent().getStringExtra("url");
		
			// turn ".../watch?v=ID&..." into ".../embed/ID"
			String linkwithvideoid = linktoplay.substring(0,linktoplay.indexOf('&'));
			String videoid=linkwithvideoid.substring(linkwithvideoid.indexOf('=') + 1, linkwithvideoid.length());
			// The index taken from linktoplay is still valid here, because linkwithvideoid is
			// its prefix and '?' comes before '&'.
			String linktoshow=linkwithvideoid.substring(0,linktoplay.indexOf('?')).replace("watch", "embed");
			Log.e("start","start data "+linktoshow);
			// This rewrites the shared value with the embed form.
			Global.PlayerVideo=linktoshow+"/"+videoid;
			Log.e("start","id "+videoid);
			Log.e("Global.PlayerVideo","Video link "+Global.PlayerVideo);
			mWebView.loadUrl(Global.PlayerVideo);
			
		Toast.makeText(getBaseContext(), "Please install latest Flash player if you are unable to play video.", Toast.LENGTH_LONG).show();
		
		// The content shown is the layout returned by HTML5WebView, not the web view object
		// itself.
		setContentView(mWebView.getLayout());
	}

	 @Override
	    protected void onResume() {
	        super.onResume();
	    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mWebView.saveState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops any load still in progress once the activity is hidden; pausing the page happens
		// earlier, in onPause.
		mWebView.stopLoading();

	}
	 private void publishMessage() {
	        // Posts fixed text and a store link through the FacebookFacade created in onCreate, so
	        // it needs onCreate to have run.
	        facebook.publishMessage("webmastexyz", "https://play.google.com/store/apps/details?id=com.dormenia.webmaster", "webmastexyz Application", "");
	    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(listener);
		mWebView.destroy();
	}

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean ret = true;
	 // Back is consumed to close the custom view; any other key, or Back with no custom view, goes
	 // to the default handling.
	 if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.inCustomView()) {
	        mWebView.hideCustomView();
	        ret = true;
	    }else
	    {
	    		  ret = super.onKeyDown(keyCode, event);
	    }

	 return ret;
	}

	@Override
	public void onPause() {
	    super.onPause();
	    // Looks up WebView's public no-argument onPause by name and calls it on mWebView; each of
	    // the four caught reflective failures is ignored, leaving the page unpaused while the
	    // activity still pauses.
	    try {
	        Class.forName("android.webkit.WebView")
	                .getMethod("onPause", (Class[]) null)
	                .invoke(mWebView, (Object[]) null);
	    } 
	    
	    catch(ClassNotFoundException cnfe) {}
	    
	    catch(NoSuchMethodException nsme) {}
	    catch(IllegalAccessException iae) {}
	    
	    catch(InvocationTargetException ite)
	    {
	    	
	    }
	    
       AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	    // Other players see a temporary focus loss, until onDestroy abandons the focus. The empty
	    // listener ignores any later focus changes.
	    audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	};
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


}
