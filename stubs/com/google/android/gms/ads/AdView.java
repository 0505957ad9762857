// Stand-in for the ad banner of Google's ads library, which no registry here serves and which is
// not rebuilt: an empty view that takes the banner's place and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike Google's banner, which is a ViewGroup, this is a plain View.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
