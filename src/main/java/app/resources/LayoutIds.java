/*
 * Constant aliases for the main activity, player activity and station item layout resource IDs.
 */
package app.resources;

import com.zensarel.fmradiostations.R;

public abstract class LayoutIds {

    // Layout resource IDs
    public static final int layoutMain = R.layout.activity_main;
    public static final int layoutPlayer = R.layout.activity_player;
    public static final int layoutItem = R.layout.item_station;

}
