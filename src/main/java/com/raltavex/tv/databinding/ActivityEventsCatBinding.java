package com.raltavex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.raltavex.tv.R;

/**
 * A view binding class for the layout R.layout.activity_events_cat.
 * This class holds references to the views in the layout.
 */
public final class ActivityEventsCatBinding implements ViewBinding {
  /**
   * Holds the LinearLayout root of activity_events_cat, with a fragment container and a toolbar.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A reference to the "fragment_container" child view in the hierarchy.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * A reference to the "toolbar" child view in the hierarchy.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityEventsCatBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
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
  public static ActivityEventsCatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; layout params come from the file.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new view hierarchy from the specified layout resource.
   * It's used for the inflation of this ViewBinding.
   */
  @NonNull
  public static ActivityEventsCatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so that bind runs on the inflated root; attaching
    // is done separately just after.
    View root = inflater.inflate(R.layout.activity_events_cat, parent, false);
    // The parent must be non-null when attaching.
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
  public static ActivityEventsCatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Finds fragment_container and then toolbar; a missing one breaks out with id set to that
    // view.
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ActivityEventsCatBinding((LinearLayout) rootView, fragmentContainer, toolbar);
    }
    // Only reached through a break, so id is always assigned here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
