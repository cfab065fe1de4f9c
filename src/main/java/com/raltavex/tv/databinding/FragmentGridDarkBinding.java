package com.raltavex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltavex.tv.R;

/**
 * A view binding class for the layout R.layout.fragment_grid_dark.
 * This class holds references to the views in the layout.
 */
public final class FragmentGridDarkBinding implements ViewBinding {
  /**
   * The FrameLayout root of fragment_grid_dark: the grid over its progress bar.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * A reference to the "indeterminateBar" child view in the hierarchy.
   */
  @NonNull
  public final ProgressBar indeterminateBar;

  /**
   * A reference to the "recycler" child view in the hierarchy.
   */
  @NonNull
  public final RecyclerView recycler;

  /**
   * Private; bind() creates the instance only once both views are present.
   */
  private FragmentGridDarkBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar indeterminateBar, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.indeterminateBar = indeterminateBar;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returned from onCreateView as the fragment's view.
    return rootView;
  }

  /**
   * Inflates a new view hierarchy from the specified layout resource.
   * It's used for the inflation of this ViewBinding.
   */
  @NonNull
  public static FragmentGridDarkBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_* attributes unapplied.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new view hierarchy from the specified layout resource.
   * It's used for the inflation of this ViewBinding.
   */
  @NonNull
  public static FragmentGridDarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the children are bound first. The parent only shapes the
    // layout params.
    View root = inflater.inflate(R.layout.fragment_grid_dark, parent, false);
    // Passing true requires a non-null parent.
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
  public static FragmentGridDarkBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each id is stored before its lookup, so a break reports the first missing view.
    missingId: {
      // Lookup order is indeterminateBar, then recycler.
      id = R.id.indeterminateBar;
      ProgressBar indeterminateBar = ViewBindings.findChildViewById(rootView, id);
      if (indeterminateBar == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or ClassCastException is thrown.
      return new FragmentGridDarkBinding((FrameLayout) rootView, indeterminateBar, recycler);
    }
    // Converts the id to its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    // Stops with an exception instead of handing back null views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
