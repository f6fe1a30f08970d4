/*
 * Binds six children of view_adhoc_event_where: three images (chevron, clear and locationPin) and
 * three texts (name, description and hint). The layout is inflated straight into the caller's
 * parent, which then serves as the binding root. For that reason rootView is typed only as View,
 * and bind does not cast it.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewAdhocEventWhereBinding implements ViewBinding {
  // Either the parent passed to inflate or the view handed to bind.
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final ImageView clear;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView hint;

  @NonNull
  public final ImageView locationPin;

  @NonNull
  public final TextView name;

  private ViewAdhocEventWhereBinding(@NonNull View rootView, @NonNull ImageView chevron,
      @NonNull ImageView clear, @NonNull TextView description, @NonNull TextView hint,
      @NonNull ImageView locationPin, @NonNull TextView name) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.clear = clear;
    this.description = description;
    this.hint = hint;
    this.locationPin = locationPin;
    this.name = name;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdhocEventWhereBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Required because the inflated children are added to parent, and parent is the view that bind
    // searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent. The returned view is ignored since bind takes parent
    // directly.
    inflater.inflate(R.layout.view_adhoc_event_where, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewAdhocEventWhereBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first absence. If several views are
    // missing, only the first one, such as chevron, appears in the error.
    missingId: {
      id = R.id.chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.clear;
      ImageView clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.locationPin;
      ImageView locationPin = ViewBindings.findChildViewById(rootView, id);
      if (locationPin == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // rootView is not cast here, so any View type is accepted as long as all six children are
      // found beneath it.
      return new ViewAdhocEventWhereBinding(rootView, chevron, clear, description, hint,
          locationPin, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
