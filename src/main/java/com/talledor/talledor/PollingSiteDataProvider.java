/*
 * Fetches one polling site from the web service as JSON and turns the outcome into a
 * PollingSiteDataProviderResponse. getServiceUrl reads the base address on every call, so a system
 * property set before getPollingSiteData moves the request, as the tests do. The ID is appended
 * with no separator or encoding, so the base address must end with a slash, as the default does.
 */
package com.talledor.talledor;

import android.util.Log;

import com.talledor.talledor.services.PollingSiteSearchService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONObject;

/**
 * Asks the polling-site web service for one ID. The service's address is the system property
 * SERVICE_URL_PROPERTY, by default this machine; the ID is appended to it.
 */
public class PollingSiteDataProvider {
	
	public final static String tag = "PollingSiteDataProvider";
	
	public final static String SERVICE_URL_PROPERTY = "pollingsite.service.url";
	public final static String DEFAULT_SERVICE_URL = "http://localhost:8765/pollingsite/";
	
	public String id;
	
	public PollingSiteDataProvider(String id) {
		
		this.id = id;
		
	}
	
	public static String getServiceUrl() {
		
		return System.getProperty(SERVICE_URL_PROPERTY, DEFAULT_SERVICE_URL);
		
	}
	
	/**
	 * A site in the answer fills the response through setJSON. An answer holding the service's
	 * error gives ERROR_CODE with its message, and no answer leaves the response as init set it.
	 */
	public PollingSiteDataProviderResponse getPollingSiteData() {
		
		PollingSiteDataProviderResponse response = new PollingSiteDataProviderResponse(id);
		
		try {
			
			StringBuilder json = new StringBuilder();
			
			// The connection is closed whether or not reading succeeds.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(getServiceUrl() + id).openStream(), "UTF-8"))) {
				// readLine strips the line breaks and the lines are joined without them, which
				// leaves the JSON parseable because JSON needs no breaks between tokens.
				for (String line; (line = reader.readLine()) != null; ) {
					json.append(line);
				}
			}
			
			JSONObject jObject = new JSONObject(json.toString());
			
			// The service can answer normally and still report a failure through this key. When
			// the key has no message beside it, the response keeps the errorMessage it already
			// held.
			if (jObject.has(PollingSiteSearchService.JSON.ERROR)) {
				
				response.setErrorId(PollingSiteSearchService.ERROR_CODE);
				response.setErrorMessage(jObject.optString(PollingSiteSearchService.JSON.MESSAGE, response.errorMessage));
				
			} else {
				
				response.setJSON(json.toString());
				
			}
			
		} catch (Exception e) {
			
			// A body that is not JSON ends up here too, as does any exception thrown inside
			// setJSON.
			Log.e(tag, "Service error: " + e);
			
		}
		
		return response;
		
	}

}
