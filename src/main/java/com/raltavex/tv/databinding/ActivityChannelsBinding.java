package com.raltavex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.raltavex.tv.R;

/**
 * A view binding class for the layout R.layout.activity_channels.
 * This class holds references to the views in the layout.
 */
public final class ActivityChannelsBinding implements ViewBinding {
  /**
   * Holds the LinearLayout root of activity_channels; all four child views must exist for bind to
   * succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A reference to the "fragment_container" child view in the hierarchy.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * A reference to the "indeterminateBar" child view in the hierarchy.
   */
  @NonNull
  public final ProgressBar indeterminateBar;

  /**
   * A reference to the "suggestions" child view in the hierarchy.
   */
  @NonNull
  public final RecyclerView suggestions;

  /**
   * A reference to the "toolbar" child view in the hierarchy.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityChannelsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull ProgressBar indeterminateBar,
      @NonNull RecyclerView suggestions, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.indeterminateBar = indeterminateBar;
    this.suggestions = suggestions;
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
  public static ActivityChannelsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the caller attaches the root, for example through setContentView.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new view hierarchy from the specified layout resource.
   * It's used for the inflation of this ViewBinding.
   */
  @NonNull
  public static ActivityChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so that bind runs on the inflated root; attaching
    // is done separately just after.
    View root = inflater.inflate(R.layout.activity_channels, parent, false);
    // Needs a non-null parent when true, otherwise addView throws.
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
  public static ActivityChannelsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in declared order: fragment_container, indeterminateBar, suggestions, toolbar;
    // the first one missing ends the block.
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.indeterminateBar;
      ProgressBar indeterminateBar = ViewBindings.findChildViewById(rootView, id);
      if (indeterminateBar == null) {
        break missingId;
      }

      id = R.id.suggestions;
      RecyclerView suggestions = ViewBindings.findChildViewById(rootView, id);
      if (suggestions == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws.
      return new ActivityChannelsBinding((LinearLayout) rootView, fragmentContainer,
          indeterminateBar, suggestions, toolbar);
    }
    // The id still holds the failed lookup, so the message names exactly the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
