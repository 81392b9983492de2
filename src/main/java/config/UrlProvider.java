package config;

import android.content.Context;

import com.zensarel.fmradiostations.R;

/**
 * Gives the base URL of the app's web API, from the api_base_url setting.
 */
public class UrlProvider {
    /**
     * Read from the string resources on every call.
     */
    public static String resolveBaseUrl(Context context, boolean alternate) {
        return context.getString(R.string.api_base_url);
    }
}
