/*
 * Drives the settings screen under Robolectric against the local API server, which is started
 * before each test. The first test uses the real main screen. It turns on the settings lock with a
 * password and checks that a wrong entry starts no settings screen. It then drags and hides tabs
 * in the adjuster and relaunches the main screen to see its tabs and grid view follow those
 * choices. The other tests check an empty stored password, the default player chooser, and
 * filterAndSort against a saved order and hidden names. Private helpers enter passwords into the
 * latest dialog, read row names in adapter order, find rows by name and simulate a drag with raw
 * touch events.
 */
package com.raltavex.tv;

import static com.raltavex.tv.EventsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.raltavex.tv.activities.AdjustTabsActivity;
import com.raltavex.tv.activities.SettingsActivity;
import com.raltavex.tv.activities.VideoPlayerActivity;
import com.raltavex.tv.dialog.PasswordDialog;
import com.raltavex.tv.dialog.VideoPlayerDialog;
import com.raltavex.tv.models.ChannelsModel;
import com.raltavex.tv.models.GridModel;
import com.raltavex.tv.models.StreamLinksModel;
import com.raltavex.tv.models.TabLocal;
import com.raltavex.tv.models.TabsModel;
import com.raltavex.tv.network.ApiCaller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings item behind the lock, the view choice, the default player and the tab
 * adjuster whose order and hidden names the channel browser applies.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void server() {
        AppDriver.startServer();
    }

    @Test
    public void lockedSettingsThenAdjustedTabsAndGridView() throws Exception {
        Activity main = AppDriver.launch().get();
        // The settings item is used only after the channel list has items, so the main screen has
        // finished its first load.
        waitForChannels(main);
        SettingsActivity settings = openSettings(main);

        // Lock on with a password: the item now asks for it.
        settings.findViewById(R.id.lockCheck).performClick();
        // The first password entered after the lock is turned on is the one later entries must
        // match: here 1234 is accepted and 0000 is refused.
        enterPassword("1234");
        openSettingsItem(main);
        enterPassword("0000");
        assertEquals("Password is Wrong", ShadowToast.getTextOfLatestToast());
        // Pops every activity started from main so far, and none may be the settings screen,
        // because the wrong password was the last entry.
        for (Intent intent; (intent = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(SettingsActivity.class.getName().equals(intent.getComponent().getClassName()));
        }
        enterPassword("1234");
        // The matching password starts a new settings screen, and the rest of the test clicks on
        // that instance.
        settings = started(main, SettingsActivity.class);

        // Sports (last by id) dragged first, News hidden.
        settings.findViewById(R.id.adjust).performClick();
        AdjustTabsActivity adjust = started(settings, AdjustTabsActivity.class);
        RecyclerView rows = adjust.findViewById(R.id.tabsRC);
        // Before any adjustment the rows follow category id order, the same order filterAndSort
        // seeds on a first run.
        assertEquals(Arrays.asList("News", "Movies", "Sports"), names(rows));
        // Position 2 is Sports, the last row, and dragging it to the top moves News and Movies
        // down one place each.
        dragToTop(rows, 2);
        assertEquals(Arrays.asList("Sports", "News", "Movies"), names(rows));
        row(rows, "News").findViewById(R.id.hideCategory).performClick();

        // A freshly launched main screen applies the stored order and hidden names, so News is
        // missing and Sports comes first.
        TabLayout tabs = AppDriver.launch().get().findViewById(R.id.tablayout);
        AppDriver.waitUntil("the tabs", 30000, () -> tabs.getTabCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        assertEquals(Arrays.asList("Sports", "Movies"), titles);

        // Grid view on the next start of the main screen.
        settings.findViewById(R.id.legacyViewCheck).performClick();
        // Robolectric delivers a cached result before the window shows, where the fragment drops
        // it; as in the app, the next resume delivers it again.
        Activity next = AppDriver.launch().pause().resume().get();
        RecyclerView grid = next.findViewById(R.id.recycler);
        // The wait is for exactly two entries because News stays hidden in the grid as well.
        AppDriver.waitUntil("the category grid", 30000, () -> AppDriver.texts(grid).size() == 2);
        // The grid shows the names upper-cased, in the adjusted order.
        assertEquals(Arrays.asList("SPORTS", "MOVIES"), AppDriver.texts(grid));
        // With grid view on, the layout holds no tab layout at all.
        assertTrue(next.findViewById(R.id.tablayout) == null);
    }

    @Test
    public void emptyStoredPasswordAcceptsOnlyAnEmptyEntry() {
        // Only the lock flag is stored, with no password, so entries are compared against an empty
        // stored password: "x" is refused and "" is accepted.
        Stash.put("lockState", true);
        SettingsActivity host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        new PasswordDialog(host).show();
        enterPassword("x");
        assertEquals("Password is Wrong", ShadowToast.getTextOfLatestToast());
        enterPassword("");
        // The empty entry matches, so the host starts another SettingsActivity.
        started(host, SettingsActivity.class);
    }

    @Test
    public void defaultPlayerIsTheChoosersAndAlwaysAskForgetsIt() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView label = settings.findViewById(R.id.playername);
        label.performClick();
        Dialog players = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Always ask", "Built-in player"), AppDriver.texts(players.findViewById(R.id.radiogroup)));
        // Choosing the built-in player stores it as the default and rewrites the label.
        players.findViewById(R.id.videoPlayer).performClick();
        assertEquals("Default player: Built-in player", label.getText().toString());

        // The chooser plays with the remembered player at once.
        StreamLinksModel link = new Gson().fromJson("{\"url\": \"http://127.0.0.1/a.m3u8\"}", StreamLinksModel.class);
        ChannelsModel channel = new ChannelsModel("x", "X", "Sports", "UK", null, false, new ArrayList<>(List.of(link)), null, 1, 1);
        // With a stored default, showStream skips the chooser and starts VideoPlayerActivity
        // directly, so that is the next started activity.
        new VideoPlayerDialog(settings, link, channel, null).showStream();
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        label.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alwaysAsk).performClick();
        assertEquals("Default player: Always ask", label.getText().toString());
        // Always ask removes the stored default, so getLong falls back to the -1 it is given.
        assertEquals(-1, Stash.getLong(VideoPlayerDialog.DEFAULT_PLAYER, -1));
    }

    @Test
    public void filterAndSortFollowsSavedOrderAndHidesUpperCasedNames() {
        // The ids are 3, 1, 2 so that seeding by id visibly reorders the list to News, Movies,
        // Sports.
        ArrayList<GridModel> cats = new ArrayList<>(Arrays.asList(new TabsModel(3, "Sports"), new TabsModel(1, "News"), new TabsModel(2, "Movies")));
        // First run: the order is seeded by id.
        assertEquals(Arrays.asList("News", "Movies", "Sports"), names(ApiCaller.instance.getChannelCalls().filterAndSort(cats)));
        // The saved names differ in case from the models, and the result below keeps the models'
        // own spelling, so the match ignores case.
        Stash.put("localTab", Arrays.asList(new TabLocal(0, "movies"), new TabLocal(1, "Sports"), new TabLocal(2, "NEWS")));
        // Marks the order as adjusted, so the adjuster and filterAndSort use localTab rather than
        // the id order.
        Stash.put("isAdjusted", true);

        // The adjuster's check stores the upper-cased name, and clearing it drops the name.
        AdjustTabsActivity adjust = Robolectric.buildActivity(AdjustTabsActivity.class).setup().get();
        RecyclerView rows = adjust.findViewById(R.id.tabsRC);
        row(rows, "Sports").findViewById(R.id.hideCategory).performClick();
        // NEWS is clicked twice: the first click adds it to the hidden list and the second removes
        // it, which leaves only SPORTS.
        row(rows, "NEWS").findViewById(R.id.hideCategory).performClick();
        row(rows, "NEWS").findViewById(R.id.hideCategory).performClick();
        assertEquals(List.of("SPORTS"), Stash.getArrayList("hidden", String.class));
        // Movies has position 0 and News has position 2, and Sports is dropped because it is
        // hidden.
        assertEquals(Arrays.asList("Movies", "News"), names(ApiCaller.instance.getChannelCalls().filterAndSort(cats)));
    }

    private static void waitForChannels(Activity main) {
        AppDriver.waitUntil("the channel list", 60000, () -> {
            RecyclerView list = main.findViewById(R.id.recycler);
            // The view or its adapter can still be null while the first answer is pending, so both
            // are checked before the count.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
    }

    private static void openSettingsItem(Activity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // performIdentifierAction returns false when no item handles the id, so the assert fails
        // if the menu lacks the settings item.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.nav_settings_top, 0));
    }

    private static SettingsActivity openSettings(Activity main) {
        openSettingsItem(main);
        return started(main, SettingsActivity.class);
    }

    /** Types into the password card shown last and taps OK. */
    private static void enterPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.passwordEt)).setText(password);
        dialog.findViewById(R.id.ok).performClick();
        // Runs the main looper's queued work, so the toast and any activity started by OK are
        // visible to the next assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drags the row at position from by its handle to the top. The last move takes the row above
     * the list, where ItemTouchHelper scrolls on every frame until the finger lifts, so it is
     * followed by the lift at once.
     */
    private static void dragToTop(RecyclerView rows, int from) {
        View row = rows.findViewHolderForAdapterPosition(from).itemView;
        View handle = row.findViewById(R.id.drag);
        float half = row.getHeight() / 2f;
        // The touch starts at the handle's horizontal centre and the row's vertical centre, in
        // RecyclerView coordinates, because the drag begins only from the handle.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + half;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each move lifts the finger a quarter of a row. For example, with a row 100 tall whose
        // top is at 200, y goes 250, 225 and so on down to 25, and the loop ends when the row top
        // reaches -25.
        while (y - half >= 0) {
            y -= half / 2;
            rows.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            // Idling 50 ms between moves lets ItemTouchHelper swap rows, and skipping it after the
            // last move sends the lift at once.
            if (y - half >= 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Waits out the drop so the adapter holds the final order before names are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Searches only attached children, so the row must be laid out, and a missing row fails with
     * an AssertionError that names it.
     */
    private static View row(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // contentEquals compares against any CharSequence, including styled text.
            if (name.contentEquals(((TextView) row.findViewById(R.id.name)).getText())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    private static List<String> names(RecyclerView rows) {
        List<String> out = new ArrayList<>();
        // Reads by adapter position rather than child index, so the list reflects the model order
        // after a drag, and every position must have a bound view holder.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            out.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    private static List<String> names(List<GridModel> cats) {
        List<String> out = new ArrayList<>();
        for (GridModel cat : cats) out.add(cat.getName());
        return out;
    }
}
