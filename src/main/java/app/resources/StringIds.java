/*
 * Constant alias for the application name string resource ID.
 */
package app.resources;

import com.zensarel.fmradiostations.R;

public abstract class StringIds {

    public static final int stringAppName = R.string.app_name;
}
