/*
 * Binds each stream link of a channel to a button in the link-choice dialog. The adapter holds
 * that dialog and the channel, so a tap can close the choice and hand the chosen link, its channel
 * and the link's token to a new VideoPlayerDialog.
 */
package com.raltavex.tv.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raltavex.tv.databinding.LinksBinding;
import com.raltavex.tv.dialog.VideoPlayerDialog;
import com.raltavex.tv.models.ChannelsModel;
import com.raltavex.tv.models.StreamLinksModel;

import java.util.ArrayList;

/**
 * One button per stream link; a tap closes the link list and plays that link.
 */
public class StreamLinksAdapter extends RecyclerView.Adapter<StreamLinksAdapter.LinkVH> {
    Context context;
    ArrayList<StreamLinksModel> links;
    Dialog dialog;
    ChannelsModel channel;

    public StreamLinksAdapter(Context context, ArrayList<StreamLinksModel> links, Dialog dialog, ChannelsModel channel) {
        this.context = context;
        this.links = links;
        this.dialog = dialog;
        this.channel = channel;
    }

    @NonNull
    @Override
    public LinkVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LinkVH(LinksBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LinkVH holder, int position) {
        StreamLinksModel link = links.get(position);
        holder.binding.linkText.setText(link.getName());
        holder.binding.linkText.setOnClickListener(v -> {
            // The link dialog is dismissed before the player is shown, so the player does not open
            // underneath the list it was chosen from.
            dialog.dismiss();
            // The token is read from the same link whose name labels the button, so each button
            // plays exactly what it shows.
            new VideoPlayerDialog(context, link, channel, link.getToken()).showStream();
        });
    }

    @Override
    public int getItemCount() {
        return links.size();
    }

    static class LinkVH extends RecyclerView.ViewHolder {
        final LinksBinding binding;

        LinkVH(LinksBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
