/*
 * Tests the path from a card tap to playback and the player screen itself. A tap in the launcher
 * ends in a toast, a link list, or a chooser that starts VideoPlayerActivity or an installed
 * outside video app, and "Always" makes that choice stick while the app stays installed. The
 * player tests build VideoPlayerActivity directly from an intent carrying url, name, coverImage
 * and headers as a flat name-value array, then drive its buttons, gesture callbacks and error
 * handling. advanceUntil pairs the main looper's fake clock with AppDriver.waitUntil's real wait,
 * because loading runs on other threads. find, card and scrollTo walk the visible view tree by
 * exact text.
 */
package com.raltavex.tv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.raltavex.tv.activities.VideoPlayerActivity;
import com.raltavex.tv.stubs.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Playing a channel (link list, player chooser) and the player screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * Package name of the outside video app that the chooser test registers with the package
     * manager.
     */
    private static final String MX = "com.mxtech.videoplayer.ad";

    /** A tap on a one-link channel card opens the chooser; "Just once" starts the built-in player. */
    @Test
    public void tapOnChannelCardPlaysItsLinkInTheBuiltInPlayer() throws Exception {
        // startServer returns the base URL that the expected link URLs are built from.
        String base = AppDriver.startServer();
        Activity main = browser("Sky Sports One");
        tapCard(main, "Sky Sports One");
        Dialog chooser = ShadowDialog.getLatestDialog();
        // AppDriver.texts lists visible texts in tree order; with no outside app installed, only
        // the built-in player is offered.
        assertEquals(Arrays.asList("Play with", "Built-in player", "JUST ONCE", "ALWAYS"), AppDriver.texts(chooser.getWindow().getDecorView()));
        // "Just once" starts playback without saving the choice.
        chooser.findViewById(R.id.justOnce).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The single link's URL is passed with its token query.
        assertEquals(base + "/files/streams/sport/index.m3u8?token=s1hd", intent.getStringExtra("url"));
        assertEquals("Sky Sports One", intent.getStringExtra("name"));
        assertEquals(base + "/files/img/ch-sky-1.png", intent.getStringExtra("coverImage"));
        // Headers travel as one array of alternating names and values.
        assertArrayEquals(new String[] {"Referer", "https://referer.example/sport1", "User-Agent", "RaltavexPlayer/1.0"},
                intent.getStringArrayExtra("headers"));
        // Choosing closes the chooser.
        assertFalse(chooser.isShowing());
    }

    /** No link: a toast; several links: the list in priority order, and the tapped one plays. */
    @Test
    public void linkCountPicksToastOrPriorityOrderedList() throws Exception {
        String base = AppDriver.startServer();
        Activity main = browser("Capitol Report");
        tapCard(main, "Capitol Report");
        // A channel with no link shows a toast and opens no dialog.
        assertEquals("No Streaming link found", ShadowToast.getTextOfLatestToast());

        // Stade TV is off screen at first. Each pass scrolls lists to their end; a later pass
        // finds the newly bound row.
        AppDriver.waitUntil("Stade TV", 20000, () -> scrollTo(main.getWindow().getDecorView(), "Stade TV"));
        tapCard(main, "Stade TV");
        Dialog links = ShadowDialog.getLatestDialog();
        // The links come in priority order: FHD, HD, Backup.
        assertEquals(Arrays.asList("We have got multiple links for Stade TV. Please Select one", "FHD", "HD", "Backup"),
                AppDriver.texts(links.getWindow().getDecorView()));
        // Picking a link closes the list and opens the chooser for that link.
        find(links.getWindow().getDecorView(), "HD").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(links.isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.justOnce).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(base + "/files/streams/movie/index.m3u8?token=stade2", intent.getStringExtra("url"));
        // Index 3 is the second pair's value, the User-Agent, and this link carries its own.
        assertEquals("RaltavexPlayer/2.0", intent.getStringArrayExtra("headers")[3]);
    }

    /** The chooser shows installed outside players only; "Always" plays at once until that player is gone. */
    @Test
    public void chooserOffersInstalledPlayersAndRemembersAlways() throws Exception {
        String base = AppDriver.startServer();
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName mx = new ComponentName(MX, MX + ".ActivityScreen");
        packages.addActivityIfNotPresent(mx);
        // The filter matches an http video VIEW intent, so the chooser's query for players finds
        // the added activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataType("video/*");
        packages.addIntentFilterForActivity(mx, filter);

        Activity main = browser("Sky Sports One");
        tapCard(main, "Sky Sports One");
        Dialog chooser = ShadowDialog.getLatestDialog();
        View root = chooser.getWindow().getDecorView();
        assertEquals(Arrays.asList("Play with", "Built-in player", "MX Player", "JUST ONCE", "ALWAYS"), AppDriver.texts(root));
        // card climbs from the label to its row, which selects that player.
        card(find(root, "MX Player")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "Always" both starts the player and saves the choice.
        chooser.findViewById(R.id.always).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The outside app is targeted by package, with the stream as the intent data and the name
        // in the "title" extra.
        assertEquals(MX, intent.getPackage());
        assertEquals(base + "/files/streams/sport/index.m3u8?token=s1hd", intent.getDataString());
        assertEquals("Sky Sports One", intent.getStringExtra("title"));

        tapCard(main, "Sky Sports One");
        // No new dialog: the latest is still the first chooser, and the saved app starts directly.
        assertSame(chooser, ShadowDialog.getLatestDialog());
        assertEquals(MX, shadowOf(main).getNextStartedActivity().getPackage());

        // With the app gone the saved choice no longer resolves, so the next tap shows the chooser
        // again with only the built-in player.
        packages.removeActivity(mx);
        packages.removePackage(MX);
        tapCard(main, "Sky Sports One");
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(chooser, again);
        assertEquals(Arrays.asList("Play with", "Built-in player", "JUST ONCE", "ALWAYS"), AppDriver.texts(again.getWindow().getDecorView()));
    }

    /** The player screen fetches the stream with the link's headers, plays it, and toggles play and mute. */
    @Test
    public void playerScreenPlaysStreamWithLinkHeaders() {
        String base = AppDriver.startServer();
        // Two name-value pairs follow the URL.
        VideoPlayerActivity activity = player(base + "/files/streams/news/index.m3u8?token=info1",
                "Referer", "https://referer.example/info", "User-Agent", "RaltavexPlayer/1.0");
        Player player = ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
        // Polls with advanceUntil because the stream loads on other threads while the main looper
        // runs on a fake clock.
        advanceUntil("playing", () -> player.isPlaying());
        assertEquals(1, player.getMediaItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals("Info Continu", ((TextView) activity.findViewById(R.id.videoTitle)).getText().toString());
        // The stub server records each request; header names are looked up in lower case in its
        // map.
        assertTrue(ApiServer.requests().stream().anyMatch(r -> r.path.equals("/files/streams/news/index.m3u8?token=info1")
                && "https://referer.example/info".equals(r.headers.get("referer"))
                && "RaltavexPlayer/1.0".equals(r.headers.get("user-agent"))));

        ImageButton playPause = activity.findViewById(R.id.playPauseBtn);
        // The first tap pauses.
        playPause.performClick();
        assertFalse(player.getPlayWhenReady());
        // The icon shows what the next tap will do.
        assertEquals(R.drawable.ic_play, icon(playPause));
        playPause.performClick();
        assertTrue(player.getPlayWhenReady());
        assertEquals(R.drawable.ic_pause, icon(playPause));

        ImageButton mute = activity.findViewById(R.id.muteUnmuteButton);
        mute.performClick();
        // Mute sets volume 0.
        assertEquals(0f, player.getVolume(), 0f);
        assertEquals(R.drawable.ic_un_mute, icon(mute));
        mute.performClick();
        // Unmute returns to 0.5, not 1.
        assertEquals(0.5f, player.getVolume(), 0f);
        assertEquals(R.drawable.ic_mute, icon(mute));
        // Releases the player so its threads stop before the test ends.
        player.release();
    }

    /** The scaling button cycles FILL, ZOOM, FIT with icon and label; vertical swipes step brightness and volume. */
    @Test
    public void scalingCycleAndSwipeSteps() {
        String base = AppDriver.startServer();
        VideoPlayerActivity activity = player(base + "/files/streams/news/index.m3u8?token=info1");
        PlayerView view = activity.findViewById(R.id.player_view);
        ImageButton scale = activity.findViewById(R.id.cropButton);
        TextView label = activity.findViewById(R.id.scalingModeText);
        // The screen starts in FILL mode.
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, view.getResizeMode());
        // Each click steps FILL to ZOOM to FIT and back to FILL, so three clicks return to the
        // start.
        int[] modes = {AspectRatioFrameLayout.RESIZE_MODE_ZOOM, AspectRatioFrameLayout.RESIZE_MODE_FIT, AspectRatioFrameLayout.RESIZE_MODE_FILL};
        int[] icons = {R.drawable.ic_scale_zoom, R.drawable.ic_scale_fit, R.drawable.ic_fill};
        String[] labels = {"Crop to Screen", "Origional", "Fit to Screen"};
        for (int i = 0; i < 3; i++) {
            scale.performClick();
            assertEquals(modes[i], view.getResizeMode());
            assertEquals(icons[i], icon(scale));
            assertEquals(labels[i], label.getText().toString());
            assertEquals(View.VISIBLE, label.getVisibility());
        }
        // The label hides once 3 seconds pass on the fake clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, label.getVisibility());

        // Calls the activity's gesture callbacks directly instead of sending touches.
        GestureDetector.OnGestureListener gestures = activity;
        TextView brightness = activity.findViewById(R.id.brightnessIcon);
        // x = 10 is at the left edge and width - 10 at the right edge; the left side drives
        // brightness and the right side drives volume.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        MotionEvent left = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0);
        gestures.onDown(left);
        // A positive distanceY is an upward move. 30 px is below the 50 px step, so nothing
        // changes yet.
        gestures.onScroll(left, left, 0, 30);
        assertEquals(View.GONE, brightness.getVisibility()); // 30 px: below the 50 px step
        // The second scroll brings the total to 60 px, one step, and the brightness level is
        // shown.
        gestures.onScroll(left, left, 0, 30);
        assertEquals(View.VISIBLE, brightness.getVisibility());
        int up = Integer.parseInt(brightness.getText().toString());
        // Brightness is the level divided by 30; for example, level 15 gives 0.5.
        assertEquals(up / 30f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
        // onDown starts a new gesture, so the -60 px that follows is exactly one step down.
        gestures.onDown(left);
        gestures.onScroll(left, left, 0, -60);
        assertEquals(up - 1, Integer.parseInt(brightness.getText().toString()));

        // Volume steps from the device's level.
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Flag 0 changes the volume without showing system UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        MotionEvent right = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width - 10, 300, 0);
        gestures.onDown(right);
        // 60 px upward is one step, so 7 becomes 8, both on screen and on the device.
        gestures.onScroll(right, right, 0, 60);
        TextView volume = activity.findViewById(R.id.volumeIcon);
        assertEquals(View.VISIBLE, volume.getVisibility());
        assertEquals("8", volume.getText().toString());
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        view.getPlayer().release();
    }

    /**
     * A bad HTTP status ends in "Unable To Play This Link"; a refused connection is retried three
     * times in place, then ends the same way; an RTSP link, which no source plays, closes the screen.
     */
    @Test
    public void badStatusShowsErrorDialogOtherErrorsRetry() {
        String base = AppDriver.startServer();
        // The missing path gets an error status from the stub server.
        VideoPlayerActivity missing = player(base + "/files/streams/missing/index.m3u8?token=cmx", "Referer", "https://referer.example/cinemax");
        // Polls until an error dialog is on screen.
        advanceUntil("the error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("Unable To Play This Link", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) error).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(missing.isFinishing());

        // Nothing listens on port 1, so the connection is refused.
        VideoPlayerActivity refused = player("http://127.0.0.1:1/live/index.m3u8");
        Player player = ((PlayerView) refused.findViewById(R.id.player_view)).getPlayer();
        // A one-element array lets the anonymous listener count.
        int[] errors = {0};
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException e) {
                errors[0]++;
            }
        });
        // Waits for a dialog other than the first screen's error dialog.
        advanceUntil("the error dialog after the retries", () -> ShadowDialog.getLatestDialog() != error);
        // The listener is added after the screen started, so an early error may be missed; the
        // check is a lower bound.
        assertTrue(errors[0] >= 2);
        assertEquals("Unable To Play This Link", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Retries replay the same single media item instead of adding items.
        assertEquals(1, player.getMediaItemCount());
        player.release();

        // An RTSP link gives a toast and finishes the screen at once, with no dialog.
        VideoPlayerActivity rtsp = player("rtsp://127.0.0.1:1/live");
        assertEquals("Unable To Play This Link", ShadowToast.getTextOfLatestToast());
        assertTrue(rtsp.isFinishing());
        ((PlayerView) missing.findViewById(R.id.player_view)).getPlayer().release();
    }

    /** The launcher activity once the channel card named name is on screen. */
    private static Activity browser(String name) throws Exception {
        Activity activity = AppDriver.launch().get();
        // Allows 60 seconds for the first load.
        AppDriver.waitUntil(name, 60000, () -> find(activity.getWindow().getDecorView(), name) != null);
        return activity;
    }

    private static void tapCard(Activity activity, String name) {
        // Finds the label, climbs to its row and taps it; idling then shows any dialog or toast
        // the tap posted.
        card(find(activity.getWindow().getDecorView(), name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static VideoPlayerActivity player(String url, String... headers) {
        // The name is always "Info Continu" and the cover empty; the varargs become the headers
        // extra, an empty array when none are given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("url", url).putExtra("name", "Info Continu")
                .putExtra("coverImage", "").putExtra("headers", headers);
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    /** Idles the main looper while advancing the clock; waitUntil gives the loader threads real time. */
    private static void advanceUntil(String what, BooleanSupplier condition) {
        // Each poll moves the fake clock on by 100 ms before checking.
        AppDriver.waitUntil(what, 60000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static int icon(ImageButton button) {
        // Compares icons by the drawable resource they were created from.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /** Scrolls each list that lacks the text to its end; true once the text is on screen. */
    private static boolean scrollTo(View root, String text) {
        // True only here, when the text is already visible; the scroll passes below always return
        // false.
        if (find(root, text) != null) return true;
        // A list is scrolled to its last item and not searched into, so lists nested in it are not
        // scrolled.
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() != null) {
            ((RecyclerView) root).scrollToPosition(((RecyclerView) root).getAdapter().getItemCount() - 1);
        } else if (root instanceof ViewGroup) {
            // Child results are ignored; if a child held the text, the check above would already
            // have found it.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) scrollTo(((ViewGroup) root).getChildAt(i), text);
        }
        return false;
    }

    private static View find(View view, String text) {
        // Hidden views are skipped along with their subtree.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The match is exact and case-sensitive, unlike FavouritesTest.card.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row holding view. */
    private static View card(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        // view must sit inside a RecyclerView row, or the climb reaches the window root and
        // throws.
        return view;
    }
}
