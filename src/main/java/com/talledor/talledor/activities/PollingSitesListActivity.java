/*
 * Saved-sites screen. onCreate shows the list layout with an up arrow, sets the title and loads a
 * banner ad that treats the emulator as a test device. Only the home item is handled here, by
 * finishing the activity; other items go to the superclass.
 */
package com.talledor.talledor.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.talledor.talledor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class PollingSitesListActivity extends ActionBarActivity {

	public static final String tag = "PollingSitesListActivity";
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_polling_sites_list);
		
		ActionBar ab = getSupportActionBar();
		
		ab.setDisplayHomeAsUpEnabled(true);		
		
		ab.setTitle(R.string.activity_list_title);
		
		AdView adView = (AdView)this.findViewById(R.id.adView);		
	    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
	    adView.loadAd(adRequest);		
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean isMenuItemHandled = false;
		
		switch(item.getItemId()) {
		
		// Finishing, rather than launching a parent intent, returns to whichever screen opened
		// this one.
		case android.R.id.home:
			
			finish();
			
			isMenuItemHandled = true;
			
			break;

		default:
			
			isMenuItemHandled =	super.onOptionsItemSelected(item);
			break;
			
		}
		
		return isMenuItemHandled;
		
	}
	
}
