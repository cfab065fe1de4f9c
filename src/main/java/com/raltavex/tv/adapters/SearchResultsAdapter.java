/*
 * Shows search results as one flat list in which each section's tab name is a header row followed
 * by that section's channel cards, with dark or light layouts chosen once at construction.
 * setResults flattens the sections into a single Object list, and getItemViewType tells rows apart
 * by whether an entry is a String, so onCreateViewHolder and onBindViewHolder both rely on that
 * mix. Binding a channel card reads the favourites list under the key favrtList from Stash to mark
 * the card. A long press toggles the channel in that list and writes it back. Taps and long
 * presses both add one to the shared AdvertisementActivity counter, and D-pad up on the top grid
 * row sends focus to the activity's toolbar.
 */
package com.raltavex.tv.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.raltavex.tv.Clicklistners;
import com.raltavex.tv.R;
import com.raltavex.tv.Stash;
import com.raltavex.tv.base.AdvertisementActivity;
import com.raltavex.tv.models.ChannelsModel;
import com.raltavex.tv.models.SearchResultSection;

import java.util.ArrayList;

public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = "search-results-adapter";
    /**
     * Row kinds: 0 for a String header and 1 for a ChannelsModel card; onCreateViewHolder and
     * onBindViewHolder branch on them.
     */
    private static final int TYPE_CHANNEL = 1;
    public static final int TYPE_HEADER = 0;

    private Context context;
    private Clicklistners clicklistners;
    /**
     * Mixed rows in display order, where String entries are headers and ChannelsModel entries are
     * channels. Example: section A with two channels and section B with one give ["A", c1, c2,
     * "B", c3], so positions 0 and 3 are headers.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Theme switch for every row: 1 selects the dark layouts and any other value selects the light
     * ones. This is separate from the viewType parameter of onCreateViewHolder, which is the row
     * kind.
     */
    private int viewType = 0;

    /**
     * Favourites as read on the latest channel bind. The field is shared by all cards, so a
     * long-press dialog edits whichever list the most recent bind loaded, then writes that list
     * back.
     */
    private ArrayList<ChannelsModel> favrtList;

    public SearchResultsAdapter(Context context, Clicklistners clicklistners, int viewType) {
        this.context = context;
        this.clicklistners = clicklistners;
        this.viewType = viewType;
    }

    /**
     * Rebuilds every row from scratch and refreshes the whole list. results must not be null, and
     * a section with no channels still adds its header row.
     */
    public void setResults(ArrayList<SearchResultSection> results) {
        items.clear();

        for (SearchResultSection section : results) {
            items.add(section.getTabName());
            items.addAll(section.getChannels());
        }

        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Any String counts as a header, so channels must not be stored as Strings in items.
        Object item = items.get(position);
        if (item instanceof String) {
            return TYPE_HEADER; // Header row
        } else {
            return TYPE_CHANNEL; // Channel item
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            int layoutId;
            // Here this.viewType is the theme, while the parameter viewType is the row kind.
            if (this.viewType == 1){
                layoutId = R.layout.countries_wise_dark;
            } else {
                layoutId = R.layout.countries_wise;
            }
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new HeaderViewHolder(view);
        } else {
            int layoutId;
            if (this.viewType == 1){
                layoutId = R.layout.chanel_card_dark;
            } else {
                layoutId = R.layout.chanel_card;
            }
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new ChannelViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's row type matches the cast below, because onCreateViewHolder built the
        // holder for that same type.
        if (holder.getItemViewType() == TYPE_HEADER) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            String header = (String) items.get(position);
            headerHolder.name.setText(header);
        } else {
            ChannelViewHolder channelHolder = (ChannelViewHolder) holder;
            ChannelsModel channel = (ChannelsModel) items.get(position);
            Glide.with(context)
                    .load(channel.getImageUrl())
                    .into(channelHolder.image);
            channelHolder.name.setText(channel.getName());

            // set favourite logic
            favrtList = Stash.getArrayList("favrtList", ChannelsModel.class);
            // A missing stored list becomes empty, so the scan below and a later add still work.
            if (favrtList == null) favrtList = new ArrayList<>();

            // Resets the recycled holder to the not-favourite state first. Otherwise the star and
            // message left from the channel previously bound to this holder would carry over when
            // no match is found.
            channelHolder.favrt.setVisibility(View.INVISIBLE);
            channelHolder.isfvrt = false;
            channelHolder.msg = "Do you want to favourite it?";

            // Matches by get_id, so a stored entry counts as this channel even when it is a
            // different object.
            for (final ChannelsModel channelsModel : favrtList) {
                if (channelsModel.get_id().equals(channel.get_id())) {
                    channelHolder.favrt.setVisibility(View.VISIBLE);
                    channelHolder.isfvrt = true;
                    channelHolder.msg = "Do you want to remove it favourite?";
                    break;
                }
            }

            // click listeners
            channelHolder.itemView.setOnClickListener(
                    v -> {
                        // Each tap adds one to the shared ad counter before the channel is handed
                        // to the click listener.
                        AdvertisementActivity.counter.setValue(value -> value + 1);
                        clicklistners.click(channel);
                    });

            channelHolder.itemView.setOnLongClickListener(
                    v -> {
                        AdvertisementActivity.counter.setValue(value -> value + 1);
                        // The prompt and the branch taken on Yes both come from the holder's msg
                        // and isfvrt, which the bind and each toggle keep in step with the star
                        // icon.
                        new AlertDialog.Builder(context)
                                .setMessage(channelHolder.msg)
                                .setPositiveButton("Yes", (dialog, which) -> {
                                    if (!channelHolder.isfvrt) {

                                        Toast.makeText(context, "Channel added successfully to favourite", Toast.LENGTH_SHORT).show();

                                        favrtList.add(channel);
                                        channelHolder.favrt.setVisibility(View.VISIBLE);
                                        channelHolder.isfvrt = true;
                                        channelHolder.msg = "Do you want to remove it favourite?";
                                        Stash.put("favrtList", favrtList);
                                    } else {
                                        // The loop keeps scanning after a match and shows a toast
                                        // per removal. It runs backwards, so removing by index
                                        // skips no entry.
                                        for (int i = favrtList.size() - 1; i >= 0; i--) {
                                            if (favrtList.get(i).get_id().equals(channel.get_id())) {
                                                Toast.makeText(context, "Channel removed successfully from favourite", Toast.LENGTH_SHORT).show();
                                                favrtList.remove(i);
                                            }
                                        }
                                        channelHolder.favrt.setVisibility(View.INVISIBLE);
                                        channelHolder.isfvrt = false;
                                        channelHolder.msg = "Do you want to favourite it?";
                                        Stash.put("favrtList", favrtList);
                                    }
                                })
                                .setNegativeButton("No", (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .show();
                        // Returning true marks the long press as handled.
                        return true;
                    }
            );

            // pressing up on the first row moves focus to the toolbar
            holder.itemView.setOnKeyListener((itemView, keyCode, keyEvent) -> {
                int column = 0;
                // Assumes the row sits directly in a RecyclerView with a GridLayoutManager; any
                // other parent or manager throws ClassCastException.
                RecyclerView recyclerView = (RecyclerView) itemView.getParent();
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int spanCount = layoutManager.getSpanCount();

                // Adapter positions below the span count form the first grid row, and header rows
                // count as positions too. Example: with 4 spans, positions 0 to 3 are on the top
                // row, so the card at position 2 qualifies and the one at 4 does not. position is
                // the value captured at bind time.
                if (position < spanCount){
                    column = 1;
                }


                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (column == 1){
                        // context must be an Activity for this cast. If no toolbar view is found,
                        // the key falls through to false and default focus handling takes it.
                        View toolbar = ((Activity) context).findViewById(R.id.toolbar);
                        if (toolbar != null) {
                            toolbar.requestFocus();
                            return true;
                        }
                    }

                }
                // Other keys and key-up events are left unhandled.
                return false;
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        HeaderViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {
        ImageView image, favrt;
        TextView name;
        /**
         * Per-holder favourite state: msg is the dialog prompt, and isfvrt tells whether the bound
         * channel is in the favourites list.
         */
        String msg;
        boolean isfvrt;

        ChannelViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            favrt = itemView.findViewById(R.id.favrt);
            name = itemView.findViewById(R.id.name);
            isfvrt = false;
            msg = "Do you want to favourite it?";
        }
    }

}
