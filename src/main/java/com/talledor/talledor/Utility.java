/*
 * Holds one static helper that renders a view's whole window into a PNG file on external storage
 * and reports the file's path to the caller.
 */
package com.talledor.talledor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class Utility {
	
	public static final String tag = "Utility";
	
    /**
     * Saves the root of view's window, not just view, as a PNG in the public Downloads folder. The
     * file is named after the current milliseconds, e.g. "1400000000000.png". Returns the full
     * path, or null if writing fails.
     */
    public static String takeScreenshot(Context context, View view){		
        
		String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator;
		
		// Two calls in the same millisecond get the same name, and the second FileOutputStream
		// overwrites the first file.
		String fileName = new Date().getTime() + ".png";
		
		filePath = filePath + fileName;
		
		Log.d(tag, "Path for Screenshot: " + filePath);
		
        View rootView = view.getRootView();

        // getDrawingCache gives a bitmap only while the cache is enabled. It stays enabled after
        // this call.
        rootView.setDrawingCacheEnabled(true);
        // The cache can be null, for example when the window has no size. The NullPointerException
        // that compress then throws is caught below, and null is returned.
        Bitmap bitmap = rootView.getDrawingCache();
        
        File file = new File(filePath);


        // The stream is closed whether or not writing succeeds.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            
        } catch(Exception e) {
        	
            // FileOutputStream creates the file as it opens. A failure while compressing can
            // therefore leave an empty or partial file behind even though null is returned.
            filePath = null;
            
            Log.e(tag, "Screenshot error: " + e);
            
        }

        return filePath;
        
    }  
    
}
