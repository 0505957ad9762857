/*
 * Wraps one polling-site lookup. init creates a PollingSite holding the requested id and presets a
 * generic failure: errorId 1 with a Spanish message. setJSON then parses the reply into that site
 * and sets errorId to 0 only when parsing and fromJSON both succeed.
 */
package com.talledor.talledor;

import android.util.Log;

import org.json.JSONObject;

public class PollingSiteDataProviderResponse {
	
	public final static String tag = "PollingSiteDataProviderResponse"; 
	
	public PollingSite pollingSite; 
	
	public int errorId; 
	public String errorMessage;
	
	public PollingSiteDataProviderResponse(String id) {
		
		init(id);
		
	}
	
	public void init(String id) {
		
		pollingSite = new PollingSite();
		pollingSite.setId(id);
		
		errorId = 1;
		errorMessage = "Se produjo un error al realizar la consulta. Por favor, inténtelo nuevamente.";
		
	}	
	
	public void setErrorId(int id) {
		
		errorId = id;
		
	}
	
	public void setErrorMessage(String msg) {
		
		errorMessage = msg;	
		
	}
	
	/**
	 * A reply of "{}" gives errorId 0 with empty fields, because fromJSON accepts any object.
	 * Non-JSON text such as "abc" throws here and restores the failure state.
	 */
	public void setJSON(String json) {
		
		try {
			
			JSONObject jObject = new JSONObject(json);
			
			if (pollingSite.fromJSON(jObject)) {
				
				Log.d(tag, pollingSite.toString());
				
				errorId = 0;
				
			} else {
				
				errorId = 1;				
				errorMessage = "Se produjo un error al realizar la consulta. Por favor, inténtelo nuevamente.";
				
			}
			
		} catch (Exception e) {
			
			errorId = 1;
			errorMessage = "Se produjo un error al realizar la consulta. Por favor, inténtelo nuevamente.";
			Log.e(tag, "JSON error: " + e);
			
		}
		
	}

}
