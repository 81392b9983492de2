/*
 * Checks that the application named in the manifest is set up at start. It must be the singleton,
 * night mode must default to off, and favourites must be addable, findable and removable through
 * it. A second test checks that night mode follows the device's dark-theme qualifier.
 */
package com.zensarel.fmradiostations.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import model.Station;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void manifestApplicationStartsWithThemeAndDatabase() {
        // The manifest names AppApplication; Robolectric created it and ran its onCreate.
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        assertSame(app, AppApplication.getInstance());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        Station station = new Station();
        // An id and a name are enough for the favourites round trip; each of the four calls below
        // is expected to report its change.
        station.setId("7");
        station.setName("Seven");
        // The favourites go through the database helper made in onCreate.
        assertTrue(app.addToFavorite(station));
        assertTrue(app.isFavorite(station));
        assertTrue(app.removeFavorite(station));
        assertFalse(app.isFavorite(station));
    }

    /**
     * Runs under the night resource qualifier, so the configuration reports dark mode.
     */
    @Test
    @Config(qualifiers = "night")
    public void nightModeIsTheDevicesDarkTheme() {
        // isNightMode takes a Context and reads the mode from it rather than from the default
        // night mode set at start.
        assertTrue(AppApplication.isNightMode(RuntimeEnvironment.getApplication()));
    }
}
