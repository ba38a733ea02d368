/*
 * Picks and manages the banner ad on ListActivity's screen. It finds its views through the static
 * ListActivity.mThis, so initAd must run after ListActivity has set mThis and its layout. A locale
 * country of KR selects the Adam view, and any other country selects AdMob. The Adam layout stays
 * hidden until Adam reports a loaded ad, which also hides AdMob; an Adam failure falls back to
 * AdMob. Pause and resume go only to the AdMob view, while destroy releases whichever views exist.
 */
package com.calretix.MyAnalects;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

import net.daum.adam.publisher.impl.AdError;

public class ListActivityAd {
	
	public static final String LOGTAG = "BannerTypeXML1";
	
	/**
	 * Both views stay null until their provider is chosen; the null checks let the lifecycle
	 * methods skip a provider that was never set up.
	 */
	static net.daum.adam.publisher.AdView adamView = null;
	static AdView adMobView = null;

	static LinearLayout admobLayout;
	static LinearLayout adamLayout;
	
	public static void initAd(){
		admobLayout = (LinearLayout)ListActivity.mThis.findViewById(R.id.admobLayout);
		adamLayout =  (LinearLayout)ListActivity.mThis.findViewById(R.id.adamLayout);
		
		// Hidden first so no Adam space appears unless Adam later loads an ad.
		adamLayout.setVisibility(View.GONE);
	    Locale systemLocale =  ListActivity.mThis.getResources().getConfiguration().locale;
	    systemLocale.getDisplayCountry();
	    // This is the two-letter region code. Any value other than KR, including an empty one,
	    // goes to AdMob.
	    String strCountry = systemLocale.getCountry();
        
	    // Korean locale uses Adam, everyone else AdMob
	    if(strCountry.equals("KR") ){ 
        	initAdam();
        }else{
        	initAdmob();
        }
	   
	}
	
	/**
	 * Both views are destroyed if present, but only adamView is set back to null.
	 */
	public static void AdDestroy(){
		if(adMobView != null){			
			adMobView.destroy();
		}
		if(adamView != null){
			adamView.destroy();
		}
	   	adamView = null;
	}
	
	public static void AdmobPause(){
		if(adMobView != null)			
			adMobView.pause();
	}
	
	public static void AdmobResume(){
		
		if(adMobView != null)			
			adMobView.resume();
	}
	
	/**
	 * Also the fallback when Adam fails, so it hides the Adam layout itself instead of relying on
	 * initAd.
	 */
	public static void initAdmob(){
		adamLayout.setVisibility(View.GONE);
		admobLayout.setVisibility(View.VISIBLE);
		adMobView = (AdView)ListActivity.mThis.findViewById(R.id.adMobView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adMobView.loadAd(adRequest);
	}
	
	public static void initAdam(){
		adamView = (net.daum.adam.publisher.AdView)ListActivity.mThis.findViewById(R.id.adamView);
        
        
        adamView.setOnAdClickedListener(new net.daum.adam.publisher.AdView.OnAdClickedListener() {
            @Override
            public void OnAdClicked() {
                Log.i(LOGTAG, "광고를 클릭했습니다.");
            }
        });

        // fall back to AdMob when Adam fails
        adamView.setOnAdFailedListener(new net.daum.adam.publisher.AdView.OnAdFailedListener() {
            @Override
            public void OnAdFailed(AdError error, String message) {
                Log.w(LOGTAG, message);
                
                // After a failure the Adam space is hidden and AdMob loads into its own layout on
                // the same screen.
                adamLayout.setVisibility(View.GONE);
        		initAdmob();
            }
        });

        adamView.setOnAdLoadedListener(new net.daum.adam.publisher.AdView.OnAdLoadedListener() {
            @Override
			public void OnAdLoaded() {
            	Log.i(LOGTAG, "광고가 정상적으로 로딩되었습니다.");
			
	        	// On success only Adam shows, even if AdMob had been started earlier by a
	        	// fallback.
	        	admobLayout.setVisibility(View.GONE);
	           	adamLayout.setVisibility(View.VISIBLE);
	        	
            }
        });

        adamView.setOnAdWillLoadListener(new net.daum.adam.publisher.AdView.OnAdWillLoadListener() {
            @Override
            public void OnAdWillLoad(String url) {
                Log.i(LOGTAG, "광고를 불러옵니다. : " + url);
                
            }
        });


        adamView.setOnAdClosedListener(new net.daum.adam.publisher.AdView.OnAdClosedListener() {
            @Override
            public void OnAdClosed() {
                Log.i(LOGTAG, "광고를 닫았습니다.");
                
                // Closing hides the Adam space and does not fall back to AdMob.
                adamLayout.setVisibility(View.GONE);
            }
        });

        adamView.setAdCache(false);

        adamView.setAnimationType(net.daum.adam.publisher.AdView.AnimationType.FLIP_HORIZONTAL);
        // The view itself is made visible, but its parent layout stays hidden until an ad loads.
        adamView.setVisibility(View.VISIBLE);
      
	}
}
