package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewTourSkipDestinationFabBinding implements ViewBinding {
  // The layout's children are added straight into the parent given to inflate, so that parent is
  // the root.
  @NonNull
  private final View rootView;

  @NonNull
  public final View backgroundCircle;

  @NonNull
  public final View border;

  @NonNull
  public final ImageView image;

  private ViewTourSkipDestinationFabBinding(@NonNull View rootView, @NonNull View backgroundCircle,
      @NonNull View border, @NonNull ImageView image) {
    this.rootView = rootView;
    this.backgroundCircle = backgroundCircle;
    this.border = border;
    this.image = image;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTourSkipDestinationFabBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is always inflated into the parent, so it cannot be null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_tour_skip_destination_fab, parent);
    // inflate adds the children into parent, so parent itself is bound as the root.
    return bind(parent);
  }

  @NonNull
  public static ViewTourSkipDestinationFabBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so the error below names the view that was missing.
    int id;
    // Any missing view breaks out of this block to the throw below; a full match returns from
    // inside. Lookup order decides which missing id is reported first.
    missingId: {
      id = R.id.backgroundCircle;
      View backgroundCircle = ViewBindings.findChildViewById(rootView, id);
      if (backgroundCircle == null) {
        break missingId;
      }

      id = R.id.border;
      View border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new ViewTourSkipDestinationFabBinding(rootView, backgroundCircle, border, image);
    }
    // Converts the numeric id into its resource name for a readable error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
