/*
 * Drives counted taps through the main screen's Settings menu item and reads the static counter on
 * AdvertisementActivity to see when it wraps and when an ad load is logged. Because that counter
 * is static it outlives each activity, so setUp zeroes it before every test. A further test reads
 * OneSignal's private appContext field by reflection to check that the running application
 * initialised it.
 */
package com.raltavex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;

import com.onesignal.OneSignal;
import com.raltavex.tv.activities.MainActivity;
import com.raltavex.tv.activities.SettingsActivity;
import com.raltavex.tv.base.AdvertisementActivity;
import com.raltavex.tv.base.utils.MyTouchCounter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * Counted taps show or load ads through ironSource; the application starts OneSignal.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The options menu of the MainActivity built in setUp; tapSettings fires its Settings item.
     */
    private Menu menu;

    @Before
    public void setUp() {
        AppDriver.startServer();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu = shadowOf(main).getOptionsMenu();
        // Without this reset, taps from an earlier test would shift where the fourth tap falls.
        AdvertisementActivity.counter.setValue(0);
    }

    private void tapSettings() {
        menu.performIdentifierAction(R.id.nav_settings_top, 0);
    }

    @Test
    public void everyFourthCountedTapResetsTheCounterAndLoadsAdsWhenNoneIsReady() {
        tapSettings();
        tapSettings();
        tapSettings();
        assertEquals(Integer.valueOf(3), AdvertisementActivity.counter.getValue());
        // Clearing the log here means any matching line found below can only come from the fourth
        // tap.
        ShadowLog.clear();
        tapSettings();
        // The fourth tap wraps the count from 3 back to 0.
        assertEquals(Integer.valueOf(0), AdvertisementActivity.counter.getValue());
        assertTrue(ShadowLog.getLogsForTag("advertizable-activity").stream()
                .anyMatch(log -> log.msg.equals("showReAd: false")));
    }

    @Test
    public void theCountCarriesOverToTheNextScreen() {
        tapSettings();
        tapSettings();
        MyTouchCounter before = AdvertisementActivity.counter;
        Robolectric.buildActivity(SettingsActivity.class).setup();
        // The new screen puts a different counter object in place, yet its value is still 2, so
        // the count is carried over rather than the object.
        assertNotSame(before, AdvertisementActivity.counter);
        assertEquals(Integer.valueOf(2), AdvertisementActivity.counter.getValue());
    }

    @Test
    public void applicationStartsOneSignal() throws Exception {
        // The field is private, so it is opened by reflection and read with a null target as a
        // static field.
        Field appContext = OneSignal.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        assertSame(RuntimeEnvironment.getApplication(), appContext.get(null));
    }
}
