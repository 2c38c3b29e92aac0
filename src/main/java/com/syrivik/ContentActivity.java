/*
 * Shows one chapter of a book as a sequence of drawable pages, chosen by the "book" and "chapter"
 * extras, with banner ads above. onResume rebuilds the page list through initScreen, and setImage
 * then shows the page at idxContent and sets the back and forward buttons. btnAction moves
 * idxContent and calls setImage again. Stepping one past the last page clears the image, shows an
 * interstitial, and finishes the activity when that interstitial closes or fails. A Daum banner is
 * shown first and, if it fails, gives way to a Cauly banner that starts hidden.
 */
package com.syrivik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.rune.conf.GlobalVar;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;

import java.util.ArrayList;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

public class ContentActivity extends Activity {

	/**
	 * The handler callback below consumes only this what value and passes every other one on.
	 */
	private static final int MSG_SURFACE_CREATED = 1;
	
	protected ImageView imgContent;
	/**
	 * Resource ids of the pages found for the current chapter, in page order; rebuilt on every
	 * resume.
	 */
	protected ArrayList<Integer> imgIDs;
	protected int book = 1;
	protected int chapter = 1;
	/**
	 * Zero-based position in imgIDs; the value imgIDs.size() is the end state, one past the last
	 * page.
	 */
	protected int idxContent = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_content);

		Intent intent = getIntent();
		// Both values are 1-based and are used as book-1 and chapter-1 to index GlobalVar tables;
		// if the intent carries no extras, getExtras() returns null and this line throws.
		this.book = intent.getExtras().getInt("book",1);
		this.chapter = intent.getExtras().getInt("chapter",1);
		this.idxContent = 0;

		initAd();
	}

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

		// The page list is rebuilt while idxContent is kept, so returning to this screen shows the
		// same page again.
		initScreen();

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
		super.onDestroy();
	}

	protected void initScreen(){
		String packName = this.getPackageName();

		this.imgIDs = new ArrayList<Integer>();
		
		this.imgContent = (ImageView)findViewById(R.id.imgContent);

		String imgIndex = "";
		int id = 0;

		int bookIndex = this.book - 1;
		// Both indexes are zero-based; a book or chapter outside the table's bounds throws here.
		int pageCount = GlobalVar.contentsCount[bookIndex][this.chapter-1];

		for( int i=0; i<pageCount; i++ ){
			// Example: book 2, chapter 3, i 0 gives "j2_03_01"; chapter and page are zero-padded
			// to two digits.
			imgIndex = "j" + this.book + "_" + 
				String.format("%02d", this.chapter) + "_" +
				String.format("%02d", i + 1);
			id = this.getResources().getIdentifier(imgIndex, "drawable", packName);

			// getIdentifier returns 0 when no drawable has that name. Such pages are skipped, so
			// imgIDs can be shorter than pageCount and later pages shift down.
			if( id != 0 ){
				this.imgIDs.add(id);
			}
		}

		this.setImage();
	}

	protected void setImage(){
		if( this.imgIDs != null ){
			if( this.idxContent < this.imgIDs.size() ){
				// Posted rather than set directly, so the image change runs on the handler's
				// thread after the current work finishes.
				this.handler.post(new Runnable(){
					public void run() {
						imgContent.setImageResource(imgIDs.get(idxContent));
					}
				});
			}
			// past the last page: show an interstitial, then close
			if( this.idxContent >= this.imgIDs.size() ){
				this.handler.post(new Runnable(){
					public void run() {
						imgContent.setImageResource(0);
					}
				});
				// The listener finishes the activity on both close and failure, so the reader
				// never stays on the blank end page.
				TnkSession.prepareInterstitialAd(this, "__tnk_cpc__", new TnkAdListener() {

					@Override
					public void onClose(int type) {
						doFinish();
					}

					@Override
					public void onFailure(int code) {
						doFinish();
					}

					@Override
					public void onLoad() { }

					@Override
					public void onShow() { }
				});
				TnkSession.showInterstitialAd(this);
			}
		}
		if( this.idxContent == 0 ){
			findViewById(R.id.bt_back).setVisibility(View.INVISIBLE);
		}else{
			findViewById(R.id.bt_back).setVisibility(View.VISIBLE);
		}

		// Forward hides only at exactly size, so from the last page one more press reaches the end
		// state and the interstitial.
		if( this.idxContent == this.imgIDs.size() ){
			findViewById(R.id.bt_forward).setVisibility(View.INVISIBLE);
		}else{
			findViewById(R.id.bt_forward).setVisibility(View.VISIBLE);
		}
	}

	public void doFinish(){
		this.finish();
	}

	public void btnAction(View v){
		if( v.getId() == R.id.bt_back ){
			// Back is clamped at 0 and forward at imgIDs.size(). Example with 5 pages: forward
			// from index 4 gives 5, the end state, and further presses stay at 5.
			this.idxContent--;
			if( this.idxContent < 0 ){
				this.idxContent = 0;
			}
		}
		if( v.getId() == R.id.bt_forward ){
			this.idxContent++;
			if( this.idxContent >= this.imgIDs.size() ){
				this.idxContent = this.imgIDs.size();
			}
		}
		this.setImage();
	}

	protected void initAd(){
		LinearLayout.LayoutParams params = 
			new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, 
						       LinearLayout.LayoutParams.WRAP_CONTENT);

		try{
			String clientId = this.getString(R.string.banner_ad_uint_id);
			if (!TextUtils.isEmpty(clientId)) {
				this.adView = new AdView(ContentActivity.this);
				this.adView.setClientId(clientId);
				// When the primary banner fails, it is hidden and the second banner, which was
				// added hidden, is shown in its place.
				this.adView.setOnAdFailedListener(new AdView.OnAdFailedListener() {
					@Override
					public void OnAdFailed(AdError error, String message) {
						if (adView != null) {
							adView.setVisibility(View.GONE);
						}
						if (adViewSub != null) {
							adViewSub.setVisibility(View.VISIBLE);
						}
						Log.i("rune", 
						      "ContentActivity.java | OnAdFailed | ad failed");
					}
				});
				this.adView.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);
				this.adView.setRequestInterval(12);
				this.adView.setVisibility(View.VISIBLE);

				((LinearLayout)findViewById(R.id.layoutAD)).addView(this.adView, params);
				
				// After 500 ms the ad container gets a 30 pixel top padding; the same padding is
				// posted again when the second banner is added.
				handler.postDelayed( new Runnable( ){
					public void run(){
						findViewById(R.id.layoutAD).setPadding(0, 30, 0, 0);
					}
				}, 500);
			}

			// CAULY 배너 광고
			String clientIdSub = this.getString(R.string.banner_ad_uint_sub_id);
			if (!TextUtils.isEmpty(clientIdSub)) {
				CaulyAdInfo adInfo = new CaulyAdInfoBuilder(clientIdSub).
					effect("TopSlide").enableDefaultBannerAd(false).build();

				this.adViewSub = new CaulyAdView(ContentActivity.this);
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
				// Starts hidden; only the primary banner's failure listener makes it visible, and
				// its own failure hides it again.
				this.adViewSub.setVisibility(View.GONE);

				((LinearLayout)findViewById(R.id.layoutAD)).addView(this.adViewSub, params);
				handler.postDelayed( new Runnable( ){
					public void run(){
						findViewById(R.id.layoutAD).setPadding(0, 30, 0, 0);
					}
				}, 500);
			}
		}
		catch( Exception e ){

		}
	}

	/**
	 * Created with the instance, before onCreate, so initAd and setImage can post to it; runnables
	 * posted to it run directly and never reach this callback.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SURFACE_CREATED:
				return true;
			default:
				return false;
			}
		}
	});

	protected AdView adView = null;
	protected CaulyAdView adViewSub = null;
}
