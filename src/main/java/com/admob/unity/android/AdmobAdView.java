/*
 * Connects a Unity game to the AdMob SDK on Android for one banner and one interstitial. Most
 * public methods post their view work to a main-looper Handler, so views are built and changed on
 * the main thread. initBannerAd must run first, because show, hide and refresh use the adView that
 * addAdView creates. Banner and interstitial events come back through AdListener callbacks and are
 * sent to the Unity object "AdMobManager" with UnitySendMessage. A failed banner load schedules
 * one retry, which calls refreshAd after five minutes.
 */
package com.admob.unity.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class AdmobAdView implements AdListener {

	/**
	 * Taken once in the constructor from UnityPlayer.currentActivity, and used as the context and
	 * parent for every view and ad.
	 */
	private Activity activity;


	public String adMobID;
	public int position;
	public int adSize;

	private AdView adView;

	/**
	 * 5*60*1000 = 300000 ms, the delay before a failed banner is requested again.
	 */
	final private static int BANNER_REFRESH_RATE = 5*60*1000; //5 min

	/**
	 * Filled by addTestDevice and read in refreshAd, where each ID is added to every banner
	 * request.
	 */
	private ArrayList<String> testDevices;

	private Handler handler;

	/**
	 * Non-null only while a retry is pending, so onFailedToReceiveAd schedules at most one retry
	 * at a time.
	 */
	private Timer timer;

	private InterstitialAd interstitial;




	/**
	 * Integer codes from Unity that addAdView maps to layout gravity.
	 */
	class AdPosition{
		final static int TOP = 0;
		final static int BOTTOM = 1;
		final static int TOP_LEFT = 2;
		final static int TOP_RIGHT = 3;
		final static int BOTTOM_LEFT = 4;
		final static int BOTTOM_RIGHT = 5;
	}

	/**
	 * Integer codes from Unity that addAdView maps one-to-one to AdSize constants.
	 */
	class AdSizes{
		final static int BANNER = 0;
		final static int IAB_BANNER = 1;
		final static int IAB_LEADERBOARD = 2;
		final static int IAB_MRECT = 3;
		final static int IAB_WIDE_SKYSCRAPER = 4;
		final static int SMART_BANNER = 5;
	}

	public AdmobAdView(){
		activity = UnityPlayer.currentActivity;
		handler = new Handler(Looper.getMainLooper());
		testDevices = new ArrayList<String>();
	}

	/**
	 * Only stores the settings and builds the view on the main thread; no ad loads until refreshAd
	 * is called.
	 */
	public void initBannerAd(String adMobID, int position, int adSize){
		this.adMobID = adMobID;
		this.position = position;
		this.adSize = adSize;
		handler.post(new Runnable(){
			public void run() {				
				addAdView();
			}
		});
	}


	public void addTestDevice(String testDeviceID){
		testDevices.add(testDeviceID);
	}

	/**
	 * The panel fills the screen so its gravity can pin the banner; for example, position 4 gives
	 * BOTTOM|LEFT. An unknown position keeps the layout's default gravity.
	 */
	private void addAdView(){
		//Layout container
		LinearLayout adPanel = new LinearLayout(activity);


		//Setting position of the ad
		switch(position){
		case AdPosition.TOP : adPanel.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP); break;
		case AdPosition.BOTTOM: adPanel.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM); break;
		case AdPosition.TOP_LEFT: adPanel.setGravity(Gravity.TOP | Gravity.LEFT); break;
		case AdPosition.TOP_RIGHT: adPanel.setGravity(Gravity.TOP | Gravity.RIGHT); break;
		case AdPosition.BOTTOM_LEFT: adPanel.setGravity(Gravity.BOTTOM | Gravity.LEFT); break;
		case AdPosition.BOTTOM_RIGHT: adPanel.setGravity(Gravity.BOTTOM | Gravity.RIGHT); break;
		default: break;
		}
		activity.addContentView(adPanel, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		switch(adSize){
		case AdSizes.BANNER: adView = new AdView(activity, AdSize.BANNER, adMobID); break;
		case AdSizes.IAB_BANNER:  adView = new AdView(activity, AdSize.IAB_BANNER, adMobID); break;
		case AdSizes.IAB_LEADERBOARD: adView = new AdView(activity, AdSize.IAB_LEADERBOARD, adMobID); break;
		case AdSizes.IAB_MRECT: adView = new AdView(activity, AdSize.IAB_MRECT, adMobID); break;
		case AdSizes.IAB_WIDE_SKYSCRAPER: adView = new AdView(activity, AdSize.IAB_WIDE_SKYSCRAPER, adMobID); break;
		case AdSizes.SMART_BANNER: adView = new AdView(activity, AdSize.SMART_BANNER, adMobID); break;
		}

		//Forward ad events to Unity
		adView.setAdListener(this);

		//Add view
		adPanel.addView(adView);
	}


	public void hideBannerAd(){
		handler.post(new Runnable(){
			public void run() {
				adView.setVisibility(View.GONE);				
			}			
		});
	}

	public void showBannerAd(){
		handler.post(new Runnable(){
			public void run() {
				adView.setVisibility(View.VISIBLE);				
			}			
		});
	}

	/**
	 * Cancelling first means a manual refresh drops any pending retry. The emulator is always
	 * added as a test device, and exceptions are printed instead of reaching the main looper.
	 */
	public void refreshAd(){		
		cancelRefreshTimer();
		handler.post(new Runnable(){
			public void run() {
				try{
					AdRequest adRequest = new AdRequest();
					adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
					Iterator<String> deviceIds = testDevices.iterator();
					while(deviceIds.hasNext()){
						adRequest.addTestDevice(deviceIds.next());
					}
					adView.loadAd(adRequest);
				}
				catch(Exception e){
					e.printStackTrace();
				}				
			}			
		});		
	}

	/**
	 * Nulling the field after cancel lets a later failure schedule a fresh retry.
	 */
	public void cancelRefreshTimer(){
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onDismissScreen(Ad ad) {		
	}


	//Note: if error we start a timer to reload an ad after BANNER_REFRESH_RATE
	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode errorCode) {
		// The error code's enum name is the message argument, for example "NO_FILL".
		UnityPlayer.UnitySendMessage("AdMobManager", "onFailedToReceiveAd", errorCode.name());
		if(timer == null){
			// true makes the timer thread a daemon, so it does not keep the process alive.
			timer = new Timer(true);
			TimerTask mTask = new TimerTask(){
				public void run() {
					// Runs on the timer thread, but refreshAd posts the load to the main thread.
					// It also cancels and clears this timer, so the next failure can schedule
					// again.
					refreshAd();
				}
			};
			timer.schedule(mTask, BANNER_REFRESH_RATE);
		}

	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}


	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		if (ad != null) {
			UnityPlayer.UnitySendMessage("AdMobManager", "onReceiveAd", "");
		}

	}

	
    /**
     * Each call replaces the previous interstitial. The listener is set right after loadAd within
     * the same main-thread task.
     */
    public void requestInterstitial(final String adUnitId) {    	    	    	
    	handler.post(new Runnable() {
            public void run() {
    	        interstitial = new InterstitialAd(activity, adUnitId);
    	        interstitial.loadAd(new AdRequest());
    	                	        
    	        interstitial.setAdListener(new AdListener() {    	             
    	             public void onReceiveAd(Ad ad) {	            	 	            	 
    	                onInterstitialAdReceived(ad);
    	             }
    	             public void onPresentScreen(Ad ad) {
    	
    	             }
    	             public void onLeaveApplication(Ad ad) {
    	             }
    	             public void onFailedToReceiveAd(Ad ad, ErrorCode error) {
    	                onInterstitialAdFailed(ad, error);
    	             }
    	
    	             public void onDismissScreen(Ad ad) {
    	            	 onInterstitialAdDismissed(ad);
    	             }    	        
    	        });    	            	    
            }
        });    
    }
	
	private void onInterstitialAdReceived(Ad ad){
   	 	UnityPlayer.UnitySendMessage("AdMobManager", "onAdmobInterstitialLoaded", "");
   	 	Log.d("AdmobAdView","onInterstitialAdReceived");
   	 }
    
    private void onInterstitialAdFailed(Ad ad, ErrorCode error){
   	 	Log.d("AdmobAdView","onInterstitialAdFailed: " + error.name());
   	 	UnityPlayer.UnitySendMessage("AdMobManager", "onAdmobInterstitialFailed", error.name());
   	 }
    
    private void onInterstitialAdDismissed(Ad ad){
   	 	Log.d("AdmobAdView","onInterstitialAdDismissed");
   	 	UnityPlayer.UnitySendMessage("AdMobManager", "onAdmobInterstitialDismissed", "");
   	 }
    
    /**
     * Shows the ad only if it has loaded and is ready; otherwise nothing is shown and nothing is
     * sent to Unity.
     */
    public void showInterstitialAd() {
   	 Log.d("AdmobAdView","showInterstitialAd");
   	 handler.post(new Runnable() {
             public void run() {
		    	 if(interstitial != null && interstitial.isReady()){
		    		 Log.d("AdmobAdView","Interstitial Ad is Ready and showing...");
		    		 interstitial.show();
		    	 }
            }
    	 });
     }

}
