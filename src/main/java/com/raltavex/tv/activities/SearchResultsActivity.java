/*
 * Shows channels whose names match "search_query", grouped into sections headed by their tab name.
 * It registers a callback on the NetworkViewModel and then asks it to fetch tabs with channels.
 * When data arrives, showResults filters the sections by the optional "category_name" extra and
 * hands them to a grid adapter in which header rows take the full width.
 */
package com.raltavex.tv.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.raltavex.tv.Clicklistners;
import com.raltavex.tv.R;
import com.raltavex.tv.adapters.SearchResultsAdapter;
import com.raltavex.tv.base.AdvertisementActivity;
import com.raltavex.tv.base.NetworkViewModel;
import com.raltavex.tv.dialog.VideoPlayerDialog;
import com.raltavex.tv.models.ChannelsModel;
import com.raltavex.tv.models.SearchResultSection;

import java.util.ArrayList;

/**
 * Channels whose names match "search_query", under the name of their tab; with "category_name"
 * only that category's matches.
 */
public class SearchResultsActivity extends AdvertisementActivity {
    private String query;
    private String categoryName;
    private NetworkViewModel nvm;
    private SearchResultsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        query = getIntent().getStringExtra("search_query");
        categoryName = getIntent().getStringExtra("category_name");
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Results for \"" + query + "\"");

        // Tapping a result plays the channel; the favourite callback does nothing on this screen.
        adapter = new SearchResultsAdapter(this, new Clicklistners() {
            @Override
            public void click(ChannelsModel channel) {
                VideoPlayerDialog.play(SearchResultsActivity.this, channel);
            }

            @Override
            public void favrouite(ChannelsModel channel, boolean isAdd) {
            }
        }, 1);
        RecyclerView recycler = findViewById(R.id.recycler);
        // The cast assumes the layout gives the RecyclerView a GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) recycler.getLayoutManager();
        // A header row takes the whole width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, with a span count of 3 a header returns 3 and fills its row, while
                // each channel returns 1, so three channels share a row.
                return adapter.getItemViewType(position) == SearchResultsAdapter.TYPE_HEADER ? layoutManager.getSpanCount() : 1;
            }
        });
        recycler.setAdapter(adapter);

        nvm = new ViewModelProvider(this).get(NetworkViewModel.class);
        // The callback is set before fetchTabsWithChannels so that it is already in place when the
        // data arrives.
        nvm.onAllTabsWithChannelsUpdate = tabs -> showResults();
        nvm.fetchTabsWithChannels(this);
    }

    private void showResults() {
        ArrayList<SearchResultSection> sections = new ArrayList<>();
        for (SearchResultSection section : nvm.getFilteredChannels(query)) {
            // Without a category extra, every section is kept. Otherwise only sections whose tab
            // name equals the category, ignoring case, are kept.
            if (categoryName == null || categoryName.equalsIgnoreCase(section.getTabName())) {
                sections.add(section);
            }
        }
        adapter.setResults(sections);
        findViewById(R.id.indeterminateBar).setVisibility(View.GONE);
        // The progress bar is hidden on every update. The no-results view shows only when no
        // section survived the filter.
        findViewById(R.id.noResults).setVisibility(sections.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
