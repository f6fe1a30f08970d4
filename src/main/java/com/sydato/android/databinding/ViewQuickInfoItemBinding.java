/*
 * Binds the view_quick_info_item layout without a root of its own: inflate adds the layout's views
 * straight into the given parent, and bind then treats that parent as the root. bind finds the
 * content text, icon, see-more text and title by id in that order, and stops at the first one that
 * is absent.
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
public final class ViewQuickInfoItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView seeMoreButton;

  @NonNull
  public final TextView title;

  private ViewQuickInfoItemBinding(@NonNull View rootView, @NonNull TextView content,
      @NonNull ImageView icon, @NonNull TextView seeMoreButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.icon = icon;
    this.seeMoreButton = seeMoreButton;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewQuickInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout's views are added into it and it becomes the
    // binding's root. A null parent fails here, under a clear name, instead of inside the
    // inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_quick_info_item, parent);
    // bind receives the parent rather than the inflated layout, so getRoot returns the caller's
    // own ViewGroup.
    return bind(parent);
  }

  @NonNull
  public static ViewQuickInfoItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.seeMoreButton;
      TextView seeMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (seeMoreButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. rootView is kept as a plain View, so no cast
      // can fail here.
      return new ViewQuickInfoItemBinding(rootView, content, icon, seeMoreButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
