/*
 * Start screen. onCreate opens the crash-reporting session with the app's key, shows the search
 * layout and loads a banner ad. The menu's about item opens AboutAppActivity, and
 * showSavedPollingSites moves on to the saved-sites list.
 */
package com.talledor.talledor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bugsense.trace.BugSenseHandler;
import com.talledor.talledor.EleccionesEcuadorApp;
import com.talledor.talledor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class PollingSiteSearchActivity extends ActionBarActivity {

	public static final String tag = "PollingSiteSearchActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		BugSenseHandler.initAndStartSession(this, EleccionesEcuadorApp.BUG_SENSE_API_KEY);
		
		setContentView(R.layout.activity_polling_site_search);
		
		AdView adView = (AdView)this.findViewById(R.id.adView);		
	    // Marks the emulator as a test device, so ads requested from it are test ads.
	    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
	    adView.loadAd(adRequest);		
	    
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.menu_polling_site_search, menu);
		
		return true;
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean isMenuItemHandled = false;
		
		Intent intent;
		
		// Items other than actionAbout go to the superclass, and its return value is passed back.
		switch(item.getItemId()) {
		
		case R.id.actionAbout:
			intent = new Intent(this, AboutAppActivity.class);
			startActivity(intent);
			isMenuItemHandled = true;
			break;
			
		default:
			
			isMenuItemHandled =	super.onOptionsItemSelected(item);
			break;
			
		}
		
		return isMenuItemHandled;
		
	}	
	
	/**
	 * A public void method taking a View is the form Android requires for a click handler named in
	 * a layout; the view argument is not used.
	 */
	public void showSavedPollingSites(View view) {
		
		Intent intent = new Intent(this, PollingSitesListActivity.class);
		
		startActivity(intent);
		
	}	
	
}
