/*
 * Tests the in-app update flow from the version check to the install intent, under Robolectric
 * with the stub API server. setUp reloads the server data and uses reflection to clear the static
 * flags that AdvertisementActivity and UpdateActivity keep, so each test starts with an unchecked
 * update and no download. startedByUpdateCheck opens a SettingsActivity, waits for the check flag
 * and returns whatever the screen started. The tests cover a newer version through download,
 * progress and install, same or unreadable versions and a missing download URL, which start
 * nothing, and a failed download, which shows a notification.
 */
package com.raltavex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavex.tv.activities.SettingsActivity;
import com.raltavex.tv.base.AdvertisementActivity;
import com.raltavex.tv.inappupdate.UpdateActivity;
import com.raltavex.tv.stubs.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The in-app update, from the check on a screen's first start to the install intent.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * A reflective handle to a private static flag of AdvertisementActivity that the tests wait on
     * and reset between checks.
     */
    private static Field updateChecked;

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        // Reloads data.json, so edits made by an earlier test do not carry over.
        ApiServer.reset();
        updateChecked = AdvertisementActivity.class.getDeclaredField("updateChecked");
        updateChecked.setAccessible(true);
        // Clearing the flag lets the next screen's first start run the check again.
        updateChecked.set(null, false);
        // A new process: no download pressed yet.
        for (String name : new String[] {"downloading", "progress"}) {
            Field state = UpdateActivity.class.getDeclaredField(name);
            state.setAccessible(true);
            // downloading becomes false and progress becomes null, the state before any Download
            // tap.
            state.set(null, name.equals("downloading") ? false : null);
        }
    }

    /**
     * Starts a screen, waits for the update check's answer and returns what it started, if any.
     */
    private static Intent startedByUpdateCheck() {
        Activity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppDriver.waitUntil("the update check", 20000, () -> {
            try {
                // The flag becomes true once the check has finished, and the checked
                // IllegalAccessException from the reflective read is rethrown unchecked.
                return (Boolean) updateChecked.get(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Returns null when the check started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * A depth-first search for the first TextView whose text equals the given text exactly,
     * returning null when there is none.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndInstalledThroughTheProvider() {
        Intent update = startedByUpdateCheck();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("4.2", update.getStringExtra(UpdateActivity.KEY_VERSION));

        Activity screen = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        View root = screen.getWindow().getDecorView();
        // The screen fills in asynchronously, so the Download button is waited for.
        AppDriver.waitUntil("the download button", 10000, () -> withText(root, "Download") != null);
        assertTrue(AppDriver.texts(root).containsAll(java.util.Arrays.asList(
                "Update Available 4.2.0", "What's New:", "Faster channel loading", "New events screen")));

        withText(root, "Download").performClick();
        AppDriver.waitUntil("the install button", 30000, () -> withText(root, "Install") != null);
        // Once Install appears, the progress text has reached 100 %.
        assertTrue(AppDriver.texts(root).contains("100 %"));
        File file = new File(screen.getExternalFilesDir("Versions"), "tv-4.2.apk");
        // The saved file must be the full 307200 bytes that the server sends.
        assertEquals(307200, file.length());

        withText(root, "Install").performClick();
        // The install intent is started through the application, so it is read from the
        // application's shadow.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data is a content URI under the app's provider authority, not a file path, and it
        // names the downloaded APK.
        assertEquals("content://com.raltavex.tv.provider/versions/tv-4.2.apk", install.getData().toString());
    }

    @Test
    public void sameOrUnreadableVersionOpensNothing() throws Exception {
        ApiServer.edit(data -> data.getAsJsonObject("latestVersion").addProperty("versionNumber", "4.1"));
        assertNull(startedByUpdateCheck());
        // setUp runs once per test, so the flag is cleared by hand before each further check
        // within this test.
        updateChecked.set(null, false);
        ApiServer.edit(data -> data.getAsJsonObject("latestVersion").addProperty("versionNumber", "next"));
        assertNull(startedByUpdateCheck());

        updateChecked.set(null, false);
        // Without downloadUrl the test waits for the version request itself to finish rather than
        // for the flag.
        ApiServer.edit(data -> data.getAsJsonObject("latestVersion").remove("downloadUrl"));
        AtomicBoolean answered = new AtomicBoolean();
        VolleySingleton.getmInstance(RuntimeEnvironment.getApplication()).getRequestQueue().addRequestFinishedListener(
                request -> answered.compareAndSet(false, Constants.latest.equals(request.getUrl())));
        Activity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppDriver.waitUntil("the version answer", 20000, answered::get);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void failedDownloadSaysSoAndTheReopenedScreenStillShows() {
        // The intent is built directly, skipping the check, and it points at a file the server
        // does not have, so the download gets a 404.
        Intent update = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class)
                .putExtra(UpdateActivity.KEY_VERSION, "4.3")
                .putExtra(UpdateActivity.KEY_DESCRIPTION, "See https://app-updates.example/4.3")
                .putExtra(UpdateActivity.KEY_DOWNLOAD_URL, AppDriver.startServer() + "/files/update/tv-4.3.apk");
        Activity screen = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        View root = screen.getWindow().getDecorView();
        AppDriver.waitUntil("the download button", 10000, () -> withText(root, "Download") != null);
        // Taps on the texts outside their links open nothing.
        withText(root, "See https://app-updates.example/4.3").performClick();
        withText(root, "Note: If you face any issues while updating then visit https://app-updates.example "
                + "to download the latest version of the app.").performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Reopened before any progress: the download button is there again.
        withText(root, "Download").performClick();
        // A second screen built after Download is tapped but before any progress arrives must
        // still offer Download.
        View again = Robolectric.buildActivity(UpdateActivity.class, update).setup().get().getWindow().getDecorView();
        AppDriver.waitUntil("the reopened download button", 10000, () -> withText(again, "Download") != null);

        // The server has no such file.
        AppDriver.waitUntil("the download result", 30000, () -> ShadowToast.getTextOfLatestToast() != null);
        Notification shown = shadowOf(screen.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Download Failed", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
