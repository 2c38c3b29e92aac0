/*
 * Splash screen that shows banner ads, then opens MainActivity and closes itself. goNext registers
 * a listener with Rune and requests message 1; when that message arrives, intentMain starts the
 * main screen. The banners use the same primary-then-fallback pair: the Daum view is shown, and
 * its failure hides it and reveals the Cauly view that was added hidden. onDestroy releases both
 * views and clears the Rune listener.
 */
package com.syrivik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.rune.util.Rune;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

public class IntroActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_intro);

		this.goNext();

		this.initAd();
	}

	protected void goNext(){
		// The listener is registered before the message is requested, so message 1 cannot arrive
		// with no listener; messages with any other what value are ignored.
		Rune.setOnHandlerListener( new Rune.HandlerListener(){

			@Override
			public void onHandleMessage(Message msg) {
				if( msg.what == 1 ){
					intentMain();
				}
			}
			
		} );
		// Requests message 1 with 3000 as the second argument; only what == 1 triggers intentMain.
		Rune.sendHandlerMessage(1, 3000);
	}
	
	protected void intentMain(){
		try{
			Intent intent = new Intent(this, MainActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities
			// above it are closed and it receives this intent instead of a new copy stacking on
			// top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
		}
		catch( Exception e ){
			Toast.makeText(this, "일시적인 오류가 발생하였습니다. 다시 실행해주세요.", Toast.LENGTH_SHORT).show();
		}
		// Runs whether or not the start succeeded, so the splash never stays in the back stack; on
		// failure the toast is shown first.
		this.finish();
	}

	protected void initAd(){
		LinearLayout.LayoutParams params = 
			new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, 
						       LinearLayout.LayoutParams.WRAP_CONTENT);

		// Any exception while building the ads is swallowed, so the splash and its timer carry on
		// without banners.
		try{
			String clientId = this.getString(R.string.banner_ad_uint_id);
			if (!TextUtils.isEmpty(clientId)) {
				this.adView = new AdView(IntroActivity.this);
				this.adView.setClientId(clientId);
				this.adView.setOnAdFailedListener(new AdView.OnAdFailedListener() {
					@Override
					public void OnAdFailed(AdError error, String message) {
						if (adView != null) {
							adView.setVisibility(View.GONE);
						}
						if (adViewSub != null) {
							adViewSub.setVisibility(View.VISIBLE);
						}
					}
				});
				this.adView.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);
				this.adView.setRequestInterval(12);
				this.adView.setVisibility(View.VISIBLE);

				((LinearLayout)findViewById(R.id.layoutAD)).addView(this.adView, params);
			}
			String clientIdSub = this.getString(R.string.banner_ad_uint_sub_id);
			if (!TextUtils.isEmpty(clientIdSub)) {
				CaulyAdInfo adInfo = new CaulyAdInfoBuilder(clientIdSub).
					effect("TopSlide").enableDefaultBannerAd(false).build();

				this.adViewSub = new CaulyAdView(IntroActivity.this);
				this.adViewSub.setAdInfo(adInfo);   
				this.adViewSub.setAdViewListener(new CaulyAdViewListener() {
					@Override
					public void onReceiveAd(CaulyAdView adView, boolean isChargeableAd) {
					}
					@Override
					public void onShowLandingScreen(CaulyAdView adView) {
					}
					@Override
					public void onCloseLandingScreen(CaulyAdView adView) {
					}
					@Override
					public void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg) {
						if (adViewSub != null) {
							adViewSub.setVisibility(View.GONE);
						}
					}
				});
				// Kept hidden until the primary banner reports a failure.
				this.adViewSub.setVisibility(View.GONE);
				
				((LinearLayout)findViewById(R.id.layoutAD)).addView(this.adViewSub, params);
			}
		}
		catch( Exception e ){

		}
	}
	
	protected AdView adView = null;
	protected CaulyAdView adViewSub = null;

	@Override
	public void onPause() {
		if (this.adView != null) {
			this.adView.pause();
		}
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		if (this.adView != null) {
			this.adView.resume();
		}
	}
	
	@Override
	public void onDestroy() {
		if (this.adView != null) {
			this.adView.destroy();
		}
		if (this.adViewSub != null) {
			this.adViewSub.destroy();
		}
		// a splash that is gone opens no main screen when its delay ends
		Rune.setOnHandlerListener(null);
		super.onDestroy();
	}
}
