/*
 * Constant aliases for the play, pause, stop and next icon drawable resource IDs.
 */
package app.resources;

import com.zensarel.fmradiostations.R;

public abstract class DrawableIds {

    public static final int iconPlay = R.drawable.ic_play;
    public static final int iconPause = R.drawable.ic_pause;
    public static final int iconStop = R.drawable.ic_stop;
    public static final int iconNext = R.drawable.ic_next;
}
