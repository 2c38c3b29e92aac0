/*
 * Lists the chapters of one book, chosen by the "book" extra, with a title and thumbnail per row,
 * and opens ContentActivity for the tapped chapter. onResume calls initScreen, which builds one
 * ListBean per title in GlobalVar.contents for the book and hands the list to listAdapter. The
 * adapter draws rows with alternating backgrounds. A row's position plus one becomes the chapter
 * extra, which ContentActivity turns back into a zero-based index. Banner ads use the same
 * primary-then-hidden-fallback pair as the other screens.
 */
package com.syrivik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.rune.conf.GlobalVar;

import java.util.ArrayList;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

public class ListActivity extends Activity {

	/**
	 * Rebuilt on every resume; the adapter receives this same list object.
	 */
	protected ArrayList<ListBean> listItems;
	protected int book = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_list);
		
		Intent intent = this.getIntent();
		// 1-based; book-1 indexes GlobalVar.contents. Without extras, getExtras() returns null and
		// this call throws.
		this.book = intent.getExtras().getInt("book",1);

		this.initAd();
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

		// Runs on every resume, so a new adapter and click listener are set each time the screen
		// returns.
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
		
		ListView listView = 
			(ListView)findViewById(R.id.listContents);

		this.listItems = new ArrayList<ListBean>();

		int id = 0;
		int bookIndex = this.book - 1;

		// The row count is the number of titles for the book; a book outside the table's bounds
		// throws here.
		for( int i=0; i<GlobalVar.contents[bookIndex].length; i++ ){

			String title = GlobalVar.contents[bookIndex][i];

			// Example: book 1, i 4 gives "i1_05". getIdentifier returns 0 when no drawable has
			// that name, and that 0 is stored as it is.
			String thumbnailName = "i" + this.book + "_" + String.format("%02d", i + 1);
			id = this.getResources().getIdentifier(thumbnailName, "drawable", packName);

			this.listItems.add(new ListBean(
					title,
					id
					));
		}

		listView.setAdapter(new listAdapter(this, this.listItems));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
						int position, long itemId) {
				try{
					Intent intent = new Intent(
						ListActivity.this,
						ContentActivity.class);
					// If a ContentActivity is already in the task, the activities above it are
					// closed and it receives this intent.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("book", book);
					// ListView positions start at 0 while chapters start at 1; ContentActivity
					// subtracts 1 again to index its tables.
					intent.putExtra("chapter", position+1);
					ListActivity.this.startActivity(intent);
				}
				catch( Exception e ){

				}
			}
			
		});
	}
	
	/**
	 * One row: the chapter title and the thumbnail drawable id, where 0 means no thumbnail was
	 * found.
	 */
	class ListBean {
		String title;
		int idThumbnail;
		
		public ListBean(
				String title, 
				int idThumbnail){
			this.title = title;
			this.idThumbnail = idThumbnail;
		}
	}
	
	/**
	 * Static, so it holds only the Context it is given rather than an implicit outer reference;
	 * each row's data is read from listItems by position.
	 */
	protected static class listAdapter extends BaseAdapter {

		protected ArrayList<ListBean> listItems;
		protected Context context;
		protected LayoutInflater inflater;

		protected listAdapter(
				Context context, 
				ArrayList<ListBean> items){
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.listItems = items;
		}
		
		@Override
		public int getCount() {
			return 
				(this.listItems != null) ? this.listItems.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the ListBean; code that needs the bean reads
			// listItems.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v = convertView;
			if( v == null ){
				// The list hands back recycled rows as convertView, so inflation happens only for
				// new rows; every view below is set again on each call.
				v = inflater.inflate(R.layout.list_row, null);
			}

			// alternate row background colours
			LinearLayout rowLayout =
				(LinearLayout)v.findViewById(R.id.listRowLay);
			// Even positions get the grey colour, whose alpha byte is ee in #AARRGGBB form; odd
			// positions get opaque white.
			if( (position % 2) == 0 ){
				rowLayout.setBackgroundColor(Color.parseColor("#eeeeeeee"));
			}else{
				rowLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
			}
			
			TextView titleView =
				(TextView)v.findViewById(R.id.listRowTitle);
			titleView.setText(this.listItems.get(position).title);

			ImageView thumbnailView = 
				(ImageView)v.findViewById(R.id.listRowThumbnail); 
			try{
				// A 0 id is skipped, so setImageResource is called only for thumbnails that were
				// found.
				if( this.listItems.get(position).idThumbnail != 0 ){
					thumbnailView.setImageResource(this.listItems.get(position).idThumbnail);
				}
			}
			catch( Exception e ){
				;
			}

			return v;
		}

	}

	protected void initAd(){
		LinearLayout.LayoutParams params = 
			new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, 
						       LinearLayout.LayoutParams.WRAP_CONTENT);

		// Errors while building the ads are swallowed, and the list still works without banners.
		try{
			String clientId = this.getString(R.string.banner_ad_uint_id);
			if (!TextUtils.isEmpty(clientId)) {
				this.adView = new AdView(ListActivity.this);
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

			// CAULY 배너 광고
			String clientIdSub = this.getString(R.string.banner_ad_uint_sub_id);
			if (!TextUtils.isEmpty(clientIdSub)) {
				CaulyAdInfo adInfo = new CaulyAdInfoBuilder(clientIdSub).
					effect("TopSlide").enableDefaultBannerAd(false).build();

				this.adViewSub = new CaulyAdView(ListActivity.this);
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
				// Hidden until the primary banner fails.
				this.adViewSub.setVisibility(View.GONE);
				
				((LinearLayout)findViewById(R.id.layoutAD)).addView(this.adViewSub, params);
			}
		}
		catch( Exception e ){

		}
	}
	
	protected AdView adView = null;
	protected CaulyAdView adViewSub = null;

}
