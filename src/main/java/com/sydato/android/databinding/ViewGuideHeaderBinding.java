/*
 * Holds direct references to the fourteen views of the guide header layout, found once by id so
 * callers can read them as fields. Callers get one from inflate, which adds the layout's views
 * into a caller-supplied parent and binds that parent, or from bind on a view that already
 * contains them. bind looks the views up in a fixed order. It either returns a binding whose
 * fields are all non-null or throws, naming the first id it could not find. An instance holds no
 * state beyond these final references.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.sydato.android.R;
import com.sydato.android.attendance.ui.GuideImageView;
import com.sydato.ui.component.ComponentButton;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewGuideHeaderBinding implements ViewBinding {
  // Typed as a plain View because it is whatever view was handed to bind; after inflate it is the
  // caller's parent, not a view this layout created.
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final LinearLayout containerToolbar;

  @NonNull
  public final ImageView dateIcon;

  @NonNull
  public final AppCompatButton exitGuide;

  @NonNull
  public final AppCompatButton exitGuideAccessibility;

  @NonNull
  public final TextView guideDate;

  @NonNull
  public final TextView guideLocation;

  @NonNull
  public final ImageView headerMenuButton;

  @NonNull
  public final GuideImageView icon;

  @NonNull
  public final ImageView locationIcon;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final ComponentButton updateNow;

  // Private, so bind is the only way to get an instance, and bind calls this only after every
  // lookup has succeeded.
  private ViewGuideHeaderBinding(@NonNull View rootView, @NonNull ImageView banner, @NonNull LinearLayout containerToolbar, @NonNull ImageView dateIcon, @NonNull AppCompatButton exitGuide, @NonNull AppCompatButton exitGuideAccessibility, @NonNull TextView guideDate, @NonNull TextView guideLocation, @NonNull ImageView headerMenuButton, @NonNull GuideImageView icon, @NonNull ImageView locationIcon, @NonNull ImageView searchButton, @NonNull ImageView shareButton, @NonNull TextView title, @NonNull ComponentButton updateNow) {
    this.rootView = rootView;
    this.banner = banner;
    this.containerToolbar = containerToolbar;
    this.dateIcon = dateIcon;
    this.exitGuide = exitGuide;
    this.exitGuideAccessibility = exitGuideAccessibility;
    this.guideDate = guideDate;
    this.guideLocation = guideLocation;
    this.headerMenuButton = headerMenuButton;
    this.icon = icon;
    this.locationIcon = locationIcon;
    this.searchButton = searchButton;
    this.shareButton = shareButton;
    this.title = title;
    this.updateNow = updateNow;
  }

  @Override
  @NonNull
  public View getRoot() {
    // For a binding made by inflate, this returns the parent that was passed in, not a separate
    // layout root.
    return rootView;
  }

  @NonNull
  public static ViewGuideHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not block a null at run time, so this check fails early with a named
    // exception before the inflater is used.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent and no attach flag, the inflater adds the layout's views to parent
    // and returns parent, so the return value is not needed.
    inflater.inflate(R.layout.view_guide_header, parent);
    // Binding the parent works because the lookups search the views under it, where the ids just
    // added now live.
    return bind(parent);
  }

  @NonNull
  public static ViewGuideHeaderBinding bind(@NonNull View rootView) {
    // Set right before each lookup so that, after a break, it still holds the id of the view that
    // was missing.
    int id;
    // Breaking out of this labelled block skips the return and falls through to the throw; a full
    // match returns from inside.
    missingId: {
      id = R.id.banner;
      // The generic lookup casts to the declared type at this assignment. A view with this id but
      // of another class therefore throws ClassCastException here instead of being reported as
      // missing.
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.containerToolbar;
      LinearLayout containerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (containerToolbar == null) {
        break missingId;
      }

      id = R.id.dateIcon;
      ImageView dateIcon = ViewBindings.findChildViewById(rootView, id);
      if (dateIcon == null) {
        break missingId;
      }

      id = R.id.exitGuide;
      AppCompatButton exitGuide = ViewBindings.findChildViewById(rootView, id);
      if (exitGuide == null) {
        break missingId;
      }

      id = R.id.exitGuideAccessibility;
      AppCompatButton exitGuideAccessibility = ViewBindings.findChildViewById(rootView, id);
      if (exitGuideAccessibility == null) {
        break missingId;
      }

      id = R.id.guideDate;
      TextView guideDate = ViewBindings.findChildViewById(rootView, id);
      if (guideDate == null) {
        break missingId;
      }

      id = R.id.guideLocation;
      TextView guideLocation = ViewBindings.findChildViewById(rootView, id);
      if (guideLocation == null) {
        break missingId;
      }

      id = R.id.headerMenuButton;
      ImageView headerMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (headerMenuButton == null) {
        break missingId;
      }

      id = R.id.icon;
      // The view with this id must be a GuideImageView or a subclass, or the assignment's cast
      // fails.
      GuideImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.locationIcon;
      ImageView locationIcon = ViewBindings.findChildViewById(rootView, id);
      if (locationIcon == null) {
        break missingId;
      }

      id = R.id.searchButton;
      ImageView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.shareButton;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.updateNow;
      ComponentButton updateNow = ViewBindings.findChildViewById(rootView, id);
      if (updateNow == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view, which is what lets every field be
      // declared non-null.
      return new ViewGuideHeaderBinding(rootView, banner, containerToolbar, dateIcon, exitGuide, exitGuideAccessibility, guideDate, guideLocation, headerMenuButton, icon, locationIcon, searchButton, shareButton, title, updateNow);
    }
    // Example: if banner and containerToolbar are found but dateIcon is not, id still holds
    // R.id.dateIcon, and the name comes back in the package:id/dateIcon form.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning means no caller ever holds a binding with an unset
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
