/*
 * Binds the navigation header layout, whose root LinearLayout is also exposed as navHeader, so
 * both fields hold one object. Both inflate overloads end in bind, which only null-checks and
 * casts the root, with no child lookups.
 */
package com.raltavex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.raltavex.tv.R;

public final class NavHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout navHeader;

  private NavHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout navHeader) {
    this.rootView = rootView;
    this.navHeader = navHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent but is attached only by the addView below;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.nav_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // navHeader is the root itself, not a child found by id; a root that is not a LinearLayout
    // throws ClassCastException here.
    LinearLayout navHeader = (LinearLayout) rootView;

    return new NavHeaderBinding((LinearLayout) rootView, navHeader);
  }
}
