/*
 * Lists channel names as focusable suggestion buttons and narrows them to those whose name
 * contains a typed query. The adapter keeps a full source list and a filtered list; filter
 * rebuilds the filtered list from the source, and rows are always drawn from the filtered list.
 * setFullList only swaps the source, so a caller must run filter afterwards to see the change.
 * Clicks and D-pad center hand the chosen channel to OnSuggestionAction. D-pad up and down move
 * focus between rows, and up on the first row returns focus to the host activity's search view.
 */
package com.raltavex.tv.adapters;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.raltavex.tv.R;
import com.raltavex.tv.activities.ChannelsActivity;
import com.raltavex.tv.activities.MainActivity;
import com.raltavex.tv.models.ChannelsModel;

import java.util.ArrayList;

public class SuggestionsAdapter extends RecyclerView.Adapter<SuggestionsAdapter.SessionsVH> {
    private final String TAG = "suggestions-adapter";
    /**
     * Source of all channels; filter reads only this list.
     */
    private final ArrayList<ChannelsModel> list = new ArrayList<>();
    /**
     * Rows actually displayed. It starts equal to the source, so every channel shows before the
     * first filter call.
     */
    private final ArrayList<ChannelsModel> filtered = new ArrayList<>();
    private final Context context;
    private final OnSuggestionAction onSuggestionAction;
    /**
     * 1 picks the dark row layout and anything else picks the light one.
     */
    private int viewMode = 1;

    public SuggestionsAdapter(Context context, ArrayList<ChannelsModel> list, OnSuggestionAction onSuggestionAction, int viewMode) {
        this.list.addAll(list);
        this.filtered.addAll(this.list);
        this.context = context;
        this.onSuggestionAction = onSuggestionAction;
        this.viewMode = viewMode;
        Log.d(TAG, "SuggestionsAdapter: constructed successfully");
    }

    /**
     * Replaces the source but neither refilters nor notifies, so the visible rows stay as they
     * were until filter runs again.
     */
    public void setFullList(ArrayList<ChannelsModel> list) {
        this.list.clear();
        this.list.addAll(list);
        Log.d(TAG, "setFullList: size shall be " + this.list.size());
    }

    /**
     * A null or empty query leaves filtered empty, so no rows show. Otherwise matching is a
     * case-insensitive substring test. Example: the query "news" keeps "World News" and "NEWSROOM"
     * but drops "Sports".
     */
    public void filter(String name) {
        filtered.clear();
        if (name != null) {
            if (!name.isEmpty()) {
                for (int i = 0;i < list.size();i++) {
                    if (list.get(i).getName().toLowerCase().contains(name.toLowerCase())){
                        filtered.add(list.get(i));
                    }
                }
                Log.d(TAG, "filter: filtered list size shall be " + filtered.size() + " actual list size is: " + list.size());
            }
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public SessionsVH onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {

        int layoutId;
        if (viewMode == 1){
            layoutId = R.layout.links_dark;
        } else {
            layoutId = R.layout.links;
        }
        View view = LayoutInflater.from(context)
                .inflate(layoutId, parent, false);
        // The row is made focusable and clickable so D-pad navigation can land on it and a tap or
        // center press can trigger it.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);

        return new SessionsVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SessionsVH holder, int position) {

        holder.textView.setText(
                filtered.get(position).getName());

        ChannelsModel channel = filtered.get(position);
        // The inner button can take focus under D-pad navigation but not in touch mode.
        holder.textView.setFocusableInTouchMode(false);
        holder.textView.setFocusable(true);

        // Swapping the background is the only focus highlight for the row.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Set focused background
                v.setBackgroundResource(R.drawable.focused_background);
            } else {
                // Set normal background
                v.setBackgroundResource(R.drawable.normal_background);
            }
        });

        holder.itemView.setOnClickListener(v -> {
            Log.d(TAG, "onBindViewHolder: clicked " + channel.getName());
            onSuggestionAction.onClick(channel);
        });

        // position is the value from this bind, so navigation targets neighbours relative to where
        // the row sat when it was bound.
        holder.itemView.setOnKeyListener((v, keyCode, event) -> {
            RecyclerView recyclerView = (RecyclerView) holder.itemView.getParent();
            if (event.getAction() == KeyEvent.ACTION_DOWN){
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
                    Log.d(TAG, "onKey: center pressed on " + filtered.get(position).getName());
                    onSuggestionAction.onClick(filtered.get(position));
                    // Returning true marks center as handled.
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                    int itemCount = getItemCount();
                    int nextPosition = position + 1;
                    if(nextPosition < itemCount){
                        // findViewByPosition gives null when the next row isn't laid out. In that
                        // case the listener falls through to false and default focus handling
                        // runs.
                        View nextChild = recyclerView.getLayoutManager().findViewByPosition(nextPosition);
                        if (nextChild != null) {
                            nextChild.requestFocus();
                            return true;
                        }

                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP){
                    int nextPosition = position -1;
                    if (nextPosition >= 0){
                        View nextChild = recyclerView.getLayoutManager().findViewByPosition(nextPosition);
                        if (nextChild != null) {
                            nextChild.requestFocus();
                            return true;
                        }
                    } else {
                        // On the first row, up returns focus to the search view of the host
                        // ChannelsActivity or MainActivity. Any other host, or a null search view,
                        // leaves the key unhandled.
                        SearchView searchView = null;
                        if (context instanceof ChannelsActivity) {
                            searchView = ((ChannelsActivity) context).searchView;
                        } else if (context instanceof MainActivity){
                            searchView = ((MainActivity) context).searchView;
                        }
                        if (searchView != null) {
                            searchView.requestFocus();
                            return true;
                        }
                    }
                }
            }
            return false;
        });

    }

    @Override
    public int getItemCount() {
        return filtered.size();
    }

    class SessionsVH extends RecyclerView.ViewHolder {
        /**
         * Button holding the channel name, looked up by R.id.linkText.
         */
        Button textView;

        public SessionsVH(@NonNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.linkText);
        }
    }

    /**
     * Callback that receives the channel picked by a click or a D-pad center press.
     */
    public interface OnSuggestionAction{
        void onClick(ChannelsModel channel);
    }
}
