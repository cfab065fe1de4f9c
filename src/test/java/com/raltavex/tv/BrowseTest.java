/*
 * Launches the app against the local ApiServer and checks the category tabs, channel order by
 * country, grid mode, the timed refresh, Stash storage, tab filtering and cache clearing. Network
 * results arrive on other threads, so most checks go through AppDriver.waitUntil, which idles the
 * main looper until the screen shows them. The tall h2000dp qualifier lets a RecyclerView lay out
 * every row of these short lists at once, which AppDriver.texts needs because it reads only
 * laid-out child views. Server data is shared across tests, so setUp resets any edits.
 */
package com.raltavex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltavex.tv.activities.ChannelsActivity;
import com.raltavex.tv.activities.MainActivity;
import com.raltavex.tv.adapters.GridAdapter;
import com.raltavex.tv.base.NetworkViewModel;
import com.raltavex.tv.fragments.CommonFragment;
import com.raltavex.tv.fragments.GridFragment;
import com.raltavex.tv.models.ChannelsModel;
import com.raltavex.tv.models.GridModel;
import com.raltavex.tv.models.TabLocal;
import com.raltavex.tv.models.TabsModel;
import com.raltavex.tv.network.ApiCaller;
import com.raltavex.tv.network.Channels;
import com.raltavex.tv.stubs.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The start, the channel tabs, the category grid and the data cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BrowseTest {

    @Before
    public void setUp() {
        AppDriver.startServer();
        // The server is started first; reset then restores the data that an earlier test's
        // ApiServer.edit may have changed.
        ApiServer.reset();
    }

    /**
     * Waits until the recycler has an adapter with at least one item; the long 60 s bound covers
     * the first fetch on a fresh start.
     */
    private static RecyclerView shownList(Activity activity) {
        AppDriver.waitUntil("the channel list", 60000, () -> {
            RecyclerView list = activity.findViewById(R.id.recycler);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        return activity.findViewById(R.id.recycler);
    }

    @Test
    public void startShowsOneTabPerCategoryWithCountriesInServerOrder() throws Exception {
        Activity activity = AppDriver.launch().get();
        assertTrue(activity instanceof MainActivity);
        assertNotNull(((AppCompatActivity) activity).getSupportActionBar());
        RecyclerView list = shownList(activity);

        ViewPager pager = activity.findViewById(R.id.viewpager);
        List<String> tabs = new ArrayList<>();
        // Titles are read from the pager's adapter in page order, so the assert below checks order
        // as well as names.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) tabs.add(pager.getAdapter().getPageTitle(i).toString());
        assertEquals(Arrays.asList("News", "Movies", "Sports"), tabs);
        // News lists France, UK, USA channels; the server's country ids order them UK, USA, France.
        assertEquals(Arrays.asList("UK", "World News", "USA", "Capitol Report", "France", "Info Continu"),
                AppDriver.texts(list));
        // the pages belong to the tabs' fragment, not to the activity
        assertTrue(((AppCompatActivity) activity).getSupportFragmentManager().getFragments().stream()
                .noneMatch(fragment -> fragment instanceof CommonFragment));

        // a grid row per tab shows that tab's own channels
        ArrayList<GridModel> loaded = new ViewModelProvider((MainActivity) activity).get(NetworkViewModel.class).getAllTabsWithChannels();
        // A separate RecyclerView over the view model's loaded list, laid out at 1080 x 1920,
        // makes GridAdapter create one row per category without depending on which mode the
        // activity shows.
        RecyclerView rows = new RecyclerView(activity);
        rows.setLayoutManager(new LinearLayoutManager(activity));
        rows.setAdapter(new GridAdapter(activity, loaded, null));
        AppDriver.layout(rows);
        assertEquals(3, rows.getChildCount());
        for (int i = 0; i < 3; i++) {
            RecyclerView row = rows.getChildAt(i).findViewById(R.id.recycler);
            // Each row's inner list must hold exactly the channels of its own GridModel, not those
            // of another tab.
            assertEquals(loaded.get(i).getChannels().size(), row.getAdapter().getItemCount());
        }
    }

    @Test
    public void withoutTheCountryOrderTheCountriesKeepTheirFirstSeenOrder() {
        // With the countries list removed there is no id order, so France comes first, as it is
        // the first country met in the News channels.
        ApiServer.edit(data -> data.remove("countries"));
        Activity activity = AppDriver.launch().get();
        assertEquals(Arrays.asList("France", "Info Continu", "UK", "World News", "USA", "Capitol Report"),
                AppDriver.texts(shownList(activity)));
    }

    /** As when the system recreates a page: the no-argument constructor gives no channels. */
    @Test
    public void aPageWithoutChannelsStillFinishesLoading() {
        // A plain AppCompatActivity hosts the page, so nothing from MainActivity feeds it data.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommonFragment page = new CommonFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Loading counts as finished once the progress bar is GONE, even with no channels to show.
        AppDriver.waitUntil("the page loaded", 20000,
                () -> page.getView().findViewById(R.id.indeterminateBar).getVisibility() == View.GONE);
    }

    @Test
    public void gridModeOpensTheTappedCategory() {
        // Set before MainActivity is built so that the grid, not the tabbed view, is what it
        // shows.
        Stash.put("legacy_view", false);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = shownList(main);
        // The adapter can report items before the card views exist, so this waits for all three
        // cards.
        AppDriver.waitUntil("the category cards", 10000, () -> grid.getChildCount() == 3);
        // The cards show upper-case names, while the intent below carries the name as the server
        // spells it.
        assertEquals(Arrays.asList("NEWS", "MOVIES", "SPORTS"), AppDriver.texts(grid));

        grid.getChildAt(2).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ChannelsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Sports", opened.getStringExtra("category_name"));

        // Robolectric only records the started intent, so the channels screen is built from it
        // here.
        Activity channels = Robolectric.buildActivity(ChannelsActivity.class, opened).setup().get();
        assertEquals(Arrays.asList("UK", "SKY SPORTS ONE", "USA", "NEWS 24", "ARENA SPORTS", "France", "STADE TV"),
                AppDriver.texts(shownList(channels)));

        // new tabs given to the grid reach the screen
        ((GridFragment) ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .setList(new ArrayList<>(List.of(new TabsModel(4, "Kids"))));
        // setList replaced the three categories with a single Kids tab, so the grid must end up
        // showing only KIDS.
        AppDriver.waitUntil("the new grid", 10000, () -> AppDriver.texts(grid).equals(List.of("KIDS")));
    }

    @Test
    public void changedServerDataReachesTheTabsOnTheNextTimedRefresh() {
        Activity activity = AppDriver.launch().get();
        shownList(activity);
        // Adds a late News channel to the server data after the first load has already been shown.
        ApiServer.edit(data -> data.getAsJsonObject("channels").getAsJsonArray("News").add(JsonParser.parseString(
                "{\"_id\":\"ch-late\",\"ID\":150,\"name\":\"Late Show\",\"country\":\"UK\",\"streamingLinks\":[]}")));
        // The last check is older than serverListenTimeDelay, as after that many minutes.
        Stash.put("serverDataChangeLastChecked", 0L);
        // Idling for 31 minutes runs main-looper work scheduled within that span; 31 is past 30,
        // the default the tests pass to Stash.getLong for serverListenTimeDelay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        AppDriver.waitUntil("the new channel", 30000,
                () -> AppDriver.texts(activity.findViewById(R.id.viewpager)).contains("Late Show"));
    }

    @Test
    public void stashKeepsStringsAsGivenAndListsAsJson() {
        // A string is stored as given, and getArrayList parses that same text as a JSON list.
        Stash.put("channelsTab", "[{\"id\":4,\"name\":\"Kids\"}]");
        assertEquals("[{\"id\":4,\"name\":\"Kids\"}]", Stash.getString("channelsTab", null));
        ArrayList<TabsModel> tabs = Stash.getArrayList("channelsTab", TabsModel.class);
        assertEquals("Kids", tabs.get(0).getName());

        // A list is stored as JSON and read back into TabLocal objects.
        Stash.put("localTab", new ArrayList<>(Arrays.asList(new TabLocal(0, "News"))));
        ArrayList<TabLocal> local = Stash.getArrayList("localTab", TabLocal.class);
        assertEquals("News", local.get(0).getName());
        Stash.put("serverListenTimeDelay", 5);
        // An int stored under this key reads back as 5 through getLong rather than the default of
        // 30.
        assertEquals(5L, Stash.getLong("serverListenTimeDelay", 30));

        Stash.clear("channelsTab");
        assertNull(Stash.getString("channelsTab", null));
        // After clear, getString gives its null default and getArrayList gives an empty list, not
        // null.
        assertTrue(Stash.getArrayList("channelsTab", TabsModel.class).isEmpty());
    }

    @Test
    public void filterAndSortSeedsTheOrderByIdThenKeepsTheSavedOrderAndDropsHidden() {
        Channels channels = new Channels();
        ArrayList<GridModel> cats = new ArrayList<>(Arrays.asList(
                new TabsModel(3, "Sports"), new TabsModel(1, "News"), new TabsModel(2, "Movies")));
        // With no saved order yet, the result follows the ids 1, 2, 3: News, Movies, Sports.
        assertEquals("[News, Movies, Sports]", names(channels.filterAndSort(cats)));

        Stash.put("localTab", Arrays.asList(new TabLocal(0, "sports"), new TabLocal(1, "News"), new TabLocal(2, "Movies")));
        Stash.put("hidden", Arrays.asList("MOVIES"));
        // The saved order puts "sports" first and still matches Sports, and the hidden "MOVIES"
        // still drops Movies, so both comparisons ignore case.
        assertEquals("[Sports, News]", names(channels.filterAndSort(cats)));
        assertTrue(channels.filterAndSort(new ArrayList<>()).isEmpty());
    }

    private static String names(List<GridModel> list) {
        List<String> names = new ArrayList<>();
        for (GridModel model : list) names.add(model.getName());
        return names.toString();
    }

    @Test
    public void cacheIsClearedOnlyWhenTheServerTimestampChanges() {
        VolleySingleton volley = VolleySingleton.getmInstance(RuntimeEnvironment.getApplication());
        // The first check clears the cache; once countries and channelsData are stored, the next
        // check must clear nothing and keep them.
        assertTrue(clearCache(volley));
        Stash.put(Constants.countries, "[{\"id\":1,\"name\":\"UK\"}]");
        Stash.put("channelsData", "{}");
        assertFalse(clearCache(volley));
        assertNotNull(Stash.getString(Constants.countries, null));

        // The server answer now carries refreshMinutes of 5, but a recent last-checked time stops
        // a new request.
        ApiServer.edit(data -> data.addProperty("refreshMinutes", 5));
        assertFalse("within the delay the stored time is used", clearCache(volley));
        // A last-checked time of 0 forces a new request; this answer clears countries and
        // channelsData and stores 5 as serverListenTimeDelay.
        Stash.put("serverDataChangeLastChecked", 0L);
        assertTrue(clearCache(volley));
        assertNull(Stash.getString(Constants.countries, null));
        assertNull(Stash.getString("channelsData", null));
        assertEquals(5L, Stash.getLong("serverListenTimeDelay", 30));

        ApiServer.edit(data -> data.remove("refreshMinutes"));
        Stash.put("serverDataChangeLastChecked", 0L);
        assertFalse("an answer without minutes keeps the stored time", clearCache(volley));
        // Puts back the server data changed by this test's edits.
        ApiServer.reset();
    }

    private static boolean clearCache(VolleySingleton volley) {
        // shallClearCache answers through a callback on another thread; the AtomicReference
        // carries the answer across, and null means no answer yet.
        AtomicReference<Boolean> result = new AtomicReference<>();
        ApiCaller.shallClearCache(volley, result::set);
        AppDriver.waitUntil("the cache check", 20000, () -> result.get() != null);
        return result.get();
    }
}
