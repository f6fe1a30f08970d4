/*
 * Binds a selectable row of view_adhoc_guest_select_item: a LinearLayout root holding images named
 * add, added and avatar, plus name and title texts. Rows come either from inflate, which may
 * attach them to a parent, or from bind on an existing view. In both cases bind resolves the five
 * children in a fixed order and throws on the first one not found.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewAdhocGuestSelectItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  // add and added are separate ImageViews. The binding only exposes them and sets no visibility or
  // state.
  @NonNull
  public final ImageView add;

  @NonNull
  public final ImageView added;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView title;

  private ViewAdhocGuestSelectItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView add,
      @NonNull ImageView added, @NonNull ImageView avatar, @NonNull TextView name,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.add = add;
    this.added = added;
    this.avatar = avatar;
    this.name = name;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdhocGuestSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdhocGuestSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives the row its layout params while still
    // returning the row itself for bind.
    View root = inflater.inflate(R.layout.view_adhoc_guest_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAdhocGuestSelectItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // For example, if add and added are found but avatar is not, the block breaks with id left
      // at R.id.avatar.
      id = R.id.add;
      ImageView add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.added;
      ImageView added = ViewBindings.findChildViewById(rootView, id);
      if (added == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ViewAdhocGuestSelectItemBinding((LinearLayout) rootView, add, added, avatar, name,
          title);
    }
    // Turns the stored id into its resource name, so the message names the view rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
