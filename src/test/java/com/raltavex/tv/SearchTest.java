/*
 * Tests search in MainActivity, ChannelsActivity and SearchResultsActivity against the stub
 * server. openSearch expands the toolbar search item and type sets the query, each then idling the
 * main looper so the listeners run. Typing stores the query under the "search-query" Stash key,
 * shows matching suggestions and filters the tab pages, which pages reads back through
 * FavouritesTest.card. A tapped suggestion or a submit starts SearchResultsActivity with the query
 * and, from a category, the category name and id. The results screen then groups matches under tab
 * headers.
 */
package com.raltavex.tv;

import static com.raltavex.tv.FavouritesTest.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.raltavex.tv.activities.ChannelsActivity;
import com.raltavex.tv.activities.MainActivity;
import com.raltavex.tv.activities.SearchResultsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions while typing, tabbed pages filtered by the query, submit opens results grouped
 * by tab; inside a category the same, and back clears the filter first.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Idles first so the options menu exists before the item is looked up.
     */
    static SearchView openSearch(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem item = shadowOf(activity).getOptionsMenu().findItem(R.id.action_search);
        // Expanding the item shows the SearchView that the query goes into.
        item.expandActionView();
        shadowOf(Looper.getMainLooper()).idle();
        return (SearchView) item.getActionView();
    }

    static void type(SearchView searchView, String query, boolean submit) {
        // With submit true, the submit handler runs as well as the text-change handler.
        searchView.setQuery(query, submit);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The channel names each tab's page shows, "tab: name, name". */
    static List<String> pages(MainActivity activity) {
        List<String> out = new ArrayList<>();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each page's fragment view is read for its texts.
            View page = adapter.getItem(i).getView();
            List<String> names = new ArrayList<>();
            // Only texts that are also a card's name are kept, so headers and other labels drop
            // out.
            for (String text : AppDriver.texts(page)) if (card(page, text) != null) names.add(text);
            // A tab with no match reads like "Movies: ".
            out.add(adapter.getPageTitle(i) + ": " + String.join(", ", names));
        }
        return out;
    }

    static SearchResultsActivity results(Intent intent) {
        SearchResultsActivity activity = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
        // The progress bar going away marks the end of the load.
        AppDriver.waitUntil("the results", 60000, () -> activity.findViewById(R.id.indeterminateBar).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void mainSearchSuggestsFiltersEveryTabAndSubmitsToResults() throws Exception {
        MainActivity activity = FavouritesTest.launchMain();
        RecyclerView suggestions = activity.findViewById(R.id.suggestionsTabbed);
        SearchView searchView = openSearch(activity);

        type(searchView, "NEWS", false);
        // The query is stored as typed, case kept.
        assertEquals("NEWS", Stash.getString("search-query", null));
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        // Matching ignores case; suggestions show channel names as stored.
        assertEquals(List.of("World News", "NEWS 24"), AppDriver.texts(suggestions));
        List<String> filtered = List.of("News: World News", "Movies: ", "Sports: NEWS 24");
        // Every tab is filtered, and a tab with no match stays empty.
        AppDriver.waitUntil("every page filtered", 20000, () -> pages(activity).equals(filtered));

        // a tapped suggestion opens its results and closes the search
        suggestions.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("NEWS 24", opened.getStringExtra("search_query"));
        // Opening results clears the stored query to empty and hides the suggestions.
        assertEquals("", Stash.getString("search-query", null));
        assertEquals(View.GONE, suggestions.getVisibility());
        // With the filter cleared, the first page lists all its channels again.
        AppDriver.waitUntil("the pages unfiltered", 20000, () -> pages(activity).get(0).startsWith("News: World News, Capitol Report"));

        searchView = openSearch(activity);
        // A submit opens results directly and collapses the search item.
        type(searchView, "film", true);
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("film", opened.getStringExtra("search_query"));
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).isActionViewExpanded());
    }

    @Test
    public void categorySearchSuggestsInsideTheCategoryAndBackClearsTheFilterFirst() throws Exception {
        AppDriver.startServer();
        Activity main = AppDriver.launch().get();
        // start builds the category intent; the test catches it and creates the activity from it.
        ChannelsActivity.start(main, 3, "Sports");
        Intent start = shadowOf(main).getNextStartedActivity();
        ChannelsActivity activity = Robolectric.buildActivity(ChannelsActivity.class, start).setup().get();
        View root = activity.getWindow().getDecorView();
        AppDriver.waitUntil("the Sports channels", 60000, () -> card(root, "Arena Sports") != null);
        RecyclerView suggestions = activity.findViewById(R.id.suggestions);
        SearchView searchView = openSearch(activity);

        type(searchView, "news", false);
        // Suggestions stay inside the category: only NEWS 24 matches here, though World News also
        // contains "news".
        assertEquals(List.of("NEWS 24"), AppDriver.texts(suggestions));
        suggestions.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("NEWS 24", opened.getStringExtra("search_query"));
        assertEquals("Sports", opened.getStringExtra("category_name"));
        // -1 as the default makes a missing id fail.
        assertEquals(3, opened.getIntExtra("category_id", -1));

        searchView = openSearch(activity);
        type(searchView, "sport", true);
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("sport", opened.getStringExtra("search_query"));
        assertEquals("Sports", opened.getStringExtra("category_name"));

        searchView = openSearch(activity);
        type(searchView, "SPORTS", false);
        assertEquals(List.of("Sky Sports One", "Arena Sports"), AppDriver.texts(suggestions));
        Fragment grid = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // While a filter is active, the first back hides the suggestions and keeps the activity
        // open.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, suggestions.getVisibility());
        assertFalse(activity.isFinishing());
        // the grid is rebuilt without the filter
        AppDriver.waitUntil("the whole category", 20000, () -> grid != activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                && card(root, "NEWS 24") != null && card(root, "Arena Sports") != null);

        // With no filter left, back finishes the activity and returns to MainActivity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultsAreGroupedByTabScopedToTheCategoryAndPlayed() throws Exception {
        AppDriver.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class)
                .putExtra("search_query", "nEwS");
        SearchResultsActivity all = results(intent);
        RecyclerView list = all.findViewById(R.id.recycler);
        // Four rows: two tab headers, each followed by one match.
        AppDriver.waitUntil("the rows", 10000, () -> list.getChildCount() == 4);
        // The title repeats the query as typed, and each tab name heads its matches.
        assertEquals(List.of("Results for \"nEwS\"", "News", "World News", "Sports", "NEWS 24"),
                AppDriver.texts(all.getWindow().getDecorView()));
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // Header rows span the whole grid, while cards take one column.
        assertEquals(grid.getSpanCount(), grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));

        card(list, "World News").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("We have got multiple links for World News. Please Select one",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // The toolbar home item finishes the results screen.
        shadowOf(all).clickMenuItem(android.R.id.home);
        assertTrue(all.isFinishing());

        // Adding a category name keeps only that tab's group.
        SearchResultsActivity scoped = results(new Intent(intent).putExtra("category_name", "Sports"));
        View scopedRoot = scoped.getWindow().getDecorView();
        AppDriver.waitUntil("the Sports row", 10000, () -> card(scopedRoot, "NEWS 24") != null);
        assertNull(card(scopedRoot, "World News"));
        // The News header is gone along with its match.
        assertFalse(AppDriver.texts(scopedRoot).contains("News"));

        // an empty query matches every channel; a query matching nothing says so
        SearchResultsActivity everything = results(new Intent(intent).putExtra("search_query", ""));
        assertEquals(3 + 10, ((RecyclerView) everything.findViewById(R.id.recycler)).getAdapter().getItemCount());
        SearchResultsActivity none = results(new Intent(intent).putExtra("search_query", "zzz"));
        // A query matching nothing shows the empty view and no rows.
        assertEquals(View.VISIBLE, none.findViewById(R.id.noResults).getVisibility());
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }
}
