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
public final class ViewSkipDestinationRowBinding implements ViewBinding {
  // The layout's children are added straight into the parent given to inflate, so that parent is
  // the root.
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final TextView currentStop;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView stopName;

  private ViewSkipDestinationRowBinding(@NonNull View rootView, @NonNull ImageView chevron,
      @NonNull TextView currentStop, @NonNull ImageView imageView, @NonNull TextView stopName) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.currentStop = currentStop;
    this.imageView = imageView;
    this.stopName = stopName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSkipDestinationRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is always inflated into the parent, so it cannot be null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_skip_destination_row, parent);
    // inflate adds the children into parent, so parent itself is bound as the root.
    return bind(parent);
  }

  @NonNull
  public static ViewSkipDestinationRowBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so the error below names the view that was missing.
    int id;
    // Any missing view breaks out of this block to the throw below; a full match returns from
    // inside. Lookup order decides which missing id is reported first.
    missingId: {
      id = R.id.chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.currentStop;
      TextView currentStop = ViewBindings.findChildViewById(rootView, id);
      if (currentStop == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.stopName;
      TextView stopName = ViewBindings.findChildViewById(rootView, id);
      if (stopName == null) {
        break missingId;
      }

      return new ViewSkipDestinationRowBinding(rootView, chevron, currentStop, imageView, stopName);
    }
    // Converts the numeric id into its resource name for a readable error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
