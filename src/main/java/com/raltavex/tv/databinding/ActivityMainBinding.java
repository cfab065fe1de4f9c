package com.raltavex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.raltavex.tv.R;

/**
 * A view binding class for the layout R.layout.activity_main.
 * This class holds references to the views in the layout.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The root and drawLayout are the same DrawerLayout; drawLayout is the root view itself, not a
   * looked-up child.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * A reference to the "drawLayout" child view in the hierarchy.
   */
  @NonNull
  public final DrawerLayout drawLayout;

  /**
   * A reference to the "fragment_container" child view in the hierarchy.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * A reference to the "nav_view" child view in the hierarchy.
   */
  @NonNull
  public final NavigationView navView;

  /**
   * A reference to the "suggestionsTabbed" child view in the hierarchy.
   */
  @NonNull
  public final RecyclerView suggestionsTabbed;

  /**
   * A reference to the "toolbar" child view in the hierarchy.
   */
  @NonNull
  public final Toolbar toolbar;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawLayout,
      @NonNull FrameLayout fragmentContainer, @NonNull NavigationView navView,
      @NonNull RecyclerView suggestionsTabbed, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.drawLayout = drawLayout;
    this.fragmentContainer = fragmentContainer;
    this.navView = navView;
    this.suggestionsTabbed = suggestionsTabbed;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new view hierarchy from the specified layout resource.
   * It's used for the inflation of this ViewBinding.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new view hierarchy from the specified layout resource.
   * It's used for the inflation of this ViewBinding.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so that bind runs on the inflated root; attaching
    // is done separately just after.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // attachToParent true with a null parent throws in addView.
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
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Only the four child lookups can break out; the drawLayout cast is not covered by the
    // missing-view report.
    missingId: {
      // No lookup is done here; a root that is not a DrawerLayout throws ClassCastException
      // instead of the missing-view exception.
      DrawerLayout drawLayout = (DrawerLayout) rootView;

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.suggestionsTabbed;
      RecyclerView suggestionsTabbed = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsTabbed == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The same root object is passed both as the root and as drawLayout.
      return new ActivityMainBinding((DrawerLayout) rootView, drawLayout, fragmentContainer,
          navView, suggestionsTabbed, toolbar);
    }
    // id names the first child that was not found, in the order fragment_container, nav_view,
    // suggestionsTabbed, toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
