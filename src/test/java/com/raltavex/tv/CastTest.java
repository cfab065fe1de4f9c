/*
 * Opens VideoPlayerActivity on a stream URL served by the local server, connects StandInCastDevice
 * and reads the first MediaInfo it received, checking URL, content type, title, toast and the play
 * button icon. Further tests check that MyApplication.mCastSession follows connect and disconnect
 * while ChannelsActivity is open, and that ExpandedControlsActivity offers a media route action
 * provider during a session. The main looper is idled after each step so that work posted to it
 * has run before the asserts.
 */
package com.raltavex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;

import androidx.core.view.MenuItemCompat;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastSession;
import com.raltavex.tv.activities.ChannelsActivity;
import com.raltavex.tv.activities.ExpandedControlsActivity;
import com.raltavex.tv.activities.VideoPlayerActivity;
import com.raltavex.tv.stubs.cast.StandInCastDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A connected Cast session gets the playing stream; the application keeps its session.
 */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    private String base;

    @Before
    public void setUp() {
        // Keeps the server's base URL so each test can build stream URLs on it.
        base = AppDriver.startServer();
    }

    private static ActivityController<VideoPlayerActivity> player(String url) {
        // The headers extra is a flat array, here one Referer name followed by its value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("url", url).putExtra("name", "World News")
                .putExtra("coverImage", "http://127.0.0.1/files/img/ch-world-news.png")
                .putExtra("headers", new String[]{"Referer", "https://referer.example/news"});
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static MediaInfo castTo(ActivityController<VideoPlayerActivity> player) {
        StandInCastDevice.connect();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first MediaInfo is read; the player is then paused, stopped and destroyed once
        // the sent media is captured.
        MediaInfo sent = StandInCastDevice.loaded().get(0);
        player.pause().stop().destroy();
        return sent;
    }

    @Test
    public void connectingADevicePausesLocalPlaybackAndSendsTheStream() {
        String url = base + "/files/streams/news/index.m3u8";
        ActivityController<VideoPlayerActivity> player = player(url);
        MediaInfo sent = castTo(player);

        assertEquals(url, sent.getContentId());
        // An .m3u8 path is sent with the HLS MIME type.
        assertEquals("application/vnd.apple.mpegurl", sent.getContentType());
        assertEquals("World News", sent.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("Sending to Cast Device", ShadowToast.getTextOfLatestToast());
        ImageButton playPause = player.get().findViewById(R.id.playPauseBtn);
        // After sending, local playback is paused, so the button shows the play icon.
        assertEquals(R.drawable.ic_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aStreamWithoutAKnownExtensionIsSentAsMp4() {
        // The query string after .m3u8 means the URL no longer ends in a known extension, so the
        // video/mp4 fallback applies.
        MediaInfo sent = castTo(player(base + "/files/streams/news/index.m3u8?token=n1"));
        assertEquals("video/mp4", sent.getContentType());
    }

    @Test
    public void channelsScreenKeepsTheApplicationSessionInStep() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelsActivity.class)
                .putExtra("category_id", 1).putExtra("category_name", "News");
        ActivityController<ChannelsActivity> channels = Robolectric.buildActivity(ChannelsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

        CastSession session = StandInCastDevice.connect();
        shadowOf(Looper.getMainLooper()).idle();
        // The application holds the very session object the device connected, and loses it again
        // on disconnect.
        assertSame(session, app.mCastSession);
        StandInCastDevice.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.mCastSession);
        channels.pause().resume();
    }

    @Test
    public void expandedControlsShowTheRouteButtonDuringASession() {
        StandInCastDevice.connect();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandedControlsActivity controls = Robolectric.buildActivity(ExpandedControlsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The route item gets its action provider only once the screen is built during a live
        // session.
        assertNotNull(MenuItemCompat.getActionProvider(shadowOf(controls).getOptionsMenu().findItem(R.id.media_route_menu_item)));
    }
}
