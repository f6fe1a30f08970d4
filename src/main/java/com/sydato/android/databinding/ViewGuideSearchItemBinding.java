/*
 * Holds typed references to the views of the guide search item layout. inflate adds the layout's
 * views into a given parent, and bind then looks up, under that parent, a nested content view and
 * a Keyline by ID. The nested view is wrapped in its own binding, so callers reach its children
 * through guideItem rather than through this class.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.ui.component.Keyline;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewGuideSearchItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ViewGuideSearchItemContentBinding guideItem;

  @NonNull
  public final Keyline keyline;

  private ViewGuideSearchItemBinding(@NonNull View rootView, @NonNull ViewGuideSearchItemContentBinding guideItem, @NonNull Keyline keyline) {
    this.rootView = rootView;
    this.guideItem = guideItem;
    this.keyline = keyline;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGuideSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent becomes the binding's root, so a null parent is rejected here before any
    // inflation is tried.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null parent and no attach flag attaches the layout's views to that
    // parent, so the parent itself becomes the root handed to bind.
    inflater.inflate(R.layout.view_guide_search_item, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewGuideSearchItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that, when a lookup returns null, the break leaves id
      // holding that view's ID for the message below.
      id = R.id.guideItem;
      View guideItem = ViewBindings.findChildViewById(rootView, id);
      if (guideItem == null) {
        break missingId;
      }
      // The found view goes to the nested binding's bind before keyline is looked up, so anything
      // that bind throws surfaces first.
      ViewGuideSearchItemContentBinding binding_guideItem = ViewGuideSearchItemContentBinding.bind(guideItem);

      id = R.id.keyline;
      Keyline keyline = ViewBindings.findChildViewById(rootView, id);
      if (keyline == null) {
        break missingId;
      }

      return new ViewGuideSearchItemBinding(rootView, binding_guideItem, keyline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
