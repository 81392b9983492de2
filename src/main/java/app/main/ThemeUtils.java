/*
 * Sets AppCompat's default night mode from a theme name: "dark" turns it on, while "light" and any
 * other value turn it off.
 */
package app.main;

import androidx.appcompat.app.AppCompatDelegate;

public abstract class ThemeUtils {
    public static void applyTheme(String theme) {
        // A null name throws NullPointerException, because a String switch dereferences it.
        switch (theme) {
            case "dark":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case "light":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
        }
    }
}
