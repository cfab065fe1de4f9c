/*
 * Shows channel models as image-and-name cards in a dark or light layout, chosen once by the
 * constructor's viewType. A tap adds one to AdvertisementActivity.counter and hands the model to
 * the Clicklistners callback. A long press opens a Yes/No dialog that adds the channel to, or
 * removes it from, the favourites list kept in Stash under "favrtList". Channels are matched by
 * get_id. Each holder keeps its own isfvrt flag and prompt text, so the dialog knows which action
 * to take. updateChannels and updateChannel change the backing list in place and then notify the
 * RecyclerView.
 */
package com.raltavex.tv.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.raltavex.tv.Clicklistners;
import com.raltavex.tv.R;
import com.raltavex.tv.Stash;
import com.raltavex.tv.base.AdvertisementActivity;
import com.raltavex.tv.fragments.FavouritesFragment;
import com.raltavex.tv.models.ChannelsModel;

import java.util.ArrayList;
import java.util.List;

public class ChannelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = "channels-adapter";
    Context context;
    List<ChannelsModel> list;
    Clicklistners clicklistners;
    /**
     * Shared by every bind and dialog answer and overwritten by each of them, so it only holds
     * whichever copy of the stored favourites was loaded last.
     */
    ArrayList<ChannelsModel> favrtList;

    /**
     * The value 1 selects the dark card and any other value the light one; getItemViewType returns
     * it for every position.
     */
    private int viewType;


    public ChannelsAdapter(Context context, List<ChannelsModel> list, Clicklistners clicklistners,int viewType) {
        this.context = context;
        this.list = list;
        this.clicklistners = clicklistners;
        this.viewType = viewType;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type, so one adapter never mixes the two layouts; GridAdapter
        // always passes 1.
        return viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1)
        {
            return new DarkChannelVH(LayoutInflater.from(context).inflate(R.layout.chanel_card_dark, parent, false));
        }
        return new LightChannelVH(LayoutInflater.from(context).inflate(R.layout.chanel_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        // Any type but 1 binds as light, as onCreateViewHolder created a light holder for it.
        if (vh.getItemViewType() != 1) {
            LightChannelVH viewHolder = (LightChannelVH) vh;
            // The model is read at the holder's absolute adapter position, not from the position
            // argument.
            ChannelsModel model = list.get(viewHolder.getAbsoluteAdapterPosition());
            Glide.with(context).load(model.getImageUrl()).into(viewHolder.image);
            viewHolder.name.setText(model.getName());

            // Reloaded on every bind, so a change saved by another screen shows up the next time a
            // row is bound. The dialog answer reloads it too, because each country row has its own
            // adapter and a list loaded at bind time would overwrite another row's changes.
            favrtList = Stash.getArrayList("favrtList",ChannelsModel.class);

            if (favrtList == null)
            {
                favrtList = new ArrayList<>();
            }
            // Reset first, as a recycled holder still carries the previous channel's state.
            viewHolder.favrt.setVisibility(View.INVISIBLE);
            viewHolder.isfvrt = false;
            viewHolder.msg = "Do you want to favourite it?";
            // Favourites are matched by get_id, so a stored entry counts as this channel even when
            // it is a different object; the first match stops the scan.
            for (ChannelsModel item : favrtList)
            {
                if (item.get_id().equals(model.get_id()) )
                {
                        viewHolder.favrt.setVisibility(View.VISIBLE);
                    viewHolder.isfvrt = true;
                    viewHolder.msg = "Do you want to remove it favourite?";
                        break;
                }
            }

            // The listener captures this bind's model, so a recycled holder gets a new listener on
            // every bind.
            viewHolder.itemView.setOnClickListener(view -> {
                AdvertisementActivity.counter.setValue(value -> value + 1);
                Log.d(TAG, "onBindViewHolder: clicked");
                clicklistners.click(model);
            });

            viewHolder.itemView.setOnLongClickListener(view -> {
                Log.d("FAVTAG", "onBindViewHolder: ");
                AdvertisementActivity.counter.setValue(value -> value + 1);
                // The prompt is read from the holder when pressed, so it reflects any toggle
                // already made on this holder since bind.
                String msg = viewHolder.msg;

                new AlertDialog.Builder(context)
                        .setMessage(msg).setPositiveButton("Yes",((dialogInterface, i) -> {
                            Log.d("FAVRTTAG", "onBindViewHolder: _id="+model.get_id()+" ID="+model.getID());
                            // Reloaded here so additions or removals saved since this row was
                            // bound are kept rather than overwritten.
                            favrtList = Stash.getArrayList("favrtList",ChannelsModel.class);

                            // Removal drops the first stored entry with the same get_id, saves the
                            // list and tells FavouritesFragment. For example, stored ids [a, b, c]
                            // and model b: j=1 is removed and [a, c] is saved.
                            if (viewHolder.isfvrt)
                            {
                                for (int j = 0; j < favrtList.size(); j++) {
                                    if (favrtList.get(j).get_id().equals(model.get_id())) {
                                        Toast.makeText(context, "Channel removed successfully from favourite", Toast.LENGTH_SHORT).show();
                                        favrtList.remove(j);
                                        Stash.put("favrtList", favrtList);

                                        viewHolder.favrt.setVisibility(View.INVISIBLE);
                                    viewHolder.isfvrt = false;
                                        FavouritesFragment.notifyItemRemoved(model.get_id());
                                        notifyDataSetChanged();
                                        break;
                                    }
                                }
                            // Flag and prompt are reset even when no stored entry matched, so the
                            // next long press offers to add.
                            viewHolder.isfvrt = false;
                                viewHolder.msg = "Do you want to favourite it?";

                            }
                            else {
                                Toast.makeText(context, "Channel added successfully to favourite", Toast.LENGTH_SHORT).show();
                                // Appended at the end of the stored list; the holder's isfvrt flag
                                // is what turns a second long press into a removal.
                                favrtList.add(model);
                                viewHolder.favrt.setVisibility(View.VISIBLE);

                            viewHolder.isfvrt = true;
                                viewHolder.msg = "Do you want to remove it favourite?";

                                Stash.put("favrtList", favrtList);
                            }

                        })).setNegativeButton("No",((dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        })).show();
                // Returning true consumes the long press, so the row's click listener is not also
                // triggered.
                return true;
            });
        }
        else {

            DarkChannelVH viewHolder = (DarkChannelVH) vh;
            ChannelsModel model = list.get(viewHolder.getAbsoluteAdapterPosition());
            Glide.with(context).load(model.getImageUrl()).into(viewHolder.image);
            // The dark card shows the name upper-cased; the light card shows it unchanged.
            viewHolder.name.setText(model.getName().toUpperCase());

            favrtList = Stash.getArrayList("favrtList",ChannelsModel.class);

            if (favrtList == null)
            {
                favrtList = new ArrayList<>();
            }
            // Only entries with a non-empty streaming-link list get the favourite marker and
            // prompt reset and then looked up.
            if (model.getStreamingLinks() != null && !model.getStreamingLinks().isEmpty()) {
                viewHolder.favrt.setVisibility(View.INVISIBLE);
                viewHolder.isfvrt = false;
                viewHolder.msg = "Do you want to favourite it?";

            for (ChannelsModel item : favrtList)
            {
                if (item.get_id().equals(model.get_id()) )
                {
                        viewHolder.favrt.setVisibility(View.VISIBLE);

                    Log.d("FAVTAG", "onBindViewHolder: fav dark");
                    viewHolder.isfvrt = true;
                    viewHolder.msg = "Do you want to remove it favourite?";
                        break;
                }
                else {
                    Log.d("FAVTAG", "onBindViewHolder: not fav dark");
                }
            }
            }
            else {
                // Entries without streaming links are categories and cannot be favourited
                Log.d("FAVTAG", "onBindViewHolder: looksLike Categories");
                viewHolder.favrt.setVisibility(View.GONE);
            }

            viewHolder.itemView.setOnClickListener(view -> {
                AdvertisementActivity.counter.setValue(value -> value + 1);
                clicklistners.click(model);
            });

            viewHolder.itemView.setOnLongClickListener(view -> {
                // The same streaming-link check as at bind time decides whether a long press may
                // open the dialog.
                if (model.getStreamingLinks() != null && !model.getStreamingLinks().isEmpty()) {
                    AdvertisementActivity.counter.setValue(value -> value + 1);
                    String msg = viewHolder.msg;

                    new AlertDialog.Builder(context)
                            .setMessage(msg).setPositiveButton("Yes", ((dialogInterface, i) -> {
                                // Reloaded for the same reason as in the light branch, since
                                // another row's adapter may have saved changes.
                                favrtList = Stash.getArrayList("favrtList",ChannelsModel.class);

                                if (viewHolder.isfvrt) {
                                    for (int j = 0; j < favrtList.size(); j++) {
                                        if (favrtList.get(j).get_id().equals(model.get_id())) {
                                            Toast.makeText(context, "Channel removed successfully from favourite", Toast.LENGTH_SHORT).show();
                                            favrtList.remove(j);
                                            Stash.put("favrtList", favrtList);
                                            viewHolder.favrt.setVisibility(View.INVISIBLE);
                                            FavouritesFragment.notifyItemRemoved(model.get_id());
                                            notifyDataSetChanged();

                                            break;
                                        }
                                    }
                                    viewHolder.isfvrt = false;
                                    viewHolder.msg = "Do you want to favourite it?";

                                } else {
                                    Toast.makeText(context, "Channel added successfully to favourite", Toast.LENGTH_SHORT).show();
                                    favrtList.add(model);
                                    viewHolder.favrt.setVisibility(View.VISIBLE);

                                    viewHolder.isfvrt = true;
                                    viewHolder.msg = "Do you want to remove it favourite?";

                                    Stash.put("favrtList", favrtList);
                                }

                            })).setNegativeButton("No", ((dialogInterface, i) -> {
                                dialogInterface.dismiss();
                            })).show();
                    return true;
                }
            else {
                    Log.d("FAVTAG", "onBindViewHolder: looksLike Categories");
                    // Returning false leaves the long press unhandled for category entries, so no
                    // dialog appears.
                    return false;
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Returns the backing list itself; edits made through it are not reported to the RecyclerView.
     */
    public List<ChannelsModel> getChannels() {
        return list;
    }
    
    /**
     * Keeps the same list object, so references from getChannels see the new contents; a null
     * argument just empties it. Ends with a full redraw.
     */
    public void updateChannels(List<ChannelsModel> newChannels) {
        // Copied first, as the caller may pass this adapter's own list from getChannels.
        newChannels = newChannels == null ? null : new ArrayList<>(newChannels);
        list.clear();
        if (newChannels != null) {
            list.addAll(newChannels);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Returns false for a null channel or null id, or when no item has that id. Otherwise it
     * replaces the first match and redraws only that row: ids [x, y] updated with y replaces index
     * 1, calls notifyItemChanged(1) and returns true.
     */
    public boolean updateChannel(ChannelsModel updatedChannel) {
        if (updatedChannel == null || updatedChannel.get_id() == null) {
            return false;
        }
        
        boolean found = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get_id().equals(updatedChannel.get_id())) {
                list.set(i, updatedChannel);
                notifyItemChanged(i);
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Besides its views, the holder stores the favourite state and dialog prompt for the channel
     * it last showed; onBindViewHolder resets both on every bind.
     */
    public class LightChannelVH extends RecyclerView.ViewHolder {

        ImageView image,favrt;
        TextView name;

        boolean isfvrt = false;
        String msg = "Do you want to favourite it?";
        public LightChannelVH(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            favrt = itemView.findViewById(R.id.favrt);
            name = itemView.findViewById(R.id.name);
        }
    }

    /**
     * Same per-holder favourite state as the light holder; for category entries the marker is
     * hidden with GONE and the flag is left as it was.
     */
    public class DarkChannelVH extends RecyclerView.ViewHolder {

        ImageView image,favrt;
        TextView name;
        boolean isfvrt = false;
        String msg = "Do you want to favourite it?";
        public DarkChannelVH(@NonNull View itemView) {
            super(itemView);
            favrt = itemView.findViewById(R.id.favrt);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
        }
    }
}
