/*
 * Shows one list row per book and opens ListActivity with the picked book's 1-based number. On
 * create it also starts the ad SDK: it creates the AdInfoManager from the application context,
 * syncs ads and starts CacheManager's SDK task. It then registers a receiver that passes each
 * added-package broadcast to CacheManager; the receiver is registered in onCreate and removed in
 * onDestroy, so the two must stay paired.
 */
package com.syrivik;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prinoMex.sdk.cache.CacheManager;
import com.rune.conf.GlobalVar;

import java.util.ArrayList;

import kr.com.dradelix.sdk.activation.adinfo.AdInfoManager;

/**
 * Lists the books. Picking one opens ListActivity with its 1-based number. Starts the ad SDK.
 */
public class MainActivity extends Activity {

	protected BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CacheManager.onPackageAdded(context, intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		ArrayList<String> books = new ArrayList<String>();
		for( int i=0; i<GlobalVar.contents.length; i++ ){
			// Row titles come from a string resource formatted with the 1-based number, so
			// GlobalVar.contents supplies only the count of books.
			books.add(getString(R.string.book_title, i + 1));
		}
		ListView listView = (ListView)findViewById(R.id.listContents);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, books));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				Intent intent = new Intent(MainActivity.this, ListActivity.class);
				// ListView positions start at 0, so tapping the second row sends book=2.
				intent.putExtra("book", position + 1);
				startActivity(intent);
			}
		});

		AdInfoManager.getInstance(getApplicationContext());
		AdInfoManager.syncAds();
		CacheManager.startSdkTask(getApplicationContext());

		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}
}
