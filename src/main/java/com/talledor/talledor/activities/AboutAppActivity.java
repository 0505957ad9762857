/*
 * Shows a static about screen. Its only behaviour is the up arrow, which calls finish instead of
 * navigating to a parent, so the user goes back to whichever screen opened it.
 */
package com.talledor.talledor.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.talledor.talledor.R;

/**
 * Shows a short text about the app, with an up arrow in the action bar.
 */
public class AboutAppActivity extends ActionBarActivity {

	public static final String tag = "AboutAppActivity";
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_about_app);
		
		// The theme must provide an action bar. Otherwise ab is null and the next line throws.
		ActionBar ab = getSupportActionBar();
		
		ab.setDisplayHomeAsUpEnabled(true);		
		
		ab.setTitle(R.string.activity_about_title);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == android.R.id.home) {
			
			finish();
			
			return true;
			
		}
		
		return super.onOptionsItemSelected(item);
		
	}
	
}
