/*
 * Drives the app on the JVM against the stub server that AppDriver starts, long-pressing channel
 * cards and checking the confirm question, the toast, the star view R.id.favrt and the ids stored
 * under the "favrtList" Stash key. The static helpers are package-visible so SearchTest can reuse
 * card and launchMain. Within a test the stored list is the shared state: each press is checked by
 * reading it back, and one test rewrites it directly to act as another screen. Adapter binding is
 * also tested without the network, on a bare activity that hosts a RecyclerView.
 */
package com.raltavex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;
import com.raltavex.tv.activities.MainActivity;
import com.raltavex.tv.activities.SearchResultsActivity;
import com.raltavex.tv.adapters.ChannelsAdapter;
import com.raltavex.tv.base.AdvertisementActivity;
import com.raltavex.tv.base.utils.MyTouchCounter;
import com.raltavex.tv.models.ChannelsModel;
import com.raltavex.tv.models.StreamLinksModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A long press on a channel card adds or removes a favourite; the favourites screen lists
 * them and drops a removed one.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /** The channel card under root whose name reads name (dark cards upper-case it). */
    static View card(View root, String name) {
        // Hidden or gone views are skipped together with their whole subtree, so a card on a page
        // that is not visible is never returned. The search is depth-first and stops at the first
        // match.
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof MaterialCardView) {
            // Every MaterialCardView under root must have an R.id.name TextView, or this line
            // throws.
            TextView label = root.findViewById(R.id.name);
            // The match ignores case, so "WORLD NEWS" on a dark card matches "World News". A card
            // that does not match returns null without searching inside it.
            return label.getText().toString().equalsIgnoreCase(name) ? root : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = card(((ViewGroup) root).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Long-presses the card, answers "Yes" and returns the question the dialog asked. */
    static String longPressYes(View card) {
        // performLongClick returns true only when a listener handled the press, so this also
        // checks that the card has a long-click handler.
        assertTrue(card.performLongClick());
        // The confirm dialog is taken to be the most recently shown one; android.R.id.message is
        // its message text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String question = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // button1 is the dialog's positive button, the "Yes" answer.
        dialog.findViewById(android.R.id.button1).performClick();
        // Runs the main-thread work posted by the answer, such as the toast and the star update,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return question;
    }

    /**
     * Returns the stored favourites as ids in stored order, so tests check what was saved and not
     * only what the screen shows.
     */
    static List<String> storedIds() {
        List<String> ids = new ArrayList<>();
        for (ChannelsModel channel : Stash.<ChannelsModel>getArrayList("favrtList", ChannelsModel.class)) ids.add(channel.get_id());
        return ids;
    }

    static MainActivity launchMain() throws Exception {
        // The server must be up before launch so the channel list loads from it.
        AppDriver.startServer();
        MainActivity activity = (MainActivity) AppDriver.launch().get();
        // Waits up to 60 seconds for the first load; the World News card marks the browser as
        // filled.
        AppDriver.waitUntil("the World News card", 60000, () -> card(activity.getWindow().getDecorView(), "World News") != null);
        return activity;
    }

    static View openFavourites(MainActivity activity, String... names) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Calls the navigation handler directly instead of opening the drawer.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_favourites));
        View screen = activity.findViewById(R.id.fragment_container);
        // Passes only once every given name is a visible card. With no names it passes at once.
        AppDriver.waitUntil("the favourites", 10000, () -> {
            for (String name : names) if (card(screen, name) == null) return false;
            return true;
        });
        return screen;
    }

    @Test
    public void longPressAddsFavouriteThatTheFavouritesScreenListsPlaysAndRemoves() throws Exception {
        MainActivity activity = launchMain();
        View worldNews = card(activity.getWindow().getDecorView(), "World News");
        // The question shows which way the press goes: a channel that is not stored is offered for
        // adding.
        assertEquals("Do you want to favourite it?", longPressYes(worldNews));
        assertEquals("Channel added successfully to favourite", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, worldNews.findViewById(R.id.favrt).getVisibility());
        // Exactly one id is stored after the first add.
        assertEquals(List.of("ch-world-news"), storedIds());

        View screen = openFavourites(activity, "World News");
        // a tap plays it: World News has two links, so the link list opens
        card(screen, "World News").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The link-picking dialog carries its prompt in R.id.title.
        assertEquals("We have got multiple links for World News. Please Select one",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // On the favourites screen the same card now asks to remove.
        assertEquals("Do you want to remove it favourite?", longPressYes(card(screen, "World News")));
        assertEquals("Channel removed successfully from favourite", ShadowToast.getTextOfLatestToast());
        // The removed card leaves the list at once, and the empty-state text takes its place.
        assertNull(card(screen, "World News"));
        assertTrue(AppDriver.texts(screen).contains("No favourites yet"));
        assertEquals(List.of(), storedIds());

        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_channels));
        // The browser loads into the same fragment_container, so screen now holds it; its World
        // News card is bound from the now empty stored list, and the star is INVISIBLE rather than
        // GONE.
        AppDriver.waitUntil("the channel browser again", 30000, () -> card(screen, "World News") != null);
        assertEquals(View.INVISIBLE, card(screen, "World News").findViewById(R.id.favrt).getVisibility());
    }

    @Test
    public void aReboundCardShowsItsChannelsOwnStateInEveryCardType() {
        // A plain activity hosts the adapter, so no channel list is fetched from the server.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The shared static counter is set before any card is bound; its callback does nothing.
        AdvertisementActivity.counter = new MyTouchCounter(activity, 0, (context, value) -> { });
        ChannelsModel channel = new ChannelsModel("ch-1", "One", null, "UK", null, false,
                new ArrayList<>(List.of(new StreamLinksModel())), null, 1, 0);
        // 0 and 1 are light and dark cards; any other type gives light cards too
        for (int type : new int[]{0, 1, 2}) {
            // The list is stored before the adapter exists, so the first bind already sees the
            // channel as a favourite.
            Stash.put("favrtList", List.of(channel));
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            // The last constructor argument is the card type that the loop runs through.
            list.setAdapter(new ChannelsAdapter(activity, new ArrayList<>(List.of(channel)), null, type));
            // Measures and lays out the list so that child 0 is a bound card.
            AppDriver.layout(list);
            assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.favrt).getVisibility());

            // removed elsewhere: the rebound card drops the star and offers to add it
            Stash.put("favrtList", new ArrayList<>());
            // Only the stored list changed; rebinding must read the star state from Stash again
            // and not keep the value from the first bind.
            list.getAdapter().notifyDataSetChanged();
            AppDriver.layout(list);
            assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.favrt).getVisibility());
            // Answering Yes adds the channel back; the next pass resets the stored list anyway.
            assertEquals("Do you want to favourite it?", longPressYes(list.getChildAt(0)));
        }
    }

    @Test
    public void channelAddedFromSearchResultsIsStarredInTheBrowserAndListed() throws Exception {
        AppDriver.startServer();
        // A lower-case query still finds "World News".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class)
                .putExtra("search_query", "news");
        SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
        View resultsRoot = results.getWindow().getDecorView();
        AppDriver.waitUntil("the results", 60000, () -> card(resultsRoot, "World News") != null);
        View worldNews = card(resultsRoot, "World News");
        assertEquals("Do you want to favourite it?", longPressYes(worldNews));
        assertEquals("Channel added successfully to favourite", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, worldNews.findViewById(R.id.favrt).getVisibility());
        // The add from search results is stored in the same list the browser reads.
        assertEquals(List.of("ch-world-news"), storedIds());

        // the channel browser loads the stored list when it binds its cards
        MainActivity activity = launchMain();
        View browserCard = card(activity.getWindow().getDecorView(), "World News");
        assertEquals(View.VISIBLE, browserCard.findViewById(R.id.favrt).getVisibility());
        // A channel that was never added keeps its star hidden in the same browser.
        assertEquals(View.INVISIBLE, card(activity.getWindow().getDecorView(), "Capitol Report")
                .findViewById(R.id.favrt).getVisibility());
        // openFavourites waits for the card; the assert then checks that it is still there.
        assertNotNull(card(openFavourites(activity, "World News"), "World News"));
    }

    @Test
    public void addsFromTwoRowsAreKeptAndRemovingAnUnstoredOneChangesNothing() throws Exception {
        MainActivity activity = launchMain();
        // two cards in different country rows: the second add keeps the first
        for (String name : new String[]{"World News", "Capitol Report"}) {
            // No assertion per press; both adds are checked through the favourites screen.
            longPressYes(card(activity.getWindow().getDecorView(), name));
        }
        View screen = openFavourites(activity, "World News", "Capitol Report");
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Two rows show that the second add did not replace the first.
        assertEquals(2, list.getAdapter().getItemCount());

        // another screen drops World News while its card still shows it as a favourite
        ArrayList<ChannelsModel> kept = Stash.getArrayList("favrtList", ChannelsModel.class);
        kept.remove(0);
        Stash.put("favrtList", kept);

        // Counts toasts so far; removing an id that is not stored must show none.
        int toasts = ShadowToast.shownToastCount();
        View worldNews = card(screen, "World News");
        // The card still holds its earlier favourite state, so it asks to remove.
        assertEquals("Do you want to remove it favourite?", longPressYes(worldNews));
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Only the unstored id stays out; Capitol Report is untouched.
        assertEquals(List.of("ch-capitol"), storedIds());
        // The screen keeps both rows because nothing was removed from the stored list by this
        // press.
        assertEquals(2, list.getAdapter().getItemCount());

        // the card now offers to add it back
        assertEquals("Do you want to favourite it?", longPressYes(worldNews));
        // The re-added id is appended after the one already stored.
        assertEquals(List.of("ch-capitol", "ch-world-news"), storedIds());
    }
}
