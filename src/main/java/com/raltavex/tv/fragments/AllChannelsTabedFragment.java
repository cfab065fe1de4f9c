/*
 * Shows all channels split into tabs, one page per category, each page a CommonFragment holding
 * that category's channels filtered by the saved search query. onResume registers setTabs as the
 * view model's callback, fetches tabs with channels, and polls again every serverListenTimeDelay
 * minutes while visible; onPause stops the polling. setTabs rebuilds the pager only when the
 * loaded list's text differs from the last one shown. The pager adapter is stored on the view
 * model, where refreshSearch and onOrientationChanged read it back.
 */
package com.raltavex.tv.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.raltavex.tv.Stash;
import com.raltavex.tv.base.AdvertisementActivity;
import com.raltavex.tv.base.NetworkViewModel;
import com.raltavex.tv.databinding.FragmentAllChannelsBinding;
import com.raltavex.tv.models.GridModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class AllChannelsTabedFragment extends Fragment {
    private final String TAG = "all-tabbed-frag";
    private Handler apiCaller;
    private Runnable apiUpdate;
    Context context;

    FragmentAllChannelsBinding binding;

    /**
     * Holds the text form of the last list turned into tabs. It is null until the first build, so
     * the first load is always shown.
     */
    private String alreadyInView = null;
    /**
     * Holds the listener from the latest rebuild, kept so the next rebuild can remove it before
     * adding its own.
     */
    private TabLayout.OnTabSelectedListener tabCounter;
    private NetworkViewModel nvm = null;

    public AllChannelsTabedFragment() {
    }

    public AllChannelsTabedFragment(NetworkViewModel nvm) {

        this.nvm = nvm;
    }

    /**
     * Keeps pages and their titles in two index-aligned lists, so page i has title i.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();


        public ViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {

            // A title that is already present replaces the page at that title's index instead of
            // adding a tab, so a repeated category name yields one tab holding the newest page.
            if (mFragmentTitleList.contains(title)) {
                int index = -1;
                for (int i = 0; i < mFragmentTitleList.size(); i++) {
                    if (Objects.equals(mFragmentTitleList.get(i), title)) {
                        index = i;
                    }
                }
                mFragmentList.set(index, fragment);
            } else {
                mFragmentList.add(fragment);
                mFragmentTitleList.add(title);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * notifyDataSetChanged tells the pager that its page count has dropped to zero.
         */
        public void clear() {
            mFragmentList.clear();
            mFragmentTitleList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (binding != null) {
            // An existing binding is returned as is, so the pager, the tabs and the handler
            // survive view recreation instead of being built again.
            return binding.getRoot();
        }
        this.apiCaller = new Handler(Looper.getMainLooper());
        binding = FragmentAllChannelsBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        context = root.getContext();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        try {
            // requireActivity throws when the fragment is detached; the catch below then skips
            // both the fetch and the polling for this resume.
            Activity activity = requireActivity();
            // The callback is set before the fetch so that the fetch's result reaches setTabs.
            nvm.onAllTabsWithChannelsUpdate = this::setTabs;
            nvm.fetchTabsWithChannels(activity);


            // Converts minutes to milliseconds, so the default of 30 gives 1,800,000 ms.
            long apiTime = Stash.getLong("serverListenTimeDelay", 30) * 60000;
            this.apiUpdate = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "onCreateView: callingPostDelayed");
                    // Each run fetches and reposts itself only while the fragment is visible. Once
                    // it is hidden, or if the fetch throws, the chain stops until onResume starts
                    // it again.
                    if (AllChannelsTabedFragment.this.isVisible()) {
                        try {
                            nvm.fetchTabsWithChannels(activity);
                            apiCaller.postDelayed(this, apiTime);
                        } catch (Exception e) {
                            Log.e(TAG, "onCreateView: ", e);
                        }
                    }
                }
            };
            apiCaller.postDelayed(apiUpdate, apiTime);

        } catch (Exception e) {
            Log.e(TAG, "onCreateView: ", e);
        }
    }

    private void setTabs(ArrayList<GridModel> listLoaded) {
        // The checks run as a task posted to the calling thread's looper rather than inline.
        Handler mainHandler = new Handler(Looper.myLooper());
        mainHandler.post(() -> {
            if (!isVisible()) {
                Log.d(TAG, "setTabs: not visible");
                return;
            }
            if (alreadyInView != null) {

                // Identical text means the same tabs are already on screen, so nothing is rebuilt.
                if (alreadyInView.equals(listLoaded.toString())) {
                    Log.d(TAG, "setTabs: alreadiInView");
                    return;
                }
            }
            // The text is recorded before the rebuild, so a second identical load that arrives
            // meanwhile is skipped.
            alreadyInView = listLoaded.toString();
            getActivity().runOnUiThread(() -> {

                // A new adapter is made on every rebuild and kept on the view model, replacing the
                // one that refreshSearch and onOrientationChanged use.
                nvm.adapter = new ViewPagerAdapter(getChildFragmentManager());
                for (GridModel model : listLoaded) {
                    String actualQuery = Stash.getString("search-query", "");
                    Log.d(TAG, "setTabs: STASH=" + actualQuery);
                    // Each tab holds only those channels of its category that match the current
                    // search query.
                    CommonFragment commonFragment = new CommonFragment(model.filterChannelsByName(actualQuery),0);
                    nvm.adapter.addFrag(commonFragment, model.getName());
                    Log.d(TAG, "setTabs: " + model.toString());
                }

                // The last rebuild's listener goes first and this one is added once the tabs are
                // filled, so a tab change raises the counter once and the rebuild's own tab
                // selection does not count.
                binding.tablayout.removeOnTabSelectedListener(tabCounter);
                binding.viewpager.setAdapter(nvm.adapter);
                // Keeps four pages on each side of the current one alive, so nearby tabs are not
                // rebuilt on swipe.
                binding.viewpager.setOffscreenPageLimit(4);
                // Rebuilds the tab strip from the adapter's titles, one tab per page.
                binding.tablayout.setupWithViewPager(binding.viewpager);
                tabCounter = new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        AdvertisementActivity.counter.setValue(i -> i + 1);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                };
                nvm.adapter.notifyDataSetChanged();
                binding.tablayout.addOnTabSelectedListener(tabCounter);
                // The progress bar is hidden once the first set of tabs is in place.
                binding.indeterminateBar.setVisibility(View.GONE);
            });


        });
    }

    /**
     * Rebuilds every tab with the newly saved query and keeps the user at the same tab position.
     * It does nothing before the first setTabs has made an adapter, or while the view is not
     * bound.
     */
    public void refreshSearch() {
        if(nvm==null)
            return;
        if(nvm.adapter==null)
            return;
        if(binding==null)
            return;
        String query = Stash.getString("search-query", "");
        Log.d(TAG, "refreshSearch: query="+query);

        int currentPosition = binding.viewpager.getCurrentItem();

        nvm.adapter.clear();
        // The tabs come from the view model's last loaded list rather than from a new fetch.
        ArrayList<GridModel> tabs = nvm.getCurrentTabs();
        if(tabs==null) {
            return;
        }
        for (GridModel model : tabs) {

            CommonFragment commonFragment = new CommonFragment(model.filterChannelsByName(query),0);
            nvm.adapter.addFrag(commonFragment, model.getName());
        }
        binding.viewpager.setAdapter(nvm.adapter);
        binding.tablayout.setupWithViewPager(binding.viewpager);
        binding.viewpager.setCurrentItem(currentPosition);


    }

    @Override
    public void onPause() {
        super.onPause();
        apiCaller.removeCallbacks(apiUpdate);
    }

    private <T> Iterable<T> iterate(final Iterator<T> i) {
        return () -> i;
    }
    /**
     * Runs only once the view and the adapter exist; each CommonFragment page then recomputes its
     * columns for the new width.
     */
    public void onOrientationChanged() {
        if (binding != null && binding.viewpager != null && nvm != null && nvm.adapter != null) {
            // Iterate through the fragments and update their grid layout
            for (int i = 0; i < nvm.adapter.getCount(); i++) {
                Fragment fragment = nvm.adapter.getItem(i);
                if (fragment instanceof CommonFragment) {
                    ((CommonFragment) fragment).updateColumnCount();
                }
            }
            binding.viewpager.requestLayout(); // Force a layout pass
        }
    }
}
