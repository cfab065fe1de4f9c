/*
 * Shows the channels of one category in a CommonFragment and lets the user search them from the
 * toolbar. start puts the category id and name into the Intent, onCreate reads them back and
 * builds the toolbar and suggestions adapter, and onResume fetches the list, schedules a repeating
 * refresh on the main looper and registers Cast listeners, which onPause removes again. getData
 * keeps the last fetched list in alreadyInView and rebuilds the fragment only when the list text
 * changes or no non-empty list has been applied yet; searchFilter narrows the shown list by a
 * case-insensitive name match. Typing fills the suggestions list, and submitting or picking a
 * suggestion opens SearchResultsActivity with the query and category. Back and D-pad keys move
 * between the search field and the suggestions before the screen hands control to MainActivity.
 */
package com.raltavex.tv.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.material.navigation.NavigationView;
import com.ironsource.mediationsdk.IronSource;
import com.raltavex.tv.MyApplication;
import com.raltavex.tv.R;
import com.raltavex.tv.Stash;
import com.raltavex.tv.Utils;
import com.raltavex.tv.adapters.SuggestionsAdapter;
import com.raltavex.tv.base.AdvertisementActivity;
import com.raltavex.tv.databinding.ActivityChannelsBinding;
import com.raltavex.tv.dialog.PasswordDialog;
import com.raltavex.tv.fragments.CommonFragment;
import com.raltavex.tv.models.ChannelsModel;
import com.raltavex.tv.network.ApiCaller;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChannelsActivity extends AdvertisementActivity implements
        NavigationView.OnNavigationItemSelectedListener {
    private static String TAG = "ChannelsActivityTAG";
    /**
     * Stays -1 when the Intent has no "category_id" extra; here it is only passed on to
     * SearchResultsActivity, while fetching goes by name.
     */
    private int category_id = -1;
    /**
     * Set by receiveExtra before onCreate reads it; used as the upper-cased toolbar title and as
     * the key handed to the channel fetch.
     */
    private String name = "";
    public MenuItem mediaRouteMenuItem;
    private ActivityChannelsBinding binding;
    /**
     * Passed to CastContext.getSharedInstance for its initialization work and shut down in
     * onDestroy.
     */
    private ExecutorService localExecutor = Executors.newSingleThreadExecutor();
    /**
     * True once a non-empty list has been pushed into the fragment; set back to false to make the
     * next fetch rebuild the fragment even if the list is unchanged.
     */
    private boolean listApplied = false;
    /**
     * Last full list received from the fetch, also the adapter's initial list; while it is empty,
     * getData shows the progress bar.
     */
    private ArrayList<ChannelsModel> alreadyInView = new ArrayList<>();
    private SuggestionsAdapter suggestionsAdapter;
    /**
     * apiCaller and apiUpdate are created anew on every onResume, and the runnable is removed in
     * onPause.
     */
    private Handler apiCaller;
    private Runnable apiUpdate;
    private boolean isConfigChange = false;
    public SearchView searchView;
    MenuItem searchMenuItem;
    /**
     * Current search text; null until the user types, and both null and empty mean no filtering.
     */
    private String searchFilter;

    /**
     * The two extras are read back by receiveExtra under the same keys.
     */
    public static void start(Context context, int category, String name) {
        Intent starter = new Intent(context, ChannelsActivity.class);
        starter.putExtra("category_id", category);
        starter.putExtra("category_name", name);
        context.startActivity(starter);
    }

    /**
     * Runs before super.onCreate so that name is set before the toolbar title is built from it.
     */
    void receiveExtra() {
        category_id = getIntent().getIntExtra("category_id", -1);
        name = getIntent().getStringExtra("category_name");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes this screen and starts MainActivity, the same path the back
        // callback takes when no suggestions are showing.
        if (item.getItemId() == android.R.id.home) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(@Nullable  Bundle savedInstanceState) {
        receiveExtra();
        super.onCreate(savedInstanceState);
        binding = ActivityChannelsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The two statements after this store the cast state listener and session listener on the
        // application object, so initializeCast and onPause add and remove those same instances.
        actionBar.setTitle(name.toUpperCase());

        ((MyApplication) getApplication()).mCastStateListener = newState -> Log.d(TAG, "onCastStateChanged: "+newState);
        ((MyApplication) getApplication()).mSessionManagerListener = new MySessionManagerListener();

        // Initialize the adapter for suggestions
        suggestionsAdapter = new SuggestionsAdapter(this, alreadyInView, category -> {
            // Handle click to search with this suggestion
            String query = category.getName();
            // The search view is closed first so its query and suggestions are cleared; the picked
            // channel's name becomes the query for SearchResultsActivity.
            closeSearchView();
            
            // Launch SearchResultsActivity
            Intent intent = new Intent(this, SearchResultsActivity.class);
            intent.putExtra("search_query", query);
            intent.putExtra("category_id", category_id);
            intent.putExtra("category_name", name);
            startActivity(intent);
        }, 1);

        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // With suggestions visible, the first back press clears the filter and sets
                // listApplied to false so getData rebuilds the full, unfiltered list; a later
                // press leaves for MainActivity.
                if (binding.suggestions.getVisibility() == View.VISIBLE) {
                    Log.d(TAG, "handleOnBackPressed: clear filter");
                    searchFilter = "";
                    listApplied = false;
                    getData();
                    binding.suggestions.setVisibility(View.GONE);
                } else {
                    Log.d(TAG, "handleOnBackPressed: go back");
                    finish();
                    startActivity(new Intent(ChannelsActivity.this, MainActivity.class));
                }
            }
        });
    }

    /**
     * Starts an asynchronous fetch by category name; the callback decides whether the fragment
     * must be rebuilt and does all view work through runOnUiThread.
     */
    private void getData() {
        Log.d(TAG, "getData: getting data");
        try {
            // The progress bar is shown only while no list has been stored yet. After the first
            // successful fetch, later refreshes happen without it.
            if (alreadyInView.isEmpty()) binding.indeterminateBar.setVisibility(View.VISIBLE);
            ApiCaller.instance
                    .getChannelCalls()
                    .fetch(this, name, alreadyInView -> {
                        Log.d(TAG, "getData: list size is " + alreadyInView.size());
                        // The adapter always gets the newest full list, even when the fragment is
                        // left as it is.
                        suggestionsAdapter.setFullList(alreadyInView);
                        
                        // Lists are compared by their toString text. Example: stored [A, B] with
                        // listApplied true and a new [A, B] gives isSameList true, so only the bar
                        // is hidden; a new [A, B, C] rebuilds the fragment.
                        boolean isSameList = this.alreadyInView != null && this.alreadyInView.toString().equals(alreadyInView.toString());
                        if (!isFinishing() && (!listApplied || !isSameList)) {
                            this.alreadyInView = alreadyInView;
                            // An empty result leaves listApplied false, so the next fetch rebuilds
                            // again even if it is still empty.
                            listApplied = !alreadyInView.isEmpty();
                            // Filtering works on a copy, so the stored full list stays whole for
                            // later comparisons and for clearing the filter.
                            ArrayList<ChannelsModel> toMutateList = (ArrayList<ChannelsModel>) alreadyInView.clone();

                            if (searchFilter != null && !searchFilter.isEmpty()) {
                                // The loop reads the unchanged original by index while removing
                                // from the copy, so removals never shift the indexes it walks.
                                // Example: filter "Sp" keeps "Sports 1" ("sports 1" contains "sp")
                                // and drops "Music".
                                for (int i = 0; i < alreadyInView.size(); i++) {
                                    if (!alreadyInView.get(i).getName().toLowerCase().contains(searchFilter.toLowerCase()))
                                        toMutateList.remove(alreadyInView.get(i));
                                }
                            }

                            Log.d(TAG, "getData: filteredList size is " + toMutateList.size());
                            // Fragment work and view changes must run on the UI thread, whatever
                            // thread the fetch callback uses.
                            runOnUiThread(() -> {
                                CommonFragment fragment = new CommonFragment(toMutateList, 1);
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                transaction.replace(
                                        binding.fragmentContainer.getId(),
                                        fragment
                                );
                                // A failing commit, such as one attempted after the activity saved
                                // its state, is logged, and the progress bar is still hidden.
                                try {
                                    transaction.commit();
                                } catch (Exception ex) {
                                    Log.w(TAG, "getData: ", ex);
                                }
                                binding.indeterminateBar.setVisibility(View.GONE);
                            });
                        } else {
                            // Nothing changed or the activity is finishing: only the progress bar
                            // is hidden.
                            runOnUiThread(() -> binding.indeterminateBar.setVisibility(View.GONE));
                        }
                    });
        } catch (Exception e) {
            // Any exception thrown while starting the fetch is logged; the next resume or timed
            // refresh tries again.
            Log.e(TAG, "getData: ", e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation_setting, menu);
        // The toolbar navigation icon goes through the back dispatcher, so it follows the same
        // rules as a back press.
        binding.toolbar.setNavigationOnClickListener(view -> getOnBackPressedDispatcher().onBackPressed()
        );
        
        // Get menu items
        MenuItem item = menu.findItem(R.id.nav_settings_top);
        searchMenuItem = menu.findItem(R.id.action_search);
        // The SearchView is the action view of the search menu item; the listeners below are
        // attached to it.
        searchView = (SearchView) searchMenuItem.getActionView();
        
        // Make sure the SearchView is properly focusable for TV remote navigation
        searchView.setFocusable(true);
        searchView.setFocusableInTouchMode(true);
        
        // Expanding opens the keyboard; collapsing hides suggestions and clears the filter but
        // does not refetch, so a filtered fragment stays until the next rebuild.
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                showKeyboardForSearchView();
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                binding.suggestions.setVisibility(View.GONE);
                suggestionsAdapter.filter(null);
                searchFilter = "";
                return true;
            }
        });

        // For Android TV, configure search view to work with D-pad navigation
        if (Utils.isRunningOnTV(this)) {
            // On TV this replaces the expand listener set above with one that also hides the
            // keyboard on collapse.
            setupImprovedTVSearch();
        }
        
        // Set up the search view close listener
        searchView.setOnCloseListener(() -> {
            // A rebuild is forced only when a filter was active. searchFilter is cleared after
            // getData is called, and getData reads it when the fetch callback runs.
            if (searchFilter != null && !searchFilter.isEmpty()) {
                listApplied = false;
            }
            suggestionsAdapter.filter(null);
            getData();
            searchFilter = "";
            binding.suggestions.setVisibility(View.GONE);
            // Returning false lets SearchView carry on with its own close handling.
            return false;
        });
        
        // Set the adapter for suggestions
        binding.suggestions.setAdapter(suggestionsAdapter);
        
        // Set up the query text listener for search and results
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Submitting opens SearchResultsActivity with the same three extras as a suggestion
            // click, then closes the search view.
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Launch SearchResultsActivity with the search query
                Intent intent = new Intent(ChannelsActivity.this, SearchResultsActivity.class);
                intent.putExtra("search_query", query);
                intent.putExtra("category_id", category_id);
                intent.putExtra("category_name", name);
                startActivity(intent);
                
                // Close the search view
                closeSearchView();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The stored text filters the fragment only at the next getData rebuild; here it
                // only drives the suggestions.
                searchFilter = newText;
                
                if (newText == null || newText.isEmpty()) {
                    binding.suggestions.setVisibility(View.GONE);
                } else {
                    // Show suggestions dropdown
                    binding.suggestions.setVisibility(View.VISIBLE);
                    
                    // Filter the suggestion list with current search query
                    suggestionsAdapter.filter(newText);
                    
                    // Post layout request to ensure suggestions are properly displayed
                    binding.suggestions.post(() -> {
                        // Posted so the layout request runs after the adapter has applied the new
                        // filter, and only when there is something to show.
                        if (suggestionsAdapter.getItemCount() > 0) {
                            binding.suggestions.requestLayout();
                        }
                    });
                }
                return true;
            }
        });

        // Add key event handler for navigation within search bar
        searchView.setOnKeyListener((v, keyCode, event) -> {
            // D-pad down moves focus to the first visible suggestion row; any other key returns
            // false so normal handling continues.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // When down key is pressed and suggestions are showing, move focus to suggestions
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && binding.suggestions.getVisibility() == View.VISIBLE) {
                    if (binding.suggestions.getChildCount() > 0 && binding.suggestions.getChildAt(0) != null) {
                        binding.suggestions.getChildAt(0).requestFocus();
                        return true;
                    }
                }
            }
            return false;
        });

        // Puts the Cast button into the media_route_menu_item entry of this menu.
        mediaRouteMenuItem = CastButtonFactory
                .setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);

        item.setOnMenuItemClickListener(mI -> {
            // Each settings click increments the shared counter; when the stored "lockState" flag
            // is true, PasswordDialog is shown instead of SettingsActivity.
            AdvertisementActivity.counter.setValue(i -> i + 1);
            if (Stash.getBoolean("lockState", false)) {
                new PasswordDialog(this).show();
            } else {
                startActivity(new Intent(ChannelsActivity.this, SettingsActivity.class));
            }
            return true;
        });


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }


    /**
     * The listeners are added each time this runs, which is every onResume. They are removed in
     * onPause.
     */
    private void initializeCast() {
        // On success the CastContext is stored on the application object and both listeners are
        // added to it; on failure nothing is stored or added.
        CastContext.getSharedInstance(this, localExecutor)
                .addOnCompleteListener(
                        task -> {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "onComplete: initialized");
                                ((MyApplication) getApplication()).mCastContext = task.getResult();
                                ((MyApplication) getApplication()).mCastContext.addCastStateListener(((MyApplication) getApplication()).mCastStateListener);
                                ((MyApplication) getApplication())
                                        .mCastContext
                                        .getSessionManager()
                                        .addSessionManagerListener(
                                                ((MyApplication) getApplication()).mSessionManagerListener,
                                                CastSession.class);
                            }
                        });
    }

    /**
     * Keeps the application's mCastSession in step with Cast sessions: started and resumed set it,
     * ended clears it, and each of these redraws the menu so the Cast button shows the new state;
     * the other callbacks only log.
     */
    private class MySessionManagerListener implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionEnded(CastSession session, int error) {
            Log.d(TAG, "onSessionEnded: ");
            // The identity check keeps the end of some other session from clearing the one
            // currently stored.
            if (session == ((MyApplication)getApplication()).mCastSession) {
                ((MyApplication)getApplication()).mCastSession = null;
            }
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            Log.d(TAG, "onSessionResumed: ");
            ((MyApplication)getApplication()).mCastSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            Log.d(TAG, "onSessionStarted: ");
            ((MyApplication)getApplication()).mCastSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionStarting(CastSession session) {
            Log.d(TAG, "onSessionStarting: ");
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            Log.d(TAG, "onSessionStartFailed: ");
        }

        @Override
        public void onSessionEnding(CastSession session) {
            Log.d(TAG, "onSessionEnding: ");
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
            Log.d(TAG, "onSessionResuming: ");
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
            Log.d(TAG, "onSessionResumeFailed: ");
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            Log.d(TAG, "onSessionSuspended: ");
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // No navigation items are handled here; returning false leaves the item unselected.
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Once CastContext exists, each key event is first offered to it as a possible volume key;
        // if it consumes the event, true is returned without normal dispatch.
        if (((MyApplication) getApplication()).mCastContext != null) {
            return ((MyApplication) getApplication()).mCastContext.onDispatchVolumeKeyEventBeforeJellyBean(event)
                    || super.dispatchKeyEvent(event);
        }
        Log.d("dispatchKeyEventTAG", "dispatchKeyEvent: "+event.getAction());
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume: ");
        // Order here: Cast listeners, a refresh of any existing fragment's adapter, a fetch, the
        // repeating refresh, and the stored Cast session.
        initializeCast();


        Fragment fragment = getSupportFragmentManager().findFragmentById(binding.fragmentContainer.getId());
        if (fragment instanceof CommonFragment) {
            ((CommonFragment)fragment).refreshAdapter();
        }
        try {
            getData();
        } catch (Exception e) {
            Log.e(TAG, "onCreateView: ", e);
        }
        apiCaller = new Handler(Looper.getMainLooper());
        // Refresh interval is stored in minutes
        final long apiTime = Stash.getLong("serverListenTimeDelay", 30L) * 60000L;
        // With the default of 30 minutes, apiTime is 30 × 60000 = 1,800,000 ms between refreshes.
        apiUpdate = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onCreateView: callingPostDelayed");
                try {
                    getData();
                } catch (Exception e) {
                    Log.e(TAG, "onCreateView: ", e);
                }
                // The runnable posts itself again, so refreshes repeat every apiTime until onPause
                // removes it.
                apiCaller.postDelayed(this, apiTime);
            }
        };
        apiCaller.postDelayed(apiUpdate, apiTime);
        if (((MyApplication)getApplication()).mCastSession == null) {
            // Only when no session is stored is the current session read from the shared
            // CastContext; it can be null when no session is active.
            CastContext.getSharedInstance(getApplicationContext(), localExecutor)
                    .addOnCompleteListener(
                            task -> {
                                if (task.isSuccessful()) {
                                    ((MyApplication) getApplication()).mCastSession =
                                            task.getResult().getSessionManager().getCurrentCastSession();
                                }
                            });
        }
        // This second fetch rebuilds the fragment only if its list differs from the stored one or
        // listApplied is still false.
        getData();
        super.onResume();
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        // apiCaller and apiUpdate are always set here because onResume runs before every onPause.
        apiCaller.removeCallbacks(apiUpdate);
        // The listeners are removed once CastContext has been initialized; initializeCast adds
        // them again on the next resume.
        if (CastContext.getSharedInstance() != null) {
            CastContext.getSharedInstance()
                    .removeCastStateListener(((MyApplication) getApplication()).mCastStateListener);
            CastContext.getSharedInstance().getSessionManager().removeSessionManagerListener(((MyApplication) getApplication()).mSessionManagerListener, CastSession.class);
        }
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The executor belongs to this activity instance, so it is shut down together with it.
        localExecutor.shutdown();
        super.onDestroy();
    }


    private <T> Iterable<T> iterate(final Iterator<T> i) {
        // The returned Iterable hands out the same iterator each time, so it can be walked only
        // once.
        return () -> i;
    }

    /**
     * Close the search view and clear any query
     */
    private void closeSearchView() {
        // Does nothing before the options menu exists. Collapsing runs the collapse listener,
        // which clears the filter; setQuery with false resets the text without submitting.
        if (searchView != null && searchMenuItem != null) {
            searchView.clearFocus();
            searchMenuItem.collapseActionView();
            searchView.setQuery("", false);
            searchView.setIconified(true);
            binding.suggestions.setVisibility(View.GONE);
            suggestionsAdapter.filter(null);
        }
    }

    // Helper method to show keyboard for search view
    private void showKeyboardForSearchView() {
        // Returns early before the menu exists; the text field is found by its appcompat id, and
        // the keyboard is requested at 0, 100 and 200 ms.
        if (searchView == null) return;
        
        // Expand the search view
        searchView.setIconified(false);
        
        // Request focus on the search view
        searchView.requestFocusFromTouch();
        
        View textView = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (textView == null) return;
        
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // Multiple attempts to ensure keyboard appears
        // Attempt 1: immediate
        textView.requestFocus();
        imm.showSoftInput(textView, InputMethodManager.SHOW_FORCED);
        
        // Attempt 2: after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            textView.requestFocus();
            imm.showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT);
        }, 100);
        
        // Attempt 3: after a longer delay, also forcing the window's soft input state
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // This soft input mode stays set on the window after the search closes.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            textView.requestFocus();
            imm.showSoftInput(textView, InputMethodManager.SHOW_FORCED);
        }, 200);
    }

    // Set up improved TV search experience
    private void setupImprovedTVSearch() {
        // Called from onCreateOptionsMenu after searchView and searchMenuItem are assigned; if
        // either inner view is missing it returns early and the earlier expand listener stays in
        // place.
        View searchEditFrame = searchView.findViewById(androidx.appcompat.R.id.search_edit_frame);
        if (searchEditFrame == null) return;
        
        View searchSrcText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (searchSrcText == null) return;
        
        // Make sure both the frame and text field are focusable
        searchEditFrame.setFocusable(true);
        searchEditFrame.setFocusableInTouchMode(true);
        searchSrcText.setFocusable(true);
        searchSrcText.setFocusableInTouchMode(true);
        
        // Add listener to explicitly show keyboard when search item is clicked or focused
        View.OnClickListener showKeyboardListener = v -> showKeyboardForSearchView();
        searchEditFrame.setOnClickListener(showKeyboardListener);
        searchSrcText.setOnClickListener(showKeyboardListener);
        
        // Handle D-pad center key to open keyboard
        searchEditFrame.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || 
                    keyCode == KeyEvent.KEYCODE_ENTER) {
                    showKeyboardForSearchView();
                    return true;
                }
            }
            return false;
        });
        
        searchSrcText.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || 
                    keyCode == KeyEvent.KEYCODE_ENTER) {
                    showKeyboardForSearchView();
                    return true;
                }
            }
            return false;
        });
        
        // Focus change listener
        searchEditFrame.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showKeyboardForSearchView();
            }
        });
        
        // Make sure expand action works with TV flow
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                showKeyboardForSearchView();
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Explicitly hide keyboard when search is closed
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (searchSrcText != null) {
                    imm.hideSoftInputFromWindow(searchSrcText.getWindowToken(), 0);
                }
                
                binding.suggestions.setVisibility(View.GONE);
                suggestionsAdapter.filter(null);
                searchFilter = "";
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown: act");
        
        // Handle the back button to close search view
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If suggest items are showing, hide them but keep search view open
            if (binding.suggestions.getVisibility() == View.VISIBLE) {
                binding.suggestions.setVisibility(View.GONE);
                // Setting an empty query also runs onQueryTextChange, which hides the suggestions
                // again.
                searchView.setQuery("", false);
                searchFilter = "";
                suggestionsAdapter.filter(null);
                searchView.requestFocus();
                return true;
            }
            
            // If search view is expanded, close it
            if (searchView != null && !searchView.isIconified()) {
                closeSearchView();
                return true;
            }
        }
        
        // Check if we're in suggestions dropdown for special navigation handling
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && binding.suggestions.hasFocus()) {
            // If at the top of the suggestions and pressing up moves to search bar
            View focusedChild = binding.suggestions.getFocusedChild();
            // Adapter position 0 is the top suggestion, so D-pad up from there returns focus to
            // the search field.
            if (focusedChild != null && binding.suggestions.getChildAdapterPosition(focusedChild) == 0) {
                searchView.requestFocus();
                return true;
            }
        }
        
        // When search view is active and down key is pressed
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && searchView != null && !searchView.isIconified()) {
            // If suggestions are visible but not focused, move focus to suggestions
            if (binding.suggestions.getVisibility() == View.VISIBLE && binding.suggestions.getChildCount() > 0) {
                // The list receives focus first and then its first row, so D-pad down always lands
                // on the top suggestion.
                binding.suggestions.requestFocus();
                if (binding.suggestions.getChildAt(0) != null) {
                    binding.suggestions.getChildAt(0).requestFocus();
                }
                return true;
            }
        }
        
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The existing fragment updates its column count in place for the new configuration
        // instead of being rebuilt by getData.
        super.onConfigurationChanged(newConfig);
        isConfigChange = true;
        
        // Get the current fragment and update its column count
        Fragment fragment = getSupportFragmentManager().findFragmentById(binding.fragmentContainer.getId());
        if (fragment instanceof CommonFragment) {
            ((CommonFragment)fragment).updateColumnCount();
        }
    }
}
