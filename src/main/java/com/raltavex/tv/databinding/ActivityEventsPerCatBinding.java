package com.raltavex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.raltavex.tv.R;

/**
 * A view binding class for the layout R.layout.activity_events_per_cat.
 * This class holds references to the views in the layout.
 */
public final class ActivityEventsPerCatBinding implements ViewBinding {
  /**
   * Holds the LinearLayout root of activity_events_per_cat; the no-data text, container, progress
   * bar and toolbar are all required.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A reference to the "evts_per_cats_no_data_txt" child view in the hierarchy.
   */
  @NonNull
  public final TextView evtsPerCatsNoDataTxt;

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
   * A reference to the "toolbar" child view in the hierarchy.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityEventsPerCatBinding(@NonNull LinearLayout rootView,
      @NonNull TextView evtsPerCatsNoDataTxt, @NonNull FrameLayout fragmentContainer,
      @NonNull ProgressBar indeterminateBar, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.evtsPerCatsNoDataTxt = evtsPerCatsNoDataTxt;
    this.fragmentContainer = fragmentContainer;
    this.indeterminateBar = indeterminateBar;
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
  public static ActivityEventsPerCatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new view hierarchy from the specified layout resource.
   * It's used for the inflation of this ViewBinding.
   */
  @NonNull
  public static ActivityEventsPerCatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so that bind runs on the inflated root; attaching
    // is done separately just after.
    View root = inflater.inflate(R.layout.activity_events_per_cat, parent, false);
    // Adding to a null parent throws, so attachToParent true needs a parent.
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
  public static ActivityEventsPerCatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Four lookups in declared order; the first missing view stops the rest and is the one
    // reported.
    missingId: {
      id = R.id.evts_per_cats_no_data_txt;
      TextView evtsPerCatsNoDataTxt = ViewBindings.findChildViewById(rootView, id);
      if (evtsPerCatsNoDataTxt == null) {
        break missingId;
      }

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

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast fails.
      return new ActivityEventsPerCatBinding((LinearLayout) rootView, evtsPerCatsNoDataTxt,
          fragmentContainer, indeterminateBar, toolbar);
    }
    // Resolves the failed id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
