package com.raltavex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.raltavex.tv.R;

/**
 * A view binding class for the layout R.layout.activity_adjust_tabs.
 * This class holds references to the views in the layout.
 */
public final class ActivityAdjustTabsBinding implements ViewBinding {
  /**
   * Holds the LinearLayout root of activity_adjust_tabs; the binding is only created by bind after
   * both children are found.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A reference to the "tabsRC" child view in the hierarchy.
   */
  @NonNull
  public final RecyclerView tabsRC;

  /**
   * A reference to the "toolbar" child view in the hierarchy.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityAdjustTabsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView tabsRC, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.tabsRC = tabsRC;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new view hierarchy from the specified layout resource.
   * It's used for the inflation of this ViewBinding.
   */
  @NonNull
  public static ActivityAdjustTabsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params come from the layout file alone.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new view hierarchy from the specified layout resource.
   * It's used for the inflation of this ViewBinding.
   */
  @NonNull
  public static ActivityAdjustTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so that bind runs on the inflated root; attaching
    // is done separately just after.
    View root = inflater.inflate(R.layout.activity_adjust_tabs, parent, false);
    // When attachToParent is true the parent must not be null, or addView throws.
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
  public static ActivityAdjustTabsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup sets id before searching, so a break reports the first missing view by its
    // resource name.
    missingId: {
      id = R.id.tabsRC;
      RecyclerView tabsRC = ViewBindings.findChildViewById(rootView, id);
      if (tabsRC == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivityAdjustTabsBinding((LinearLayout) rootView, tabsRC, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown for the first missing child only; views later in the list are not checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
