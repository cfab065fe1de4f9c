package com.raltavex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.raltavex.tv.R;

/**
 * A view binding class for the layout R.layout.fragment_all_channels.
 * This class holds references to the views in the layout.
 */
public final class FragmentAllChannelsBinding implements ViewBinding {
  /**
   * The LinearLayout root of fragment_all_channels: the tabs above the pager.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A reference to the "indeterminateBar" child view in the hierarchy.
   */
  @NonNull
  public final ProgressBar indeterminateBar;

  /**
   * A reference to the "tablayout" child view in the hierarchy.
   */
  @NonNull
  public final TabLayout tablayout;

  /**
   * A reference to the "viewpager" child view in the hierarchy.
   */
  @NonNull
  public final ViewPager viewpager;

  /**
   * Private, so every instance comes from bind(), which has already found each required child.
   */
  private FragmentAllChannelsBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar indeterminateBar, @NonNull TabLayout tablayout, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.indeterminateBar = indeterminateBar;
    this.tablayout = tablayout;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // This is the view a fragment's onCreateView returns.
    return rootView;
  }

  /**
   * Inflates a new view hierarchy from the specified layout resource.
   * It's used for the inflation of this ViewBinding.
   */
  @NonNull
  public static FragmentAllChannelsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes from the XML are not turned into layout
    // params.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new view hierarchy from the specified layout resource.
   * It's used for the inflation of this ViewBinding.
   */
  @NonNull
  public static FragmentAllChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so the children are bound before the root is
    // added. The parent is still passed so the root's layout params are built for it.
    View root = inflater.inflate(R.layout.fragment_all_channels, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an existing view hierarchy to this ViewBinding, finding child views if they are included
   * in a layout resource. This is used for views obtained from binding or binding generated from a
   * factory method.
   */
  @NonNull
  public static FragmentAllChannelsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before checking it, so after a break, id holds the first view that
    // was not found.
    missingId: {
      // Views are checked in layout-field order: indeterminateBar, then tablayout, then viewpager.
      id = R.id.indeterminateBar;
      ProgressBar indeterminateBar = ViewBindings.findChildViewById(rootView, id);
      if (indeterminateBar == null) {
        break missingId;
      }

      id = R.id.tablayout;
      TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Any other root type throws ClassCastException here.
      return new FragmentAllChannelsBinding((LinearLayout) rootView, indeterminateBar, tablayout, viewpager);
    }
    // getResourceName gives the full "package:id/name" form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never get a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
