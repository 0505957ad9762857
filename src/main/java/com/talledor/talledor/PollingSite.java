/*
 * Models one polling site as a record of public string fields, two coordinates and two millisecond
 * values. A new instance starts with empty strings and zero coordinates. It is then filled either
 * from a lookup's JSON reply through fromJSON, or from a stored row through loadFromCursor, which
 * reads the columns named in PollingSiteTable. toString renders the fields for logging.
 */
package com.talledor.talledor;

import android.database.Cursor;
import android.util.Log;

import com.talledor.talledor.database.PollingSiteTable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PollingSite {
	
	public final static String tag = "PollingSite"; 
	
	
	/**
	 * Row key. The constructor seeds it with the creation time in milliseconds, and loadFromCursor
	 * overwrites it with the stored _ID when that column can be read.
	 */
	public long _id;
	
	public String id;
	public String name;
	public String precinct;
	public String board; 
	public String address;
	public String state;
	public String district;
	public String canton; 
	public String parish; 
	public String territory; 
	public String table; 

	public double latitude; 
	public double longitude;
	
	/**
	 * Milliseconds since the epoch, set at construction and replaced from LAST_UPDATE when a row
	 * is loaded. Neither fromJSON nor toString uses it.
	 */
	public long lastUpdate; 
	
	public PollingSite() {
		
		// Every string starts empty, so a field that a later load skips stays empty rather than
		// null.
		_id = new Date().getTime();
		
		id = "";
		name = "";
		precinct = "";
		board = "";
		address = "";
		state = "";
		district = "";
		canton = "";
		parish = "";
		territory = "";
		table = "";
		
		latitude = 0;
		longitude = 0;
		
		lastUpdate = new Date().getTime();
		
	}
	
	public void setId(String id) {
		
		this.id = id;
		
	}
	
	
	/**
	 * Copies eight keys into fields, each in its own try, so a missing key only logs a warning and
	 * keeps the field's previous value. Three JSON names differ from the fields: fullName fills
	 * name, province fills state and zone fills territory. The id, district, parish and
	 * coordinates are not read here. Returns false only when something other than a JSONException
	 * escapes, such as a NullPointerException from a null jsonObject. An empty object {} still
	 * returns true with every field unchanged.
	 */
	public boolean fromJSON(JSONObject jsonObject) {
		
		boolean isLoadOk = false;
		
		try {
			
			
			try { name = jsonObject.getString("fullName"); }
			catch (JSONException e) { Log.w(tag, "fullName token not found"); };
			
			try { board = jsonObject.getString("board"); }
			catch (JSONException e) { Log.w(tag, "board token not found"); };
			
			try { precinct = jsonObject.getString("precinct"); }
			catch (JSONException e) { Log.w(tag, "precinct token not found"); };
			
			try { address = jsonObject.getString("address"); }
			catch (JSONException e) { Log.w(tag, "address token not found"); };
			
			try { canton = jsonObject.getString("canton"); }
			catch (JSONException e) { Log.w(tag, "canton token not found"); };
			
			try { state = jsonObject.getString("province"); }
			catch (JSONException e) { Log.w(tag, "province token not found"); };	
			
			try { territory = jsonObject.getString("zone"); }
			catch (JSONException e) { Log.w(tag, "zone token not found"); };
			
			try { table = jsonObject.getString("table"); }
			catch (JSONException e) { Log.w(tag, "table token not found"); };
			
			isLoadOk = true;
			
		} catch (Exception e) {
			
			Log.e(tag, "Error loading JSON: " + e);
			e.printStackTrace();			
			
		}
		
		return isLoadOk;
		
	}
	
	/**
	 * Writes one "label: value" pair per line with no newline after longitude, and leaves out _id
	 * and lastUpdate.
	 */
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("id: " + id);
		sb.append("\n");		
		sb.append("name: " + name);
		sb.append("\n");
		sb.append("precinct: " + precinct);
		sb.append("\n");		
		sb.append("board: " + board);
		sb.append("\n");
		sb.append("address: " + address);
		sb.append("\n");
		sb.append("state: " + state);
		sb.append("\n");
		sb.append("district: " + district);
		sb.append("\n");
		sb.append("canton: " + canton);
		sb.append("\n");
		sb.append("parish: " + parish);
		sb.append("\n");		
		sb.append("territory: " + territory);
		sb.append("\n");
		sb.append("table: " + table);
		sb.append("\n");
		sb.append("latitude: " + latitude);
		sb.append("\n");				
		sb.append("longitude: " + longitude);		
		
		return sb.toString();
		
	}
	
	/**
	 * Reads the cursor's current row, so the caller must position the cursor first; a null cursor
	 * yields null. Each column is read in its own try. A column that cannot be read, for instance
	 * one absent from the query's projection, keeps the constructor default while the others still
	 * load.
	 */
	public static PollingSite loadFromCursor(Cursor cursor) {
		
		PollingSite pollingSite = new PollingSite();
		
		if (cursor != null) {
	
			try { pollingSite._id = cursor.getLong(cursor.getColumnIndex(PollingSiteTable.Columns._ID)); }
			catch (Exception e) { };
			
			try { pollingSite.id = cursor.getString(cursor.getColumnIndex(PollingSiteTable.Columns.ID)); }
			catch (Exception e) { };
	
			try { pollingSite.name = cursor.getString(cursor.getColumnIndex(PollingSiteTable.Columns.NAME)); }
			catch (Exception e) { };
	
			try { pollingSite.precinct = cursor.getString(cursor.getColumnIndex(PollingSiteTable.Columns.PRECINCT)); }
			catch (Exception e) { };
	
			try { pollingSite.board = cursor.getString(cursor.getColumnIndex(PollingSiteTable.Columns.BOARD)); }
			catch (Exception e) { };
			
			try { pollingSite.address = cursor.getString(cursor.getColumnIndex(PollingSiteTable.Columns.ADDRESS)); }
			catch (Exception e) { };
	
			try { pollingSite.state = cursor.getString(cursor.getColumnIndex(PollingSiteTable.Columns.STATE)); }
			catch (Exception e) { };
	
			try { pollingSite.district = cursor.getString(cursor.getColumnIndex(PollingSiteTable.Columns.DISTRICT)); }
			catch (Exception e) { };
	
			try { pollingSite.canton = cursor.getString(cursor.getColumnIndex(PollingSiteTable.Columns.CANTON)); }
			catch (Exception e) { };
			
			try { pollingSite.parish = cursor.getString(cursor.getColumnIndex(PollingSiteTable.Columns.PARISH)); }
			catch (Exception e) { };
	
			try { pollingSite.territory = cursor.getString(cursor.getColumnIndex(PollingSiteTable.Columns.TERRITORY)); }
			catch (Exception e) { };
	
			try { pollingSite.table = cursor.getString(cursor.getColumnIndex(PollingSiteTable.Columns.TABLE)); }
			catch (Exception e) { };
	
			try { pollingSite.latitude = cursor.getDouble(cursor.getColumnIndex(PollingSiteTable.Columns.LATITUDE)); }
			catch (Exception e) { };
			
			try { pollingSite.longitude = cursor.getDouble(cursor.getColumnIndex(PollingSiteTable.Columns.LONGITUDE)) ; }
			catch (Exception e) { };
			
			try { pollingSite.lastUpdate = cursor.getLong(cursor.getColumnIndex(PollingSiteTable.Columns.LAST_UPDATE)); }
			catch (Exception e) { };
	
		} else {
			
			pollingSite = null;
			
		}
		
		return pollingSite;
		
	}

}
