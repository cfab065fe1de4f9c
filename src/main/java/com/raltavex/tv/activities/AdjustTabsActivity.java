/*
 * Lets the user reorder and hide channel tabs. The tab list and hidden names are loaded from
 * Stash, and the RecyclerView adapter reads both fields directly. Dragging a row's handle calls
 * moveTab, and toggling its checkbox calls setHidden; each one ends in save, which renumbers the
 * tabs and writes all three keys back at once.
 */
package com.raltavex.tv.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.raltavex.tv.R;
import com.raltavex.tv.Stash;
import com.raltavex.tv.base.AdvertisementActivity;
import com.raltavex.tv.databinding.ActivityAdjustTabsBinding;
import com.raltavex.tv.models.TabLocal;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Reorders the categories by dragging their handles and hides them with their checks; saves
 * "localTab", "hidden" (upper-cased names) and "isAdjusted" on every change.
 */
public class AdjustTabsActivity extends AdvertisementActivity {
    private ArrayList<TabLocal> tabs;
    private ArrayList<String> hidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAdjustTabsBinding binding = ActivityAdjustTabsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Adjust tabs");

        tabs = Stash.getArrayList("localTab", TabLocal.class);
        hidden = Stash.getArrayList("hidden", String.class);
        TabsAdapter adapter = new TabsAdapter();
        // Drag directions are up and down only, and the swipe directions are 0, so rows cannot be
        // swiped away and onSwiped never has work to do.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from,
                                  @NonNull RecyclerView.ViewHolder to) {
                // The list is changed before notifyItemMoved, so when the adapter rebinds it
                // already reads the swapped order.
                moveTab(from.getAbsoluteAdapterPosition(), to.getAbsoluteAdapterPosition());
                adapter.notifyItemMoved(from.getAbsoluteAdapterPosition(), to.getAbsoluteAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long-press drag is off, so a drag starts only when the handle's touch listener
                // calls startDrag.
                return false;
            }
        });
        // The adapter needs this helper to start drags from its handles, so it is assigned before
        // any row is bound.
        adapter.touchHelper = touchHelper;
        touchHelper.attachToRecyclerView(binding.tabsRC);
        binding.tabsRC.setAdapter(adapter);
    }

    void moveTab(int from, int to) {
        // Swapping the two positions moves the tab by one row, which matches the step-by-step
        // moves that drags produce.
        Collections.swap(tabs, from, to);
        save();
    }

    void setHidden(String name, boolean hide) {
        // Removing before adding keeps at most one upper-cased entry per name, even when the same
        // state is set twice. Unhiding just removes the entry.
        hidden.remove(name.toUpperCase());
        if (hide) hidden.add(name.toUpperCase());
        save();
    }

    /**
     * Rebuilds each TabLocal with its list index as its position. For example, after rows 0 and 1
     * swap, the tab now first is stored as TabLocal(0, name), so the saved order matches the
     * screen.
     */
    private void save() {
        ArrayList<TabLocal> ordered = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            ordered.add(new TabLocal(i, tabs.get(i).getName()));
        }
        tabs = ordered;
        Stash.put("localTab", tabs);
        Stash.put("hidden", hidden);
        Stash.put("isAdjusted", true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class TabsAdapter extends RecyclerView.Adapter<TabsAdapter.TabVH> {
        ItemTouchHelper touchHelper;

        @NonNull
        @Override
        public TabVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TabVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.drag_tabs_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TabVH holder, int position) {
            String name = tabs.get(position).getName();
            holder.name.setText(name);
            // The listener is cleared before setChecked because a recycled holder still carries
            // the previous row's listener. Without this, binding would call setHidden for the
            // wrong tab.
            holder.hide.setOnCheckedChangeListener(null);
            holder.hide.setChecked(hidden.contains(name.toUpperCase()));
            holder.hide.setOnCheckedChangeListener((button, checked) -> setHidden(name, checked));
            holder.drag.setOnTouchListener((v, event) -> {
                // Returning false lets the touch continue to other handlers; the drag itself has
                // already started on ACTION_DOWN.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) touchHelper.startDrag(holder);
                return false;
            });
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }

        class TabVH extends RecyclerView.ViewHolder {
            final View drag;
            final TextView name;
            final CheckBox hide;

            TabVH(@NonNull View itemView) {
                super(itemView);
                drag = itemView.findViewById(R.id.drag);
                name = itemView.findViewById(R.id.name);
                hide = itemView.findViewById(R.id.hideCategory);
            }
        }
    }
}
