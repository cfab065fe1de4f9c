/*
 * Walks from MainActivity's drawer to EventsCatActivity and on to EventsPerCatActivity, checking
 * which categories are listed, how events group under country headers, that an event with two
 * links opens a picker dialog, the empty category's text and up navigation. Robolectric only
 * records started intents, so started() takes them off the queue and builds the target activity,
 * and item() climbs from a text to its recycler row so clicks reach the row. Tests that edit
 * ApiServer data reset it in finally, and two tests swap the default uncaught exception handler to
 * catch crashes on any thread, restoring it afterwards.
 */
package com.raltavex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.raltavex.tv.activities.EventsCatActivity;
import com.raltavex.tv.activities.EventsPerCatActivity;
import com.raltavex.tv.activities.MainActivity;
import com.raltavex.tv.stubs.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The drawer's events entry, the event categories that have events, one category's events
 * under country headers, a tap that plays an event, the empty category's text, up navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    @Before
    public void server() {
        AppDriver.startServer();
    }

    @Test
    public void drawerEventsOpenCategoryThenEventsByCountryAndPlay() throws Exception {
        Activity main = AppDriver.launch().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_events, 0);
        // MainActivity may start other screens too; started() skips them until it finds
        // EventsCatActivity.
        EventsCatActivity cats = started(main, EventsCatActivity.class);
        RecyclerView grid = cats.findViewById(R.id.recycler);
        // Categories arrive from the network, so this waits for all three cards before reading
        // their order.
        AppDriver.waitUntil("event categories", 30000, () -> AppDriver.texts(grid).size() == 3);
        // Cricket has no events in the data, so it is left out; Boxing's list is empty.
        assertEquals(Arrays.asList("FOOTBALL", "TENNIS", "BOXING"), AppDriver.texts(grid));

        item(grid, "FOOTBALL").performClick();
        EventsPerCatActivity events = started(cats, EventsPerCatActivity.class);
        RecyclerView rows = events.findViewById(R.id.recycler);
        // Five texts: two country headers plus three events, two under UK and one under France.
        AppDriver.waitUntil("football events", 30000, () -> AppDriver.texts(rows).size() == 5);
        List<String> shown = AppDriver.texts(rows);
        // Positions are looked up by header because only the order within each country group is
        // asserted.
        int uk = shown.indexOf("UK");
        int france = shown.indexOf("France");
        assertEquals(Arrays.asList("UK", "LONDON DERBY", "CUP FINAL LIVE"), shown.subList(uk, uk + 3));
        assertEquals(Arrays.asList("France", "LYON VS NICE"), shown.subList(france, france + 2));
        // The no-data text stays hidden while the category has events.
        assertEquals(View.GONE, events.findViewById(R.id.evts_per_cats_no_data_txt).getVisibility());

        // Two links: the link list opens.
        item(rows, "LYON VS NICE").performClick();
        // The dialog opens asynchronously, so this waits until the latest one is actually showing.
        AppDriver.waitUntil("link list", 5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("We have got multiple links for Lyon vs Nice. Please Select one"));
        ShadowDialog.getLatestDialog().dismiss();

        // Up goes to each screen's parent from the manifest.
        assertUpGoesTo(events, EventsCatActivity.class);
        assertUpGoesTo(cats, MainActivity.class);
    }

    @Test
    public void categoriesMatchEventNamesIgnoringCaseAndAnEmptyCategorySaysSo() {
        // Reset first so edits left by another test cannot change this test's starting data.
        ApiServer.reset();
        ApiServer.edit(data -> {
            JsonObject events = data.getAsJsonObject("events");
            // Removing the key and adding it back renames it to TENNIS and moves it to the end of
            // the events object.
            events.add("TENNIS", events.remove("Tennis"));
        });
        try {
            EventsCatActivity cats = Robolectric.buildActivity(EventsCatActivity.class).setup().get();
            RecyclerView grid = cats.findViewById(R.id.recycler);
            AppDriver.waitUntil("event categories", 30000, () -> AppDriver.texts(grid).size() == 3);
            // TENNIS is still listed despite its changed case, and now comes last, where its key
            // was added back.
            assertEquals(Arrays.asList("FOOTBALL", "BOXING", "TENNIS"), AppDriver.texts(grid));

            item(grid, "TENNIS").performClick();
            EventsPerCatActivity tennis = started(cats, EventsPerCatActivity.class);
            RecyclerView rows = tennis.findViewById(R.id.recycler);
            AppDriver.waitUntil("tennis events", 30000, () -> AppDriver.texts(rows).size() == 2);
            // Tennis holds a single France event, so the list is just that header and one row.
            assertEquals(Arrays.asList("France", "PARIS OPEN FINAL"), AppDriver.texts(rows));

            // The category grid is still in place, so a second card can be tapped without
            // rebuilding the screen.
            item(grid, "BOXING").performClick();
            EventsPerCatActivity boxing = started(cats, EventsPerCatActivity.class);
            View noData = boxing.findViewById(R.id.evts_per_cats_no_data_txt);
            AppDriver.waitUntil("the no-event text", 30000, () -> noData.getVisibility() == View.VISIBLE);
            assertEquals("No event found in this category", ((TextView) noData).getText().toString());
            // The fragment container holds no texts, so no headers or rows are shown alongside the
            // no-data text.
            assertEquals(0, AppDriver.texts(boxing.findViewById(R.id.fragment_container)).size());
        } finally {
            ApiServer.reset();
        }
    }

    /** Event categories that cannot be fetched, as when offline, crash nothing. */
    @Test
    public void unreachableCategoriesCrashNothing() {
        ApiServer.reset();
        // Without eventCategories in the data, the category fetch fails.
        ApiServer.edit(data -> data.remove("eventCategories"));
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Records an uncaught exception from any thread instead of letting it end the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            Robolectric.buildActivity(EventsCatActivity.class).setup();
            // The wait ends either on a crash or once the failure is logged under the events
            // network tag, so a failure is not simply missed by timing out.
            AppDriver.waitUntil("the failed fetch", 30000, () -> crash.get() != null || ShadowLog.getLogsForTag(
                    "Events Network Call").stream().anyMatch(log -> log.msg.startsWith("fetchCategories")));
            assertNull(crash.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            ApiServer.reset();
        }
    }

    /** A recreated category screen, as after a rotation, keeps the one restored category list. */
    @Test
    public void recreatedCategoryScreenKeepsOneList() {
        ActivityController<EventsCatActivity> controller = Robolectric.buildActivity(EventsCatActivity.class).setup();
        controller.recreate();
        // After recreation, exactly one fragment sits in the container, so the restored list is
        // not joined by a second one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.getId() == R.id.fragment_container).count());
    }

    /** A recreated events screen, as after a rotation, shows its events again without a crash. */
    @Test
    public void recreatedEventsScreenShowsItsEventsAgain() {
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            // STR_NAME tells the screen which category's events to load.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventsPerCatActivity.class).putExtra("STR_NAME", "Football");
            ActivityController<EventsPerCatActivity> controller = Robolectric.buildActivity(EventsPerCatActivity.class, intent).setup();
            // Pass 0 checks the first load; pass 1 recreates the screen and checks that the same
            // five texts appear again.
            for (int pass = 0; pass < 2; pass++) {
                if (pass == 1) controller.recreate();
                AppDriver.waitUntil("football events", 30000,
                        () -> AppDriver.texts(controller.get().findViewById(R.id.fragment_container)).size() == 5);
            }
            assertNull(crash.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** Builds the activity of the given class that from started last, skipping other screens. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent;
        // getNextStartedActivity removes each intent it returns, so intents for other screens are
        // used up while searching.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            // Intents without a component are skipped.
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildActivity(type, intent).setup().get();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /** The recycler row holding the text. */
    static View item(View root, String text) {
        // Fails with the missing text named if no view shows it.
        View found = find(root, text);
        assertNotNull("no view shows " + text, found);
        while (!(found.getParent() instanceof RecyclerView)) found = (View) found.getParent();
        return found;
    }

    /**
     * Depth-first search returning the first TextView whose text matches exactly; unlike
     * AppDriver.texts it also looks inside hidden views.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void assertUpGoesTo(Activity activity, Class<? extends Activity> parent) {
        // Robolectric does not carry out navigateUpTo; the press is handled only when a parent exists.
        assertEquals(parent.getName(), NavUtils.getParentActivityName(activity));
        // clickMenuItem returns true only when the home press was handled.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
    }
}
