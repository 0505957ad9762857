/*
 * Detail screen for one saved polling site, whose id arrives in the intent extra KEY_ID and is
 * kept in a field. The delete item asks for confirmation, removes the matching row through the
 * content provider and closes the screen. The share item screenshots the site panel and sends it
 * as a PNG with a promotional text. The home button also closes the screen.
 */
package com.talledor.talledor.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.talledor.talledor.R;
import com.talledor.talledor.Utility;
import com.talledor.talledor.contentproviders.TalleDorContentProvider;
import com.talledor.talledor.database.PollingSiteTable;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class PollingSiteSummaryActivity extends ActionBarActivity {

	public static final String KEY_ID = "id";
	
	public static final String tag = "PollingSiteSummaryActivity";
	
	/**
	 * Set in onCreate from the KEY_ID extra and used only as the delete selection argument. It is
	 * null when the extra is absent.
	 */
	public String id;
	
	@Override
	protected void onCreate(final Bundle savedInstance) {
		
		super.onCreate(savedInstance);
		
		setContentView(R.layout.activity_polling_site_summary);
		
		Intent intent = getIntent();
		
		id = intent.getStringExtra(KEY_ID);

		ActionBar ab = getSupportActionBar();
		
		ab.setDisplayHomeAsUpEnabled(true);		
		
		ab.setTitle(R.string.activity_summary_title);
		
		AdView adView = (AdView)this.findViewById(R.id.adView);		
	    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
	    adView.loadAd(adRequest);		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.menu_polling_site_summary, menu);

		return true;
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean isMenuItemHandled = false;
		
		switch(item.getItemId()) {
		
		case R.id.actionDelete:
			
			String confirmMessage = "¿Está seguro que desea eliminar el Lugar de Votación?";
				
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			// setCancelable(false) stops back presses and outside taps from dismissing the dialog,
			// so only its two buttons close it.
			builder.setMessage(confirmMessage).setCancelable(false).setNegativeButton("Cancelar",
					
				new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int id) {
						
						dialog.cancel();
						
					}
					
				}
			).setPositiveButton("Eliminar",
									
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {

						// ContentResolver.delete runs synchronously, so the row is already gone
						// when finish returns the user to the previous screen.
						deletePollingSite();
						
						dialog.cancel();
						
						finish();
						
					}
					
				}
			);
			
			AlertDialog alert = builder.create();
	
			alert.show();
			
			isMenuItemHandled = true;
			
			break;
		
		case R.id.actionShare:
			
			try {
			
				View idView = findViewById(R.id.id); 
				View idPrefixView = findViewById(R.id.idPrefix); 
				View nameView = findViewById(R.id.name);
				
				// Hides the id, its prefix and the name so the screenshot of the info panel leaves
				// them out; they are shown again right after the capture.
				idView.setVisibility(View.GONE);
				idPrefixView.setVisibility(View.GONE);
				nameView.setVisibility(View.GONE);
				
				View view = findViewById(R.id.pollingSiteInfo);

				String path = Utility.takeScreenshot(this, view);
				
				idView.setVisibility(View.VISIBLE);
				idPrefixView.setVisibility(View.VISIBLE);
				nameView.setVisibility(View.VISIBLE);
				
				// No file was written: the catch below shows the error instead of sharing nothing.
				if (path == null) {
					throw new Exception("Screenshot not saved");
				}
				
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
	            
				shareIntent.setType("image/png");
				
				// For a file in shared storage.  For data in private storage, use a ContentProvider.

				Uri uri = Uri.parse("file://" + path);
				
				Log.d(tag, "File Uri: " + uri);
				
				shareIntent.putExtra(Intent.EXTRA_TEXT, "He consultado mi Lugar de Votación a través de " + getString(R.string.twitter_user) + ". Descárgala desde #GooglePlay.");
	            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);				
				
				startActivity(Intent.createChooser(shareIntent, "Compartir"));
				
			} catch (Exception e) {
				
				Toast.makeText(this, "Error al intentar compartir resultado", Toast.LENGTH_LONG).show();
				
			}
			
			// The item counts as handled whether sharing succeeded or a toast reported the
			// failure.
			isMenuItemHandled = true;
			
			break;
			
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
	
	/**
	 * Removes the rows that match the where clause from PollingSiteTable, with this screen's id as
	 * its single argument. The returned count of deleted rows is ignored.
	 */
	public void deletePollingSite() {
		
		Uri uri = TalleDorContentProvider.POLLING_SITE_URI;
		
		String selection = PollingSiteTable.WhereConditions.ID;
		
		String[] selectionArgs = { id };
		
		getContentResolver().delete(uri, selection, selectionArgs);
		
	}
	
}
