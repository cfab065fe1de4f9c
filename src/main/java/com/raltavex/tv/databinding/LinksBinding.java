/*
 * Binds the one-view links layout, whose root is itself a Button, so linkText and the root are the
 * same object. Both inflate overloads end in bind, which does no child lookups and so never
 * reports a missing id.
 */
package com.raltavex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.raltavex.tv.R;

public final class LinksBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button linkText;

  private LinksBinding(@NonNull Button rootView, @NonNull Button linkText) {
    this.rootView = rootView;
    this.linkText = linkText;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static LinksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.links, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinksBinding bind(@NonNull View rootView) {
    // This explicit check stands in for the id search other bindings do; a null root throws
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is the button itself; a root of any other type throws ClassCastException here.
    Button linkText = (Button) rootView;

    return new LinksBinding((Button) rootView, linkText);
  }
}
