/*
 * Runs the main screen. onCreate sets up the drawer, clears any stored search query, wires the
 * NetworkViewModel's full channel list into the suggestions adapter, and shows
 * AllChannelsFragment. Typing in the toolbar search goes through applySearch, which stores the
 * query in Stash, refreshes the tabbed fragment when it is shown, and filters the suggestions
 * list. Submitting a query or picking a suggestion opens SearchResultsActivity and collapses the
 * search, and collapsing clears the query again.
 */
package com.raltavex.tv.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.material.navigation.NavigationView;
import com.raltavex.tv.R;
import com.raltavex.tv.Stash;
import com.raltavex.tv.adapters.SuggestionsAdapter;
import com.raltavex.tv.base.AdvertisementActivity;
import com.raltavex.tv.base.NetworkViewModel;
import com.raltavex.tv.databinding.ActivityMainBinding;
import com.raltavex.tv.dialog.PasswordDialog;
import com.raltavex.tv.fragments.AllChannelsCategorizedFragment;
import com.raltavex.tv.fragments.AllChannelsFragment;
import com.raltavex.tv.fragments.AllChannelsTabedFragment;
import com.raltavex.tv.fragments.FavouritesFragment;

/**
 * Launcher screen: toolbar with search and settings, a drawer, and the channel browser (tabs or
 * category grid) in fragment_container.
 */
public class MainActivity extends AdvertisementActivity implements
        NavigationView.OnNavigationItemSelectedListener {
    private ActivityMainBinding binding;
    private NetworkViewModel nvm;
    private SuggestionsAdapter suggestionsAdapter;
    /**
     * The search views are only set once onCreateOptionsMenu has run. openSearchResults depends on
     * searchMenuItem being set by then.
     */
    public SearchView searchView;
    MenuItem searchMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, binding.drawLayout, binding.toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        binding.drawLayout.addDrawerListener(toggle);
        toggle.syncState();
        binding.navView.setNavigationItemSelectedListener(this);

        // The search starts closed, so no query from an earlier run filters the tabs.
        Stash.put("search-query", "");
        nvm = new ViewModelProvider(this).get(NetworkViewModel.class);
        // A tap on a suggestion searches by that channel's name rather than by the typed text.
        suggestionsAdapter = new SuggestionsAdapter(this, nvm.getAllChannelsOfAllTabs(),
                channel -> openSearchResults(channel.getName()), 1);
        binding.suggestionsTabbed.setAdapter(suggestionsAdapter);
        // When the view model delivers the full channel list, the suggestions adapter replaces its
        // own list, so suggestions can be filtered against every channel.
        nvm.onAllChannels = suggestionsAdapter::setFullList;

        showChannels();
    }

    private void showChannels() {
        getSupportFragmentManager().beginTransaction()
                .replace(binding.fragmentContainer.getId(), AllChannelsFragment.start(nvm))
                .commit();
    }

    private void openSettings() {
        // The shared counter in AdvertisementActivity is increased before either path, so it
        // counts every attempt to open settings, locked or not.
        AdvertisementActivity.counter.setValue(i -> i + 1);
        // While lockState is stored as true, the password dialog opens instead of
        // SettingsActivity.
        if (Stash.getBoolean("lockState", false)) {
            new PasswordDialog(this).show();
        } else {
            startActivity(new Intent(this, SettingsActivity.class));
        }
    }

    private void openSearchResults(String query) {
        Intent intent = new Intent(this, SearchResultsActivity.class);
        intent.putExtra("search_query", query);
        startActivity(intent);
        // Collapsing the search triggers onMenuItemActionCollapse, which calls applySearch("").
        // That clears the stored query and hides the suggestions once the results screen is
        // opened.
        searchMenuItem.collapseActionView();
    }

    private void applySearch(String query) {
        // The query is stored first because the tabbed fragment reads "search-query" from Stash
        // when refreshSearch runs.
        Stash.put("search-query", query);
        Fragment fragment = getSupportFragmentManager().findFragmentById(binding.fragmentContainer.getId());
        if (fragment instanceof AllChannelsTabedFragment) {
            ((AllChannelsTabedFragment) fragment).refreshSearch();
        }
        suggestionsAdapter.filter(query);
        // An empty query hides the suggestions list; any other text shows it.
        binding.suggestionsTabbed.setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation_setting, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                openSearchResults(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // A null text is treated as an empty query, so applySearch and its isEmpty check
                // always receive a string.
                applySearch(newText == null ? "" : newText);
                return true;
            }
        });
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true allows the search view to expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                applySearch("");
                return true;
            }
        });
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        menu.findItem(R.id.nav_settings_top).setOnMenuItemClickListener(item -> {
            openSettings();
            return true;
        });
        // The cast button is bound to its menu item here, because that item only exists once the
        // menu has been inflated.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_channels) {
            showChannels();
        } else if (id == R.id.nav_favourites) {
            getSupportFragmentManager().beginTransaction()
                    .replace(binding.fragmentContainer.getId(), new FavouritesFragment())
                    .commit();
        } else if (id == R.id.nav_events) {
            startActivity(new Intent(this, EventsCatActivity.class));
        } else if (id == R.id.nav_settings) {
            openSettings();
        }
        // The drawer closes after every item, including the ones that start another activity.
        // Returning true marks the chosen item as selected.
        binding.drawLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Fragment fragment = getSupportFragmentManager().findFragmentById(binding.fragmentContainer.getId());
        if (fragment instanceof AllChannelsTabedFragment) {
            ((AllChannelsTabedFragment) fragment).onOrientationChanged();
        } else if (fragment instanceof AllChannelsCategorizedFragment) {
            ((AllChannelsCategorizedFragment) fragment).onOrientationChanged();
        }
    }
}
