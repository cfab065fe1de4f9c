/*
 * Lists the favourite channels read from Stash and plays one when it is tapped. Each onResume
 * re-reads "favrtList" into the adapter and shows the no-results view when the list is empty.
 * While the screen is resumed, a static reference points to it, so notifyItemRemoved can filter
 * the channel off the visible list without reading Stash again.
 */
package com.raltavex.tv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.raltavex.tv.Clicklistners;
import com.raltavex.tv.R;
import com.raltavex.tv.Stash;
import com.raltavex.tv.adapters.ChannelsAdapter;
import com.raltavex.tv.dialog.VideoPlayerDialog;
import com.raltavex.tv.models.ChannelsModel;

import java.util.ArrayList;

/**
 * The channels saved under "favrtList" as channel cards; a tap plays the channel.
 */
public class FavouritesFragment extends Fragment {
    /**
     * The favourites screen while it is showing, so an adapter can drop a removed channel.
     */
    private static FavouritesFragment showing;
    private ChannelsAdapter adapter;
    private View noResults;

    /**
     * A tap plays the channel; favourite toggles are ignored here.
     */
    private final Clicklistners clicklistners = new Clicklistners() {
        @Override
        public void click(ChannelsModel channel) {
            VideoPlayerDialog.play(requireContext(), channel);
        }

        @Override
        public void favrouite(ChannelsModel channel, boolean isAdd) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_favourites, container, false);
        noResults = root.findViewById(R.id.noResults);
        RecyclerView recycler = root.findViewById(R.id.recycler);
        // The adapter starts empty and is filled in onResume.
        adapter = new ChannelsAdapter(root.getContext(), new ArrayList<>(), clicklistners, 0);
        recycler.setAdapter(adapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        showing = this;
        // The list is re-read on every resume, so changes made on other screens appear on return.
        show(Stash.getArrayList("favrtList", ChannelsModel.class));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The reference is cleared only if it still points to this instance, so a screen that has
        // already resumed keeps its own.
        if (showing == this) showing = null;
    }

    private void show(ArrayList<ChannelsModel> channels) {
        adapter.updateChannels(channels);
        noResults.setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Drops the channel with this id from the screen when the favourites are showing.
     */
    public static void notifyItemRemoved(String id) {
        // Only the screen on display is updated; Stash is not touched here.
        if (showing == null) return;
        ArrayList<ChannelsModel> kept = new ArrayList<>();
        for (ChannelsModel channel : showing.adapter.getChannels()) {
            // Every channel whose _id equals the given id is dropped, duplicates included.
            if (!channel.get_id().equals(id)) kept.add(channel);
        }
        showing.show(kept);
    }
}
