// Stand-in for the crash-reporting client, which no registry here serves and whose service is not
// rebuilt: starting a session only logs that it was asked for.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

    public static void initAndStartSession(Context context, String apiKey) {
        // Unlike BugSense, the key is never used to report anything.
        Log.d("BugSenseHandler", "Crash-reporting session started (stand-in)");
    }
}
