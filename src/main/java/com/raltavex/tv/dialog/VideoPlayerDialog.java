/*
 * Builds the list of players for one stream link and opens the stream in one of them. The static
 * play method picks the route from the number of links a channel has. showStream builds the URL
 * and plays at once when a remembered player is still compatible; otherwise it shows a horizontal
 * chooser. From the chooser, "Just once" plays the selected player and "Always" also stores its id
 * under DEFAULT_PLAYER. The private play method turns the link's headers into a flat array and
 * starts either the built-in player activity or the chosen outside app.
 */
package com.raltavex.tv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.raltavex.tv.R;
import com.raltavex.tv.Stash;
import com.raltavex.tv.activities.VideoPlayerActivity;
import com.raltavex.tv.adapters.PlayerAdapter;
import com.raltavex.tv.databinding.VideoPlayersBinding;
import com.raltavex.tv.models.ChannelsModel;
import com.raltavex.tv.models.PlayerModel;
import com.raltavex.tv.models.StreamLinksModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * Player chooser for one stream link. A player remembered with "Always" plays at once while it
 * stays compatible; otherwise the compatible players are listed.
 */
public class VideoPlayerDialog {
    /**
     * Log tag used by the private play method.
     */
    private static final String TAG = "VideoPlayerDialogTAG";
    /**
     * Stash key of the player chosen with "Always"; the settings screen sets and forgets it too.
     */
    public static final String DEFAULT_PLAYER = "defaultPlayer";
    /**
     * Outside players: the players layout's radio id and the app package that answers the intent.
     */
    private static final int[] OUTSIDE_IDS = {R.id.mxPlayer, R.id.vlcPlayer};
    /**
     * The three arrays below are read by the same index as OUTSIDE_IDS, so an entry added to one
     * must be added to all of them in the same position.
     */
    private static final String[] OUTSIDE_NAMES = {"MX Player", "VLC"};
    private static final int[] OUTSIDE_ICONS = {R.drawable.mx_player_icon, R.drawable.vlc_icon};
    private static final String[] OUTSIDE_PACKAGES = {"com.mxtech.videoplayer.ad", "org.videolan.vlc"};

    /**
     * Set once by the constructor; token may be null, in which case streamUrl uses the link's URL
     * alone.
     */
    Context context;
    StreamLinksModel link;
    ChannelsModel channel;
    String token;

    public VideoPlayerDialog(Context context, StreamLinksModel link, ChannelsModel channel, String token) {
        this.context = context;
        this.link = link;
        this.channel = channel;
        this.token = token;
    }

    /**
     * Plays a channel the way a tap on its card does: no link shows a toast, one link goes to the
     * chooser, several links to the link list.
     */
    public static void play(Context context, ChannelsModel channel) {
        // The title is stored before the links are checked, so a channel with no links still
        // replaces the stored title.
        Stash.put("VIDEO_TITLE", channel.getName());
        ArrayList<StreamLinksModel> links = channel.getStreamingLinks();
        // A null list and an empty list are treated alike.
        if (links == null || links.isEmpty()) {
            Toast.makeText(context, "No Streaming link found", Toast.LENGTH_SHORT).show();
        } else if (links.size() > 1) {
            new LinkDialog(context, channel).show();
        } else {
            // A single link is completed with its own token.
            new VideoPlayerDialog(context, links.get(0), channel, links.get(0).getToken()).showStream();
        }
    }

    /**
     * The built-in player, always compatible, then each outside player whose app is installed.
     */
    public static ArrayList<PlayerModel> players(Context context, String url) {
        // The built-in player is always first, and the outside players follow in array order; this
        // order is the order the chooser shows.
        ArrayList<PlayerModel> players = new ArrayList<>();
        players.add(new PlayerModel(R.id.videoPlayer, "Built-in player", R.drawable.video_player_icon, true));
        for (int i = 0; i < OUTSIDE_IDS.length; i++) {
            // A player counts as installed when some activity in its package accepts ACTION_VIEW
            // of this URL with a video type.
            boolean installed = outsideIntent(i, url).resolveActivity(context.getPackageManager()) != null;
            players.add(new PlayerModel(OUTSIDE_IDS[i], OUTSIDE_NAMES[i], OUTSIDE_ICONS[i], installed));
        }
        return players;
    }

    private static Intent outsideIntent(int index, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        // Setting the package limits both resolution and launch to that one app.
        intent.setPackage(OUTSIDE_PACKAGES[index]);
        return intent;
    }

    private String streamUrl() {
        // The token is appended with no separator, so a URL ending in "path?key=" and the token
        // "abc" give "path?key=abc".
        return token == null ? link.getUrl() : link.getUrl() + token;
    }

    public void showStream() {
        String url = streamUrl();
        ArrayList<PlayerModel> players = players(context, url);
        // -1 is read when nothing is remembered.
        long remembered = Stash.getLong(DEFAULT_PLAYER, -1);
        for (PlayerModel player : players) {
            // A remembered player that is no longer compatible is skipped, and the chooser opens
            // instead; the stored id is left in place.
            if (player.getId() == remembered && player.isCompatible()) {
                play(player, url);
                return;
            }
        }

        Dialog dialog = new Dialog(context);
        // Must run before setContentView, because a window feature cannot be requested once
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        VideoPlayersBinding binding = VideoPlayersBinding.inflate(LayoutInflater.from(context));
        dialog.setContentView(binding.getRoot());

        PlayerAdapter adapter = new PlayerAdapter(context, players);
        binding.playersRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        binding.playersRecyclerView.setAdapter(adapter);
        // The chooser opens on the player highlighted last time.
        adapter.setSelectedPlayer((int) Stash.getLong("buttonIDDD", R.id.videoPlayer));
        // After a player is picked, focus moves to "Just once", so the next confirm press plays
        // the selection.
        adapter.setPlayerClickListener((player, position) -> binding.justOnce.requestFocus());

        binding.justOnce.setOnClickListener(v -> {
            dialog.dismiss();
            play(adapter.getSelectedPlayer(), url);
        });
        // The id is stored before playing, so the next showStream call finds it at the
        // remembered-player check and skips the chooser.
        binding.always.setOnClickListener(v -> {
            PlayerModel player = adapter.getSelectedPlayer();
            Stash.put(DEFAULT_PLAYER, player.getId());
            dialog.dismiss();
            play(player, url);
        });
        dialog.show();
        adapter.focusOnSelectedItem();
    }

    private void play(PlayerModel player, String url) {
        Log.d(TAG, "play: " + player.getName() + " " + url);
        // Headers are flattened into alternating key and value entries; for example, two headers
        // give a four-element array, and a null map gives an empty array.
        Map<String, String> headerMap = link.getHeaders();
        ArrayList<String> headers = new ArrayList<>();
        if (headerMap != null) {
            for (Map.Entry<String, String> header : headerMap.entrySet()) {
                headers.add(header.getKey());
                headers.add(header.getValue());
            }
        }
        Intent intent;
        // The built-in player gets the URL, the channel's name and image, and the headers.
        if (player.getId() == R.id.videoPlayer) {
            intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("name", channel.getName());
            intent.putExtra("coverImage", channel.getImageUrl());
            intent.putExtra("headers", headers.toArray(new String[0]));
        } else {
            // Finds the player's position in OUTSIDE_IDS, which selects its package for the
            // intent.
            int index = 0;
            while (OUTSIDE_IDS[index] != player.getId()) index++;
            intent = outsideIntent(index, url);
            intent.putExtra("title", channel.getName());
            intent.putExtra("headers", headers.toArray(new String[0]));
        }
        context.startActivity(intent);
    }
}
